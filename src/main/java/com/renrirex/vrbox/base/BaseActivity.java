package com.renrirex.vrbox.base;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.renrirex.vrbox.App;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Hook order is fixed: init, findView, setDefault, setListener. Each hook may rely on what the
     * earlier ones prepared, so findView runs only after init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化View
         */
        init();
        /**
         * 初始化控件
         */
        findView();
        /**
         * 设置默认值
         */
        setDefault();
        /**
         * 设置监听器
         */
        setListener();
    }

    protected abstract void init();

    protected abstract void findView();

    protected abstract void setDefault();

    protected abstract void setListener();

    /** The page name onResume started, which onPause ends. */
    private String pageName;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name is the class name of the running task's top activity. It is kept for
        // onPageEnd, since by onPause an activity this one started may already be on top.
        pageName = getRunningActivityName();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 吐司
     */
    protected void showTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first task is read. An empty task list would throw IndexOutOfBoundsException
        // here.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /** Requests a screen tagged with itself are cancelled with it, so no answer reaches it after. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.requestQueues.cancelAll(this);
    }
}

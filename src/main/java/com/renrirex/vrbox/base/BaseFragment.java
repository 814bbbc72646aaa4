package com.renrirex.vrbox.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment base. onCreateView builds the view through init and the setup hooks, and lazyLoad runs
 * whenever the fragment becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    protected View view;
    protected boolean isVisible;
    /** The page name onResume started, which onPause ends. */
    private String pageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If init throws, the exception is printed and the setup hooks still run, with view left
        // unchanged.
        try {
            view = init(inflater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findView();
        setDefault();
        setListener();
        return view;
    }

    /**
     * isVisible mirrors the hint. The platform may call this before onCreateView, so lazyLoad can
     * run before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    /**
     * 可见
     */
    protected void onVisible() {
        // This runs on every show, not only the first, so lazyLoad repeats each time the fragment
        // becomes visible.
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected abstract void lazyLoad();//懒加载


    protected abstract View init(LayoutInflater inflater) throws PackageManager.NameNotFoundException, Exception;

    protected abstract void findView();

    protected abstract void setDefault();

    protected abstract void setListener();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // The name comes from the host activity's top task, so all fragments in one activity
        // report the same page name. It is kept for onPageEnd, since by onPause a newly started
        // activity may be the task's top.
        pageName = getRunningActivityName();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 吐司
     */
    protected void showTip(String tip) {
        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
    }

    private String getRunningActivityName() {
        // getActivity() must be non-null here. It is only called from onResume, while the fragment
        // is attached.
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}

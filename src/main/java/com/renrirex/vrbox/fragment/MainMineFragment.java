/*
 * Builds the "me" tab. It inflates its layout and, when Get.isLogin reports a login, fills the
 * avatar and nickname from shared preferences. Each row opens another activity; the profile,
 * history and collection rows check the login first and otherwise show the login popup with the
 * Tencent instance and Record.listener. Record flags are shared state: isEnableApp hides the
 * recommend row, and isChangeHeadImg makes onResume reload the header once. Activity results are
 * passed on to the Tencent SDK so a login started from the popup can finish.
 */
package com.renrirex.vrbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.AppRecommendActivity;
import com.renrirex.vrbox.activity.CaCheActivity;
import com.renrirex.vrbox.activity.CardBoardActivity;
import com.renrirex.vrbox.activity.CollectionActivity;
import com.renrirex.vrbox.activity.HistoryActivity;
import com.renrirex.vrbox.activity.SettingActivity;
import com.renrirex.vrbox.activity.UploadActivity;
import com.renrirex.vrbox.activity.UserinfoActivity;
import com.renrirex.vrbox.base.BaseFragment;
import com.renrirex.vrbox.circleImageView.CircleImageView;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;
import com.renrirex.vrbox.tools.Show;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.tencent.tauth.Tencent;

/*
    主页:“我”的视图布局
 */

public class MainMineFragment extends BaseFragment {
    private RelativeLayout layout_cache;
    private RelativeLayout layout_history;
    private RelativeLayout layout_collect;
    private LinearLayout layout_edit;
    private LinearLayout layout_card_board;
    private LinearLayout layout_up_video;
    private LinearLayout layout_app_recommend;
    private LinearLayout layout_sys_setting;
    private CircleImageView image_user_head;
    private TextView text_userName;
    /**
     * Stays null until init creates it, which is why onActivityResult checks it before use; the
     * same instance is handed to every login popup.
     */
    private Tencent mTencent;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected View init(LayoutInflater inflater) {
        //实例化Tencent类
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getActivity().getApplicationContext());
        // Inflated without a parent and not attached, so the root's layout params are not resolved
        // against any container here.
        return inflater.inflate(R.layout.fragment_main_mine, null, false);
    }

    @Override
    protected void findView() {
        // Fills the view fields from the inflated layout. setDefault and setListener dereference
        // these fields, so this must run first; an id missing from the layout would leave a field
        // null and fail there.
        image_user_head = (CircleImageView) view.findViewById(R.id.image_user_head);
        layout_edit = (LinearLayout) view.findViewById(R.id.layout_edit);
        layout_card_board = (LinearLayout) view.findViewById(R.id.layout_card_board);
        layout_up_video = (LinearLayout) view.findViewById(R.id.layout_up_video);
        layout_app_recommend = (LinearLayout) view.findViewById(R.id.layout_app_recommend);
        layout_sys_setting = (LinearLayout) view.findViewById(R.id.layout_sys_setting);
        layout_cache = (RelativeLayout) view.findViewById(R.id.layout_cache);
        layout_history = (RelativeLayout) view.findViewById(R.id.layout_history);
        layout_collect = (RelativeLayout) view.findViewById(R.id.layout_collect);
        text_userName = (TextView) view.findViewById(R.id.text_user_name);
    }

    @Override
    protected void setDefault() {
        // The recommend row is hidden when Record.isEnableApp is false. Its click listener is
        // still attached in setListener, but it cannot be tapped while gone.
        if (!Record.isEnableApp) {
            layout_app_recommend.setVisibility(View.GONE);
        }
        loadHeadImg();
    }

    @Override
    protected void setListener() {
        //头像监听
        image_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the other login-only rows: when logged in, the profile opens;
                // otherwise the login popup shows and its result comes back through
                // Record.listener.
                if (Get.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserinfoActivity.class));
                } else {
                    Show.showPopWindowForLogin(getActivity(), mTencent, Record.listener);
                }
            }
        });
        //登录编辑监听
        layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Get.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserinfoActivity.class));
                } else {
                    Show.showPopWindowForLogin(getActivity(), mTencent, Record.listener);
                }
            }
        });
        //播放设置监听
        layout_card_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CardBoardActivity.class));
            }
        });
        //上传视频监听
        layout_up_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UploadActivity.class));
            }
        });
        //系统设置监听
        layout_sys_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        //缓存视频监听
        layout_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CaCheActivity.class));
            }
        });
        //历史记录监听
        layout_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Get.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                } else {
                    Show.showPopWindowForLogin(getActivity(), mTencent, Record.listener);
                }
            }
        });
        //收藏视频监听
        layout_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Get.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                } else {
                    Show.showPopWindowForLogin(getActivity(), mTencent, Record.listener);
                }
            }
        });
        //应用推荐监听
        layout_app_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppRecommendActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before reloading, so the header is refetched once per change rather than
        // on every resume. Any screen that sets the flag before this fragment resumes triggers the
        // reload.
        if (Record.isChangeHeadImg) {
            Record.isChangeHeadImg = false;
            loadHeadImg();
        }
    }

    private void loadHeadImg() {
        if (Get.isLogin(getActivity())) {
            text_userName.setText(SharedPreferenceUtils.getValue(getActivity(), "nickName", ""));
            // The random query string makes each load a new Glide cache key, for example the
            // stored avatar URL followed by "?0.731". A changed avatar kept at the same address is
            // then fetched again instead of served from cache.
            Glide.with(this)
                    .load(SharedPreferenceUtils.getValue(getActivity(), "avatar", "") + "?" + Math.random())
                    .placeholder(R.drawable.default_video)
                    .centerCrop()
                    .animate(R.anim.gradually_show)
                    .into(image_user_head);
            Recycle.ImageDrawable(image_user_head);
        } else {
            // When logged out, shows the login prompt text and the local default head instead of
            // the stored avatar and nickname.
            text_userName.setText(getString(R.string.now_login));
            image_user_head.setImageDrawable(getResources().getDrawable(R.drawable.local_head));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the Tencent instance the result first, then the static helper delivers login data
        // to Record.listener, the same listener the popup was given.
        if (null != mTencent) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, Record.listener);
    }
}

/*
 * Builds the pages for an image carousel backed by a ViewPager, turning each data item into a page
 * inflated from the slideviewformain layout. The whichView value given to the constructor picks
 * how list items are read: as home banners, as recommendation-category banners, as category
 * banners, or as plain image URLs. The reported count becomes effectively endless once there is
 * more than one item, and every page position is wrapped back into the list with a modulo.
 * Bean-backed pages get a click listener that either plays an .m3u8 stream directly or, by banner
 * type, stores values in static Record fields and opens another screen.
 */
package com.renrirex.vrbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.AssortVideoActivity;
import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.VideoToPlayActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.been.AssortBeen;
import com.renrirex.vrbox.been.MainHomeBannerBeen;
import com.renrirex.vrbox.been.MainHomeRecommendBeen;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Info: ViewPager简单适配器(包装类)，供多处调用
 */
public abstract class MyPagerAdapter<T> extends PagerAdapter {

    /**
     * The constructor replaces this default with the caller's list reference, so later changes to
     * that list show up here without a copy, and a null list would fail in getCount.
     */
    private List<T> datalist = new ArrayList<>();
    /**
     * Selects the branch in instantiateItem: 0 home banner beans, 1 recommendation-category banner
     * beans, 2 category banner beans, 3 image URL strings; any other value produces no page.
     */
    private int whichView;

    /**
     * Used both to inflate the page layouts and to start the screens opened by banner clicks.
     */
    private Context context;

    /**
     * The element type of datalist must match whichView, since instantiateItem casts each item to
     * the type that branch expects and a mismatch throws ClassCastException.
     */
    public MyPagerAdapter(Context context, List<T> datalist, int whichView) {
        this.datalist = datalist;
        this.whichView = whichView;
        this.context = context;
    }

    /**
     * With 0 or 1 items the real size is returned, so a single banner does not swipe into copies
     * of itself; with 2 or more, Integer.MAX_VALUE lets the pager scroll almost without end, and
     * instantiateItem maps positions back with position % size.
     */
    @Override
    public int getCount() {
        // 多于一项时无限循环
        return datalist.size() <= 1 ? datalist.size() : Integer.MAX_VALUE;
    }

    /**
     * Pages are identified by identity: instantiateItem returns the inflated view itself as the
     * key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Uses the View-container overload and casts the container to ViewPager, so this adapter only
     * works when attached to a ViewPager.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        // Stays null when whichView matches no case; then nothing is added to the container and
        // null is returned as the page key.
        View view = null;

        switch (whichView) {
            //首页推荐分类（幻灯片）
            case 1:
                // The modulo maps the virtual position into the list; with 3 items, position 7
                // becomes 7 % 3 = 1, so the second item is shown.
                final MainHomeRecommendBeen.DataBean.CategoryBannerDataBean recommend = (MainHomeRecommendBeen.DataBean.CategoryBannerDataBean) datalist.get(position % datalist.size());
                view = View.inflate(context, R.layout.slideviewformain, null);
                final TextView textView = (TextView) view.findViewById(R.id.textView);
                final ImageView imageView_bac = (ImageView) view.findViewById(R.id.img_bac);
                final ImageView imageView_tag = (ImageView) view.findViewById(R.id.img_tag);

                //显示图片
                ImageLoader.getInstance().displayImage(recommend.appPicUrl, imageView_bac);
                //标题
                textView.setText(recommend.title);
                // Unlike the other bean branches, this one hides both the title and the tag icon,
                // so the tag chosen below is set but not visible.
                textView.setVisibility(View.GONE);
                imageView_tag.setVisibility(View.GONE);
                //回收
                Recycle.ImageDrawable(imageView_bac);
                //选择对应图片
                switch (Integer.valueOf(recommend.videoIconType)) {
                    // Icon types outside 0 to 6 match no case and leave the tag image as the
                    // layout provides it.
                    case 0:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6:
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                //跳转不同类型
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A video URL containing .m3u8 takes priority over bannerType and is
                        // played at once in VR view mode, with only the title stored in Record.
                        if (recommend.getVideoUrl().contains(".m3u8")) {
                            Record.videoTypeName = recommend.getTitle();
                            MyVideoPlayerActivity.startVideo(context, Uri.parse(recommend.getVideoUrl()), MyVideoPlayerActivity.ViewModeVR);
                        } else {
                            // Values reach the next screen through static Record fields rather
                            // than Intent extras, so each field is assigned before startActivity;
                            // a bannerType other than 1, 2 or 3 makes the click do nothing.
                            switch (Integer.valueOf(recommend.bannerType)) {
                                case 1://视频播放
                                    Record.videoUuid = recommend.videoUuid;
                                    context.startActivity(new Intent(context, VideoToPlayActivity.class));
                                    break;
                                case 2://视频分类列表
                                    Record.videoTypeCode = recommend.getCategoryCode();
                                    Record.videoTypeName = recommend.getCategoryName();
                                    context.startActivity(new Intent(context, AssortVideoActivity.class));
                                    break;
                                // Besides the title and page URL in Record, the web screen gets
                                // the extra "which" set to 3.
                                case 3://网页
                                    Record.videoTypeName = recommend.getTitle();
                                    Record.htmlUrl = recommend.getHtmlUrl();
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("which", 3);
                                    context.startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                // The page has already been inserted at child index 0 of the pager before leaving
                // the branch.
                break;
            //首页（幻灯片）
            case 0:
                // Same modulo wrapping as the other branches; here the title stays visible and the
                // tag icon is shown.
                final MainHomeBannerBeen.DataBean banner = (MainHomeBannerBeen.DataBean) datalist.get(position % datalist.size());
                view = View.inflate(context, R.layout.slideviewformain, null);
                //标题
                TextView textView_b = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac_b = (ImageView) view.findViewById(R.id.img_bac);
                ImageView imageView_tag_b = (ImageView) view.findViewById(R.id.img_tag);
                //显示图片
                ImageLoader.getInstance().displayImage(banner.appPicUrl, imageView_bac_b);
                //标题
                textView_b.setText(banner.title);
                //回收
                Recycle.ImageDrawable(imageView_bac_b);
                //选择对应图片
                switch (Integer.valueOf(banner.videoIconType)) {
                    case 0:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6:
                        imageView_tag_b.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                // Same routing as the recommendation branch: .m3u8 playback first, then bannerType
                // 1 video detail, 2 category list, 3 web page.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getVideoUrl must return a non-null string here, because contains is
                        // called on it directly.
                        if (banner.getVideoUrl().contains(".m3u8")) {
                            Record.videoTypeName = banner.getTitle();
                            MyVideoPlayerActivity.startVideo(context, Uri.parse(banner.getVideoUrl()), MyVideoPlayerActivity.ViewModeVR);
                        } else {
                            switch (Integer.valueOf(banner.bannerType)) {
                                case 1://视频播放
                                    Record.videoUuid = banner.videoUuid;
                                    context.startActivity(new Intent(context, VideoToPlayActivity.class));
                                    break;
                                case 2://视频分类列表
                                    Record.videoTypeCode = banner.getCategoryCode();
                                    Record.videoTypeName = banner.getCategoryName();
                                    context.startActivity(new Intent(context, AssortVideoActivity.class));
                                    break;
                                case 3://网页
                                    Record.videoTypeName = banner.getTitle();
                                    Record.htmlUrl = banner.getHtmlUrl();
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("which", 3);
                                    context.startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            //分类视频 （幻灯片）
            case 2:
                // This branch reads the bean only through getters, while branches 0 and 1 also
                // read some fields directly.
                final AssortBeen.DataBean.BannerListBean assort = (AssortBeen.DataBean.BannerListBean) datalist.get(position % datalist.size());
                view = View.inflate(context, R.layout.slideviewformain, null);
                //标题
                TextView textView_c = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac_c = (ImageView) view.findViewById(R.id.img_bac);
                ImageView imageView_tag_c = (ImageView) view.findViewById(R.id.img_tag);
                //显示图片
                ImageLoader.getInstance().displayImage(assort.getAppPicUrl(), imageView_bac_c);
                //标题
                textView_c.setText(assort.getTitle());
                //回收
                Recycle.ImageDrawable(imageView_bac_c);
                //选择对应图片
                switch (Integer.valueOf(assort.getVideoIconType())) {
                    case 0:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6:
                        imageView_tag_c.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                // The click routing matches branches 0 and 1, using this bean's getters for uuid,
                // category code and name, title and page URL.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (assort.getVideoUrl().contains(".m3u8")) {
                            Record.videoTypeName = assort.getTitle();
                            MyVideoPlayerActivity.startVideo(context, Uri.parse(assort.getVideoUrl()), MyVideoPlayerActivity.ViewModeVR);
                        } else {
                            // The string-to-int conversion of the banner type happens only at
                            // click time, so a bad value shows up when the page is tapped, not
                            // when it is built.
                            switch (Integer.valueOf(assort.getBannerType())) {
                                case 1://视频播放
                                    Record.videoUuid = assort.getVideoUuid();
                                    context.startActivity(new Intent(context, VideoToPlayActivity.class));
                                    break;
                                case 2://视频分类列表
                                    Record.videoTypeCode = assort.getCategoryCode();
                                    Record.videoTypeName = assort.getCategoryName();
                                    context.startActivity(new Intent(context, AssortVideoActivity.class));
                                    break;
                                case 3://网页
                                    Record.videoTypeName = assort.getTitle();
                                    Record.htmlUrl = assort.getHtmlUrl();
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("which", 3);
                                    context.startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            //图片地址（幻灯片）
            case 3:
                // In this mode the list holds image URL strings; the page shows only the picture,
                // with no title text, tag setup or click listener.
                String buyUrl = (String) datalist.get(position % datalist.size());
                view = View.inflate(context, R.layout.slideviewformain, null);
                final ImageView imageView_bc = (ImageView) view.findViewById(R.id.img_bac);
                ImageLoader.getInstance().displayImage(buyUrl, imageView_bc);
                ((ViewPager) container).addView(view, 0);
                // Here the page is added to the container before Recycle.ImageDrawable is called,
                // while the bean branches call it before adding.
                Recycle.ImageDrawable(imageView_bc);
                break;
        }
        // The returned view is the key that isViewFromObject compares against and that destroyItem
        // later removes.
        return view;
    }

    /**
     * Removes exactly the view that instantiateItem returned for this position, keeping the
     * pager's children limited to the pages it keeps alive.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Left empty because pages are added and removed directly in instantiateItem and destroyItem,
     * with no batched transaction to open.
     */
    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * No pager state is saved, so after recreation the pages are rebuilt from datalist rather than
     * restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Ignores any state handed back, which is consistent with saveState always returning null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}

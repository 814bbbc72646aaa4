/*
 * Feeds a ViewPager with banner pages that appear to loop without end: getCount reports
 * Integer.MAX_VALUE once the list holds two or more items, and instantiateItem folds each pager
 * position back onto the list with a modulo. The int given at construction picks one of seven page
 * recipes. Each recipe casts list elements to a particular bean or to String, inflates the same
 * slideviewformain layout, loads the picture with Glide and, in every recipe but the String one,
 * attaches a click handler. Those handlers write the target ids into static fields on Record
 * before starting a detail, category or web activity, so the Intents carry at most a fromWhere or
 * which extra. destroyItem and isViewFromObject depend on instantiateItem returning the inflated
 * View itself as the page key.
 */
package com.renrirex.vrbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.AssortVideoActivity;
import com.renrirex.vrbox.activity.AssortVideoType2Activity;
import com.renrirex.vrbox.activity.GameDetailActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.been.AssortBeen;
import com.renrirex.vrbox.been.GameTuijianBeen;
import com.renrirex.vrbox.been.MainHomeBannerBeen;
import com.renrirex.vrbox.been.MainHomeRecommendBeen;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.Recycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播adapter
 */
public abstract class SlideViewPagerAdapter<T> extends PagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes the caller makes to that list are seen directly by getCount and instantiateItem.
     */
    private List<T> datalist = new ArrayList<T>();
    /**
     * Used to inflate every page, to own the Glide requests, to look up tag drawables and to start
     * activities from the click handlers. The Intents add no new-task flag, so callers pass a
     * context that can start activities directly, such as an Activity.
     */
    private Context context;
    /**
     * Selects the page recipe in instantiateItem, 0 through 6. Each value fixes the element type
     * datalist must hold: for example, 3 expects String URLs and 5 expects
     * GameTuijianBeen.DataBean, and a mismatch fails with ClassCastException at the cast. Any
     * other value matches no case, so no page is added and instantiateItem returns null.
     */
    private int whichView;

    /**
     * Performs no checks. The list may be empty, in which case getCount returns 0, but getCount
     * dereferences it on every call, so it must not be null.
     */
    public SlideViewPagerAdapter(Context context, List<T> datalist, int whichView) {
        this.datalist = datalist;
        this.whichView = whichView;
        this.context = context;
    }

    /**
     * Builds one page for a pager position. It maps the position onto the list, inflates a fresh
     * layout for the chosen recipe, fills it, adds it to the container and returns that same View.
     * Nothing is reused between calls, so each instantiated position costs one inflation and one
     * Glide request.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // Stays null when whichView matches no case below.
        View view = null;
        // Maps the virtual position onto a real index. With three items, position 7 gives 7 % 3 =
        // 1, so positions 1, 4, 7 and so on all show the second item. The pager only requests
        // positions below getCount, so size() is at least 1 whenever this runs.
        int n = position % datalist.size();
        switch (whichView) {
            // Home banner recipe: the title and corner tag are shown, and a video click starts
            // VideoDetailActivity with no Intent extra.
            case 0:
                // Declared final so the anonymous click listener below can capture it.
                final MainHomeBannerBeen.DataBean bannerData = (MainHomeBannerBeen.DataBean) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac = (ImageView) view.findViewById(R.id.img_bac);
                final ImageView imageView_tag = (ImageView) view.findViewById(R.id.img_tag);
                //设置图片
                Glide.with(context).load(bannerData.appPicUrl).placeholder(R.drawable.default_banner)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView_bac);
                Recycle.ImageDrawable(imageView_bac);
                //设置视频标题
                textView.setText(bannerData.title);
                //设置右上标记
                switch (Integer.valueOf(bannerData.videoIconType)) {
                    // Picks the corner tag from videoIconType. A value outside 0 to 6 matches no
                    // case, which leaves the tag image as the inflated layout defines it. If the
                    // field is a String, a non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    case 0://透明
                        // getDrawable on a color resource returns a plain color drawable, so case
                        // 0 fills the tag with that color instead of an icon.
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1://网络视频
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2://全景视频
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3://3D视频
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4://自制视频
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5://1080P
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6://重播视频
                        imageView_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                //页面跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bannerType is read at click time from the captured bean. Values other
                        // than 1, 2 and 3 match no case, so the click does nothing.
                        switch (Integer.valueOf(bannerData.bannerType)) {
                            case 1://视频
                                // The video id travels through the static Record field rather than
                                // the Intent, so it must be assigned before startActivity, and the
                                // next banner click overwrites it.
                                Record.videoUuid = bannerData.getVideoUuid();
                                context.startActivity(new Intent(context, VideoDetailActivity.class));
                                break;
                            case 2://分类
                                // Category code and name are stored before the screen is chosen.
                                // coverViewType 2 opens AssortVideoType2Activity, and every other
                                // value, 1 included, opens AssortVideoActivity.
                                Record.videoTypeCode = bannerData.getCategoryCode();
                                Record.videoTypeName = bannerData.getCategoryName();
                                switch (bannerData.getCoverViewType()) {
                                    case 1:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        context.startActivity(new Intent(context, AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                }
                                break;
                            case 3://HTML
                                // For HTML banners the title is written into videoTypeName, the
                                // same field that category clicks fill with the category name, and
                                // the page address goes into htmlUrl. The extra which = 3 is the
                                // only value passed in the Intent.
                                Record.videoTypeName = bannerData.getTitle();
                                Record.htmlUrl = bannerData.getHtmlUrl();
                                Intent toWeb = new Intent(context, WebViewActivity.class);
                                toWeb.putExtra("which", 3);
                                context.startActivity(toWeb);
                                break;
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            // Category banner recipe from the recommend data. It uses the default_advert
            // placeholder and hides both title and tag, so only the picture is visible. Its click
            // routing matches case 0.
            case 1:
                final MainHomeRecommendBeen.DataBean.CategoryBannerDataBean categoryBanner = (MainHomeRecommendBeen.DataBean.CategoryBannerDataBean) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                TextView textView1 = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac1 = (ImageView) view.findViewById(R.id.img_bac);
                ImageView imageView_tag1 = (ImageView) view.findViewById(R.id.img_tag);
                //设置图片
                Glide.with(context).load(categoryBanner.appPicUrl).placeholder(R.drawable.default_advert)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView_bac1);
                Recycle.ImageDrawable(imageView_bac1);
                //设置视频标题
                textView1.setText(categoryBanner.title);
                // The title text is set, but GONE removes the view from layout, so it takes no
                // space.
                textView1.setVisibility(View.GONE);
                //设置右上标记
                imageView_tag1.setVisibility(View.GONE);
                Recycle.ImageDrawable(imageView_bac1);
                // The tag drawable is still chosen by videoIconType, but it has no visible effect
                // while imageView_tag1 stays GONE.
                switch (Integer.valueOf(categoryBanner.videoIconType)) {
                    case 0://透明
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1://网络视频
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2://全景视频
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3://3D视频
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4://自制视频
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5://1080P
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6://重播视频
                        imageView_tag1.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                //页面跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same routing as the home banner: 1 opens the video, 2 opens a category
                        // screen and 3 opens a web page, with no extra for the video case.
                        switch (Integer.valueOf(categoryBanner.bannerType)) {
                            case 1://视频
                                Record.videoUuid = categoryBanner.getVideoUuid();
                                context.startActivity(new Intent(context, VideoDetailActivity.class));
                                break;
                            case 2://分类
                                Record.videoTypeCode = categoryBanner.getCategoryCode();
                                Record.videoTypeName = categoryBanner.getCategoryName();
                                switch (categoryBanner.getCoverViewType()) {
                                    case 1:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        context.startActivity(new Intent(context, AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                }
                                break;
                            case 3://HTML
                                Record.videoTypeName = categoryBanner.getTitle();
                                Record.htmlUrl = categoryBanner.getHtmlUrl();
                                Intent toWeb = new Intent(context, WebViewActivity.class);
                                toWeb.putExtra("which", 3);
                                context.startActivity(toWeb);
                                break;
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            // Category-page banner recipe. Unlike cases 0 and 1, it reads every value through
            // getters, and its video Intent is tagged with fromWhere = Record.assort_type.
            case 2:
                final AssortBeen.DataBean.BannerListBean assortBanner = (AssortBeen.DataBean.BannerListBean) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                TextView textView2 = (TextView) view.findViewById(R.id.textView);
                final ImageView imageView_bac2 = (ImageView) view.findViewById(R.id.img_bac);
                final ImageView imageView_tag2 = (ImageView) view.findViewById(R.id.img_tag);
                //设置图片
                Glide.with(context).load(assortBanner.getAppPicUrl()).placeholder(R.drawable.default_banner)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView_bac2);
                Recycle.ImageDrawable(imageView_bac2);
                //设置视频标题
                textView2.setText(assortBanner.getTitle());
                Recycle.ImageDrawable(imageView_bac2);
                //设置右上标记
                switch (Integer.valueOf(assortBanner.getVideoIconType())) {
                    case 0://透明
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1://网络视频
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2://全景视频
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3://3D视频
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4://自制视频
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5://1080P
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6://重播视频
                        imageView_tag2.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                //页面跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (Integer.valueOf(assortBanner.getBannerType())) {
                            case 1://视频
                                // This is the only recipe whose video Intent carries
                                // Record.assort_type as fromWhere. Cases 4 and 6 pass the literal
                                // 2, and cases 0 and 1 pass no extra at all.
                                Intent toPlayIntent = new Intent(context, VideoDetailActivity.class);
                                toPlayIntent.putExtra("fromWhere", Record.assort_type);
                                // Assigned after the Intent is built but before startActivity,
                                // which is the order that matters, because the id is read from
                                // Record rather than from the Intent.
                                Record.videoUuid = assortBanner.getVideoUuid();
                                context.startActivity(toPlayIntent);
                                break;
                            case 2://分类
                                Record.videoTypeCode = assortBanner.getCategoryCode();
                                Record.videoTypeName = assortBanner.getCategoryName();
                                switch (assortBanner.getCoverViewType()) {
                                    case 1:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        context.startActivity(new Intent(context, AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                }
                                break;
                            case 3://HTML
                                Record.videoTypeName = assortBanner.getTitle();
                                Record.htmlUrl = assortBanner.getHtmlUrl();
                                Intent toWeb = new Intent(context, WebViewActivity.class);
                                toWeb.putExtra("which", 3);
                                context.startActivity(toWeb);
                                break;
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            // Plain image recipe: elements must be String URLs. No click listener is attached, and
            // the title and tag views keep whatever the layout gives them.
            case 3:
                String imgUrl = (String) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.img_bac);
                //设置图片
                Glide.with(context).load(imgUrl).placeholder(R.drawable.default_banner)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView);
                Recycle.ImageDrawable(imageView);
                ((ViewPager) container).addView(view, 0);
                Recycle.ImageDrawable(imageView);
                break;
            // Uses the same bean type and display steps as case 0. The only difference is that its
            // video Intent carries fromWhere = 2.
            case 4:
                final MainHomeBannerBeen.DataBean bannerData1 = (MainHomeBannerBeen.DataBean) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                TextView textView_4 = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac_4 = (ImageView) view.findViewById(R.id.img_bac);
                final ImageView imageView_tag_4 = (ImageView) view.findViewById(R.id.img_tag);
                //设置图片
                Glide.with(context).load(bannerData1.appPicUrl).placeholder(R.drawable.default_banner)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView_bac_4);
                Recycle.ImageDrawable(imageView_bac_4);
                //设置视频标题
                textView_4.setText(bannerData1.title);
                //设置右上标记
                switch (Integer.valueOf(bannerData1.videoIconType)) {
                    case 0://透明
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1://网络视频
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2://全景视频
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3://3D视频
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4://自制视频
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5://1080P
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6://重播视频
                        imageView_tag_4.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                //页面跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (Integer.valueOf(bannerData1.bannerType)) {
                            case 1://视频
                                Intent toPlayIntent = new Intent(context, VideoDetailActivity.class);
                                // The literal 2 here differs from the Record.assort_type value
                                // that case 2 passes for the same extra key.
                                toPlayIntent.putExtra("fromWhere", 2);
                                Record.videoUuid = bannerData1.getVideoUuid();
                                context.startActivity(toPlayIntent);
                                break;
                            case 2://分类
                                Record.videoTypeCode = bannerData1.getCategoryCode();
                                Record.videoTypeName = bannerData1.getCategoryName();
                                switch (bannerData1.getCoverViewType()) {
                                    case 1:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        context.startActivity(new Intent(context, AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                }
                                break;
                            case 3://HTML
                                Record.videoTypeName = bannerData1.getTitle();
                                Record.htmlUrl = bannerData1.getHtmlUrl();
                                Intent toWeb = new Intent(context, WebViewActivity.class);
                                toWeb.putExtra("which", 3);
                                context.startActivity(toWeb);
                                break;
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            // Game banner recipe. The image comes from getPicUrl1, the title is hidden, and the
            // tag is always set to the touming color drawable without any videoIconType lookup.
            case 5:
                final GameTuijianBeen.DataBean gameData = (GameTuijianBeen.DataBean) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                TextView textView_5 = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac_5 = (ImageView) view.findViewById(R.id.img_bac);
                final ImageView imageView_tag_5 = (ImageView) view.findViewById(R.id.img_tag);
                //设置图片
                Glide.with(context).load(gameData.getPicUrl1()).placeholder(R.drawable.default_banner)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView_bac_5);
                Recycle.ImageDrawable(imageView_bac_5);
                //设置视频标题
                textView_5.setVisibility(View.GONE);
                //设置右上标记
                imageView_tag_5.setImageDrawable(context.getResources().getDrawable(R.color.touming));

                //页面跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The game id goes into Record.videoUuid, the same static field the video
                        // banners use, and GameDetailActivity is started with no extras. A later
                        // video banner click overwrites the same field.
                        Record.videoUuid = gameData.getGameUuid();
                        context.startActivity(new Intent(context, GameDetailActivity.class));
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
            // Recommend category banner like case 1, with the default_advert placeholder and a
            // hidden title and tag. Its video Intent, however, carries fromWhere = 2, which case 1
            // omits.
            case 6:
                final MainHomeRecommendBeen.DataBean.CategoryBannerDataBean categoryBanner6 = (MainHomeRecommendBeen.DataBean.CategoryBannerDataBean) datalist.get(n);
                view = View.inflate(context, R.layout.slideviewformain, null);
                TextView textView_6 = (TextView) view.findViewById(R.id.textView);
                ImageView imageView_bac_6 = (ImageView) view.findViewById(R.id.img_bac);
                ImageView imageView_tag_6 = (ImageView) view.findViewById(R.id.img_tag);
                //设置图片
                Glide.with(context).load(categoryBanner6.appPicUrl).placeholder(R.drawable.default_advert)
                        .centerCrop().animate(R.anim.gradually_show).into(imageView_bac_6);
                Recycle.ImageDrawable(imageView_bac_6);
                //设置视频标题
                textView_6.setText(categoryBanner6.title);
                // Hidden right after its text is set, as in case 1.
                textView_6.setVisibility(View.GONE);
                //设置右上标记
                imageView_tag_6.setVisibility(View.GONE);
                Recycle.ImageDrawable(imageView_bac_6);
                // As in case 1, the tag is chosen even though imageView_tag_6 was just set to
                // GONE.
                switch (Integer.valueOf(categoryBanner6.videoIconType)) {
                    case 0://透明
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.color.touming));
                        break;
                    case 1://网络视频
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_online));
                        break;
                    case 2://全景视频
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_360));
                        break;
                    case 3://3D视频
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_3d));
                        break;
                    case 4://自制视频
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_by_self));
                        break;
                    case 5://1080P
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_1080p));
                        break;
                    case 6://重播视频
                        imageView_tag_6.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_replay));
                        break;
                }
                //页面跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing matches the other bean recipes. Unknown bannerType values fall
                        // through with no action.
                        switch (Integer.valueOf(categoryBanner6.bannerType)) {
                            case 1://视频
                                Intent toPlayIntent = new Intent(context, VideoDetailActivity.class);
                                toPlayIntent.putExtra("fromWhere", 2);
                                Record.videoUuid = categoryBanner6.getVideoUuid();
                                context.startActivity(toPlayIntent);
                                break;
                            case 2://分类
                                Record.videoTypeCode = categoryBanner6.getCategoryCode();
                                Record.videoTypeName = categoryBanner6.getCategoryName();
                                switch (categoryBanner6.getCoverViewType()) {
                                    case 1:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                    case 2:
                                        context.startActivity(new Intent(context, AssortVideoType2Activity.class));
                                        break;
                                    default:
                                        context.startActivity(new Intent(context, AssortVideoActivity.class));
                                        break;
                                }
                                break;
                            case 3://HTML
                                Record.videoTypeName = categoryBanner6.getTitle();
                                Record.htmlUrl = categoryBanner6.getHtmlUrl();
                                Intent toWeb = new Intent(context, WebViewActivity.class);
                                toWeb.putExtra("which", 3);
                                context.startActivity(toWeb);
                                break;
                        }
                    }
                });
                ((ViewPager) container).addView(view, 0);
                break;
        }
        // Returned as the page key: destroyItem casts it back to View, and isViewFromObject
        // compares it by identity. It is null only when whichView matched no case.
        return view;
    }

    /**
     * Removes the View that instantiateItem added. Every page is a fresh inflation, so nothing is
     * kept for reuse after removal.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Identity comparison is enough because instantiateItem returns the exact View it added to the
     * pager.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Once the list holds two or more items, adding or removing items leaves the count at
     * Integer.MAX_VALUE. Only the modulo in instantiateItem changes which item a given position
     * shows.
     */
    @Override
    public int getCount() {
        // With one item the pager shows exactly one page and cannot scroll; with two or more it
        // reports Integer.MAX_VALUE pages so paging appears endless. An empty list reports 0, so
        // instantiateItem is never called and never takes the modulo by zero.
        return datalist.size() <= 1 ? datalist.size() : Integer.MAX_VALUE;
    }

    /**
     * Restores nothing. Together with saveState returning null, the adapter keeps no page state
     * across recreation, and pages are rebuilt from datalist.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // null tells the pager there is no adapter state to save.
        return null;
    }

    /**
     * Left empty because pages are added to and removed from the container directly inside
     * instantiateItem and destroyItem, so no work needs to wrap an update pass.
     */
    @Override
    public void startUpdate(View container) {
    }

    /**
     * Left empty for the same reason as startUpdate: no deferred changes need to be committed when
     * the pager finishes an update.
     */
    @Override
    public void finishUpdate(View container) {

    }
}

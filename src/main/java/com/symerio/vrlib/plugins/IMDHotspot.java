package com.symerio.vrlib.plugins;

import com.symerio.vrlib.model.MDRay;

public interface IMDHotspot {
    /**
     * Ray picking goes through hit and onTouchHit; gaze selection goes through onEyeHitIn and
     * onEyeHitOut.
     */
    boolean hit(MDRay mdRay);

    void onTouchHit(MDRay mdRay);

    /**
     * 选中时调用
     *
     * @param time 选中时间
     */
    void onEyeHitIn(long time);

    /**
     * 不选中时调用
     */
    void onEyeHitOut();

    String getTitle();

    /**
     * 使用指定的纹理
     *
     * @param resId 纹理资源ID
     */
    void useTexture(int resId);
}

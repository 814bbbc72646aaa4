/*
 * Maps the videoMode query parameter of a video address to a play-mode number by splitting the
 * query string on &.
 */
package com.renrirex.vrbox.tools;

/**
 * 从视频地址中分离出播放参数
 */
public class SeparateUrl {

    /**
     * 通过视频地址的 videoMode 参数得到播放模式
     *
     * @param url 视频地址，如 http://host/a.mp4?videoMode=VR
     * @return 1：自动（没有 videoMode 或不认识的值）
     * 2：2D（videoMode=Defult）
     * 3：VR（videoMode=VR 或 Panorama）
     */
    public static int GetVideoType(String url) {
        if (url == null || url.indexOf('?') < 0) {
            return 1;
        }
        // Example: "a.mp4?x=1&videoMode=VR" splits into x=1 and videoMode=VR, giving 3. The first
        // videoMode with a known value wins, and matching is case-sensitive.
        for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
            if (param.startsWith("videoMode=")) {
                String mode = param.substring("videoMode=".length());
                if (mode.equals("Defult")) {
                    return 2;
                }
                if (mode.equals("VR") || mode.equals("Panorama")) {
                    return 3;
                }
            }
        }
        return 1;
    }
}

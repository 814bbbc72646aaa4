// Stand-in for vrlib's MediaHelper: tells whether the device has a hardware H.264 decoder, from MediaCodecList.
package com.symerio.vrlib;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class MediaHelper {

    /**
     * True when a decoder for video/avc exists that is not a software codec (API 29+ asks the
     * codec; earlier, the platform's software decoders are known by their OMX.google. / c2.android.
     * names). Always false below API 16.
     */
    public static boolean isDeviceSupportHardDecorder() {
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }
        List<MediaCodecInfo> infos = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 21) {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                infos.add(info);
            }
        } else {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                infos.add(MediaCodecList.getCodecInfoAt(i));
            }
        }
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type) && isHardware(info)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName();
        return !name.startsWith("OMX.google.") && !name.startsWith("c2.android.");
    }
}

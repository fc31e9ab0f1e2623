/*
 * Reports whether the device offers a hardware H.264 decoder or encoder. Each public check first
 * rejects device models found in a fixed list. It then scans the platform codec list for a codec
 * of the requested direction that supports the H.264 MIME type and whose name starts with a known
 * vendor prefix. getCodecInfos chooses how to read that list from the SDK level.
 */
package video.pano.rtc.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.Arrays;

import video.pano.rtc.impl.PLogger;

public class VideoHwHelper {

    private static final String TAG = "VideoHwHelper";

    // Device models excluded from H.264 hardware encoding.
    private static final String[] H264_HW_ENCODE_BLACKLIST = new String[]{
        "SAMSUNG-SGH-I337", "Nexus 7", "Nexus 4", "P6-C00", "HM 2A", "XT105", "XT109",
        "XT1060", "vivo Y67A", "PAFM00"
    };

    // Device models excluded from H.264 hardware decoding.
    private static final String[] H264_HW_DECODE_BLACKLIST = new String[]{
        "SAMSUNG-SGH-I337", "Nexus 7", "Nexus 4", "P6-C00", "HM 2A", "XT105", "XT109",
        "XT1060", "vivo Y67A", "PAFM00"
    };

    /**
     * Returns true at the first codec whose direction matches, that lists the type's MIME string
     * and whose name passes isHardwareSupported. A MIME match with any other name keeps scanning,
     * and an empty list gives false.
     */
    private static boolean findCodecForType(VideoHwCodecType type, boolean isEncoder) {
        final MediaCodecInfo[] codecInfos = getCodecInfos();
        if (codecInfos == null) {
            PLogger.i(TAG, "Cannot retrieve codec info.");
            return false;
        }
        for (MediaCodecInfo info : codecInfos) {
            if (info == null) continue;
            if (isEncoder && !isEncoder(info)) continue;
            if (!isEncoder && isEncoder(info)) continue;
            String[] supportedTypes = info.getSupportedTypes();
            for (String mimeType : supportedTypes) {
                if (type.mimeType().equals(mimeType)) {
                    if (!isHardwareSupported(info, type)) {
                        continue;
                    }
                    PLogger.d(TAG, "Found available " + (isEncoder ? "encoder" : "decoder") + ": " + info.getName());
                    return true;
                }
            }
        }
        return false;
    }

    private static MediaCodecInfo[] getCodecInfos() {
        int sdk = Build.VERSION.SDK_INT;
        MediaCodecInfo[] codecInfos = null;
        // API levels above 21 use the ALL_CODECS listing; level 21 and below read codecs one by
        // one through the static index calls.
        if (sdk > 21) {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            codecInfos = codecList.getCodecInfos();
        } else {
            codecInfos = new MediaCodecInfo[MediaCodecList.getCodecCount()];
            for (int i=0; i< MediaCodecList.getCodecCount(); i++) {
                // A codec that throws here leaves a null slot in the array, which findCodecForType
                // skips.
                try {
                    MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                    codecInfos[i] = info;
                } catch(Exception exception) {
                }
            }
        }
        return codecInfos;
    }

    public static boolean hasH264HwDecoder() {
        // Build.MODEL must equal a list entry exactly; a listed model returns false without
        // scanning any codecs.
        if (Arrays.asList(H264_HW_DECODE_BLACKLIST).contains(Build.MODEL))
            return false;

        return findCodecForType(VideoHwCodecType.H264, false);
    }

    public static boolean hasH264HwEncoder() {
        if (Arrays.asList(H264_HW_ENCODE_BLACKLIST).contains(Build.MODEL))
            return false;

        return findCodecForType(VideoHwCodecType.H264, true);
    }

    private static boolean isEncoder(MediaCodecInfo info) {
        return info != null && info.isEncoder();
    }

    /**
     * Name prefixes counted as hardware H.264 codecs; a name not starting with one of them, such
     * as a software codec, is rejected.
     */
    private static final String[] supportedH264HwCodecPrefixes =
        {"OMX.qcom.", "OMX.Exynos.", "OMX.MTK.", "OMX.IMG.TOPAZ.",
         "OMX.hisi.", "OMX.k3.", "OMX.amlogic.", "OMX.rk."};

    private static boolean isHardwareSupported(MediaCodecInfo info, VideoHwCodecType hwType) {
        String name = info.getName();
        switch (hwType) {
            case H264:
                for (String prefix : supportedH264HwCodecPrefixes) {
                    if (name.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            // Only H264 has a prefix list, so every other type is reported as unsupported.
            default:
                return false;
        }
    }
}

package com.drarenex.stickit;

import java.util.TimeZone;

/**
 * Consent region check: in Japan's and Korea's time zones the consent request is skipped.
 */
public class Consent {
    private static final String[] JAPAN_OR_KOREA_TZ = {"Asia/Tokyo", "Japan", "Asia/Seoul", "ROK"};

    public static boolean isJapanOrKoreTZ() {
        String id = TimeZone.getDefault().getID();
        for (String tz : JAPAN_OR_KOREA_TZ) {
            if (tz.equals(id)) {
                return true;
            }
        }
        return false;
    }
}

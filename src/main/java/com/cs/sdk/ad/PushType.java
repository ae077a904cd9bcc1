/*
 * Ad formats with a numeric code and a lowercase name; Parse maps the code and ParesType the name,
 * and both fall back to Null.
 */
package com.cs.sdk.ad;

import java.util.Locale;

public enum PushType {
    Null(-1, ""), AD(0, "ad"), Video(1, "video"), Banner(2, "banner");

    public int value = 0;

    public String name = "";

    PushType(int val, String n) {
        value = val;
        name = n;
    }

    /**
     * Matching ignores case, so "VIDEO" gives Video and "" gives Null. A null typeName throws
     * inside the loop, and that is printed and yields Null.
     */
    public static PushType ParesType(String typeName) {
        PushType type = Null;
        try {
            for (PushType tmp : PushType.values()) {
                if (typeName.toLowerCase(Locale.ROOT).equals(tmp.name.toLowerCase(Locale.ROOT))) {
                    return tmp;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public static PushType Parse(int val) {
        if (val == 0) {
            return AD;
        } else if (val == 1) {
            return Video;
        } else if (val == 2) {
            return Banner;
        }
        return Null;
    }

}

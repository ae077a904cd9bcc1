/*
 * Ad networks known to the bidding code, each with a display name.
 */
package com.cs.sdk.ad;

import java.util.Locale;

public enum ChannelType {
    Null (""),
    vungle ("vungle"),
    unity ("unity"),
    admob ("admob"),
    facebook("facebook"),
    mobvista("mobvista"),
    applovin("applovin"),
    applovinmax("applovinMAX"),
    ironsource("ironsource");

    ChannelType(String iname) {
        _name = iname;
    }

    private String _name = "";

    /**
     * Matches the lowercased constant name, not _name: "applovinMAX" gives applovinmax. An unknown
     * name, "" or null throws, and that is printed and gives Null.
     */
    public static ChannelType paresType(String name) {

        if("toutiao".equalsIgnoreCase(name)) {
            name = "tt";
        }
        ChannelType type = ChannelType.Null;
        try {
          type = ChannelType.valueOf(name.toLowerCase(Locale.ROOT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public String getName() {
        return _name;
    }
}

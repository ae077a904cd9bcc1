/*
 * Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds, written for this project
 * from its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Takes no app id and reports to no listener, so there is nothing to fail or to set up: the
     * stand-in's ads load without it.
     */
    public static void initialize(Context context) {
    }
}

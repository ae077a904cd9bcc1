/*
 * Tests Sysgetter's network classification, which returns a label and a code, and is2GNet. check()
 * sets the active connection type and the telephony network type through Robolectric shadows, then
 * expects the code "-1" for Wi-Fi and the network type number otherwise. Wi-Fi is reported
 * whatever the telephony type is, and an absent network gives "Unknown" with "-3".
 */
package com.cs.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SysgetterTest {
    private Activity game;

    @Test
    public void networkClassAndIs2G() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        // Wi-Fi wins over the mobile network type, so even EDGE reports "WIFI" and not 2G.
        check(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE, "WIFI", false);
        check(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_EDGE, "WIFI", false);
        check(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, "2G", true);
        check(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_CDMA, "2G", true);
        check(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "3G", false);
        check(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "4G", false);
        // NR falls outside the recognised classes and gives "Unknown".
        check(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "Unknown", false);
        // WIFI needs no phone-state permission
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        check(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE, "WIFI", false);

        // With no active network the result is {"Unknown", "-3"}, and is2GNet is false.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertArrayEquals(new String[] {"Unknown", "-3"}, Sysgetter.getNetworkClass(game));
        assertFalse(Sysgetter.is2GNet(game));
    }

    private void check(int type, int networkType, String label, boolean is2G) {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(game.getSystemService(TelephonyManager.class)).setNetworkType(networkType);
        // For example TYPE_MOBILE with NETWORK_TYPE_LTE, whose value is 13, expects {"4G", "13"}.
        String code = type == ConnectivityManager.TYPE_WIFI ? "-1" : "" + networkType;
        assertArrayEquals(new String[] {label, code}, Sysgetter.getNetworkClass(game));
        // The label plus network type in the message identifies which case failed.
        assertEquals(label + networkType, is2G, Sysgetter.is2GNet(game));
    }
}

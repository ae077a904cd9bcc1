/*
 * Classifies the device's current data connection. getNetworkClass and is2GNet both read the
 * active network from a ConnectivityManager taken from the activity GlobalHelper currently holds,
 * and use the passed Context only for the TelephonyManager. A WIFI connection returns before any
 * telephony lookup. Otherwise the TelephonyManager network type is sorted into buckets, and the 2G
 * bucket is listed in both methods, so a change to it must be made in both places. Failures are
 * caught and printed, so callers get a default result instead of an exception.
 */
package com.cs.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Sysgetter {
    private static Activity getAct()
    {
        return GlobalHelper.getmCurrentActivity();
    }

    /**
     * Any exception while fetching the service is swallowed and reported as null, which
     * getNetworkClass maps to code -2. This includes a NullPointerException when getAct() yields
     * no activity.
     */
    private static ConnectivityManager getConnectivityMgr()
    {
        try
        {
            return (ConnectivityManager) getAct().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns {label, code}. Code is -2 when no ConnectivityManager is found, -3 when there is no
     * active or available network, -1 on WIFI, otherwise the TelephonyManager network type. Label
     * is "WIFI", "2G", "3G", "4G" or "Unknown".
     */
    public static String[] getNetworkClass(Context context){
        String network = "Unknown";
        // -1 is only the starting value, so it stays as the code both on WIFI and when
        // getNetworkType throws before it is assigned, giving {"Unknown", "-1"}.
        int cNetwork = -1;
        try
        {
            ConnectivityManager mgr = getConnectivityMgr();
            if (mgr == null)
            {
                cNetwork = -2;
            }
            else
            {
                NetworkInfo ni = mgr.getActiveNetworkInfo();
                if (ni == null || (!ni.isAvailable()))
                {
                    cNetwork = -3;
                }
                else
                {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The telephony type is read only off WIFI, so WIFI needs no phone-state
                    // permission and keeps code -1.
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        network = "WIFI";
                    }
                    else
                    {
                        // The raw type stays as the code even when the label falls to Unknown. For
                        // example, an LTE connection returns {"4G", "13"} and NETWORK_TYPE_UNKNOWN
                        // returns {"Unknown", "0"}.
                        cNetwork = telephonyManager.getNetworkType();
                        switch (cNetwork)
                        {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                network = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                network = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                network = "4G";
                                break;
                            default: {
                                network = "Unknown";
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Throwable is caught, not just Exception, so even errors leave network and cNetwork
            // at whatever was assigned before the throw.
            e.printStackTrace();
        }
        // The code goes in the second slot as a decimal string; for example, -3 becomes "-3".
        return new String[]{network, "" + cNetwork};
    }

    /**
     * True only when the active, available network is not WIFI and its telephony type is one of
     * the five 2G types below. No network, WIFI, any other type and any caught throwable all give
     * false.
     */
    public static boolean is2GNet(Context context){
        boolean b = false;
        try
        {
            ConnectivityManager mgr = getConnectivityMgr();
            NetworkInfo ni = mgr.getActiveNetworkInfo();
            if (ni == null || (!ni.isAvailable()))
            {
                b = false;
            }
            else
            {
                // Returning here keeps a WIFI connection from ever reading the phone network type.
                if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    return false;
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int cNetwork = telephonyManager.getNetworkType();
                switch (cNetwork)
                {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return true;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return b;
    }
}

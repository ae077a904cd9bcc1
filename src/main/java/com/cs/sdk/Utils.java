/*
 * Static helpers built on an Android context: opening a URI, checking whether a package is
 * installed, showing a dialog on the UI thread, converting dp to pixels, and reading the config
 * file, manifest meta-data and string resources by name. Errors from the package manager are
 * turned into defaults (false, 0, null or "") rather than thrown.
 */
package com.cs.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Utils {

    /**
     * Opens uri in the given app when it is installed, otherwise in any app that handles it.
     */
    public static void startIntent(Activity activity, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package is pinned only when it is installed; otherwise the system picks any handler
        // for the URI.
        if (isInstall(activity, packageName)) {
            intent.setPackage(packageName);
        }
        // A failed start, for example when no app can handle the URI, is logged and not thrown.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * getPackageInfo throws when the package is not installed, and any exception here means false.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows msg in a dialog over the current activity, on the UI thread.
     */
    public static void showTipsDialog(final String msg) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The current activity is read when the runnable runs on the UI thread, not when
                // showTipsDialog is called.
                new AlertDialog.Builder(GlobalHelper.getmCurrentActivity())
                        .setMessage(msg)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 50 dp at density
        // 2.625 gives 131.25 + 0.5 = 131.75, which becomes 131.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The game's id from the gameId entry of assets/cha.chg.
     */
    public static String getGameId(Activity activity) {
        return DataCenter.GetStringFromConfig(activity, "gameId", "");
    }

    public static int getVersionCode(Activity activity) {
        // Falls back to 0 when the package lookup fails.
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the callers treat that
            // as absent.
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The manifest meta-data value as text, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        Bundle data = getMetaDataBundle(context);
        if (data == null || data.get(key) == null) {
            return "";
        }
        // String.valueOf turns non-text values into text, so an integer entry 5 comes back as "5".
        return String.valueOf(data.get(key));
    }

    public static boolean getMetaDataBool(Context context, String key, boolean defaultValue) {
        Bundle data = getMetaDataBundle(context);
        if (data == null || !data.containsKey(key)) {
            return defaultValue;
        }
        // A present key whose value is not "true" (case ignored) gives false, not defaultValue.
        return Boolean.parseBoolean(String.valueOf(data.get(key)));
    }

    /**
     * A string resource looked up by name, defaultValue when there is none.
     */
    public static String getString(Context context, String name, String defaultValue) {
        int id = getId(context, name, "string");
        // getIdentifier returns 0 when the package has no resource with that name and type.
        return id == 0 ? defaultValue : context.getString(id);
    }

    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

/*
 * Inspects the permissions declared in the app manifest and requests the external-storage
 * read/write pair. getRequestpermissions lists declared names that match a Manifest.permission
 * constant, and the other methods filter that list, or the raw declared list, by grant state and
 * by shouldShowRequestPermissionRationale. requestExternalPermissions splits the ungranted storage
 * permissions into those with no rationale and those with one. It requests the first group if
 * non-empty, otherwise the second, and calls PermissionGrant only when there is nothing to
 * request. The system's answer to CODE_MULTI_PERMISSION goes to the activity's
 * onRequestPermissionsResult, not to this class.
 */
package com.cs.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    // 以下是申请存储权限相关
    public static final int CODE_MULTI_PERMISSION = 100;
    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * True when at least one declared storage permission is ungranted and Android says a rationale
     * should be shown, which happens after an earlier denial that was not marked permanent; before
     * the first request it returns false.
     */
    public static boolean CanRequestStoragePermission(Activity activity) {
        List<String> reqPermission = new ArrayList<String>();
        reqPermission.add(READ_EXTERNAL_STORAGE);
        reqPermission.add(WRITE_EXTERNAL_STORAGE);

        ArrayList<String> can = new ArrayList<String>();
        ArrayList<String> lis = PermissionUtils.getRequestpermissions(activity);

        for (int i = 0; i < lis.size(); ++i) {
            String curper = lis.get(i);
            if (!reqPermission.contains(curper)) {
                continue;
            }

            // A failed check leaves PERMISSION_DENIED.
            int grantResult = PackageManager.PERMISSION_DENIED;
            try {
                grantResult = ActivityCompat.checkSelfPermission(activity, curper);
            } catch (RuntimeException e) {
            }

            Logger.i(curper + " > " + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curper)) {
                    can.add(curper);
                    Logger.i(curper + " >> 1");
                } else {
                    Logger.i(curper + " >> 2");
                }
            }
        }

        return can.size() > 0;
    }

    /**
     * With isShouldRationale true, returns ungranted permissions that have a rationale; with
     * false, returns ungranted ones without a rationale, meaning never asked or permanently
     * denied. For example, if READ was never requested and WRITE was denied once, true gives
     * [WRITE] and false gives [READ]. A check that throws makes the whole call return null.
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isShouldRationale) {
        ArrayList<String> diss = new ArrayList<String>();

        ArrayList<String> lis = PermissionUtils.getRequestpermissions(activity);
        for (int i = 0; i < lis.size(); ++i) {
            String curper = lis.get(i);
            int grantResult = PackageManager.PERMISSION_GRANTED;
            try {
                grantResult = ActivityCompat.checkSelfPermission(activity, curper);
            } catch (RuntimeException e) {
                return null;
            }
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curper)) {
                    if (isShouldRationale) {
                        diss.add(curper);
                    }
                } else {
                    if (!isShouldRationale) {
                        //未授权且无需解释的权限
                        diss.add(curper);
                    }

                }
            }
        }
        return diss;
    }

    /**
     * Keeps only entries whose last dot segment names a field of Manifest.permission:
     * "android.permission.CAMERA" becomes CAMERA and is kept. For an unknown name getField throws
     * NoSuchFieldException, and the catch logs it and skips that entry. Duplicates are dropped,
     * and any C2D_MESSAGE entry is skipped explicitly.
     */
    public static ArrayList<String> getRequestpermissions(Activity activity) {
        ArrayList<String> lis = new ArrayList<String>();
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, and the outer catch
            // then returns an empty list.
            String[] permissions = pi.requestedPermissions;

            for (int i = 0; i < permissions.length; ++i) {
                String curper = permissions[i];

                try {
                    String newcurper = curper.substring(curper.lastIndexOf(".") + 1);
                    if (newcurper.contains("C2D_MESSAGE")) {
                        continue;
                    }

                    Field per = Manifest.permission.class.getField(newcurper);
                    if (per == null) {
                        continue;
                    }

                    if (lis.contains(curper)) {
                        continue;
                    }

                    lis.add(curper);
                    Logger.e("需要申请权限:" + curper);
                } catch (Exception ex) {
                    Logger.e("没有该权限:" + curper);
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure outside the per-entry try returns an empty list rather than a partial
            // one.
            lis.clear();
        }

        return lis;
    }

    /**
     * Unlike CanRequestStoragePermission, this reads the raw declared names, ignores rationale,
     * and returns true at the first ungranted storage permission; a check that throws just skips
     * that permission.
     */
    public static boolean hasStoragePermissionNeedToRequest(Activity activity) {
        List<String> reqPermission = new ArrayList<String>();
        reqPermission.add(READ_EXTERNAL_STORAGE);
        reqPermission.add(WRITE_EXTERNAL_STORAGE);
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            for (int i = 0; i < permissions.length; ++i) {
                String curper = permissions[i];
                if (!reqPermission.contains(curper)) {
                    continue;
                }

                int grantResult;
                try {
                    grantResult = ActivityCompat.checkSelfPermission(activity, curper);
                } catch (RuntimeException e) {
                    continue;
                }

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    if (reqPermission.contains(curper)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 申请存储读写权限
     *
     * @param activity
     * @param granted
     */
    public static void requestExternalPermissions(Activity activity, PermissionGrant granted) {

        // dis holds storage permissions never asked for or permanently denied, and colis holds
        // those previously denied with a rationale; a null from a failed lookup is treated as
        // empty below.
        List<String> dis = PermissionUtils.getNoGrantedPermission(activity, false);
        List<String> colis = PermissionUtils.getNoGrantedPermission(activity, true);

        List<String> reqPermissionlis = new ArrayList<String>();
        List<String> rereqPermissionlis = new ArrayList<String>();

        if (dis != null && dis.contains(READ_EXTERNAL_STORAGE)) {
            reqPermissionlis.add(READ_EXTERNAL_STORAGE);
        }

        if (dis != null && dis.contains(WRITE_EXTERNAL_STORAGE)) {
            reqPermissionlis.add(WRITE_EXTERNAL_STORAGE);
        }

        if (colis != null && colis.contains(READ_EXTERNAL_STORAGE)) {
            rereqPermissionlis.add(READ_EXTERNAL_STORAGE);
        }

        if (colis != null && colis.contains(WRITE_EXTERNAL_STORAGE)) {
            rereqPermissionlis.add(WRITE_EXTERNAL_STORAGE);
        }

        Log.i("Unity","requestExternalPermissions: " + reqPermissionlis.size() + ", "+rereqPermissionlis.size());

        requestMultiPermissions(activity, reqPermissionlis, rereqPermissionlis, granted);
    }

    private static void requestMultiPermissions(final Activity activity, final List<String> permissionslis,
                                                final List<String> rereqPermissionslis, final PermissionGrant granted) {

        if (permissionslis == null || rereqPermissionslis == null) {
            if (granted != null) {
                granted.onPermissionGranted(-1);
            }
            return;
        }

        // The no-rationale group takes priority. If READ was never asked and WRITE was denied
        // once, only READ is requested now and WRITE waits for a later call. A permanently denied
        // permission also lands in this group, and the system then returns denied without showing
        // a dialog.
        if (permissionslis.size() > 0) {
            for(int i=0;i<permissionslis.size();++i){
                Log.i("Unity","请求: "+permissionslis.get(i));
            }
            ActivityCompat.requestPermissions(activity, permissionslis.toArray(new String[permissionslis.size()]), CODE_MULTI_PERMISSION);
        } else if (rereqPermissionslis.size() > 0) {
            for(int i=0;i<rereqPermissionslis.size();++i){
                Log.i("Unity","再次请求: "+rereqPermissionslis.get(i));
            }

            // 请求权限
            ActivityCompat.requestPermissions(activity, rereqPermissionslis.toArray(new String[rereqPermissionslis.size()]), CODE_MULTI_PERMISSION);
        } else {
            // The callback fires at once, on the calling thread, only when neither group has
            // anything to request; otherwise no callback comes from this method.
            if (granted != null) {
                granted.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
        }
    }
}

/*
 * Passes asset-pack requests from the UnityHelper side to AppBundleHelper and sends pack status
 * back through UnityHelper.UnitySendMessage. init stores the callback object and method names and
 * installs one global listener, so each status update becomes a JSON string with packName, a
 * numeric code and msg. The other methods forward unchanged. init must run before them, because
 * AppBundleHelper creates its manager only in initModule or onResume.
 */
package com.cs.sdk;

import com.cs.sdk.unity.UnityHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * aab 资源加载控制器
 */
public class AabResControler {

    /**
     * Both names stay null until init runs; reportMsg reads them on every status update.
     */
    private static String CBObjName;  ///回调对象名称
    private static String CBMethodName; ///回调方法名称

    /**
     * 获取资源路径
     * @param packName 包名
     * @param asset_path 文件名
     * @return json 资源路径信息
     */
    public static String getAssetsPath(String packName, String asset_path) {
        // Returns a JSON string with path, offset and size, or an empty string when no location is
        // found even after the install-time retry.
        return AppBundleHelper.getAssetsPath(packName, asset_path);
    }

    /**
     * 取消下载某个资源包
     * @param packName 包名
     */
    public static void cancelDownload(String packName) {
        AppBundleHelper.cancelDownload(packName);
    }

    /**
     * 下载某个资源包
     * @param packName 包名
     */
    public static void downloadAssets(String packName) {
        // No per-pack listener is passed, so this pack's progress reaches the caller only through
        // the global listener set in init.
        AppBundleHelper.downloadAssets(packName, null);
    }

    /**
     * 初始化监听器
     * @param objName 回调对象名称
     * @param methodName 回调方法名称
     */
    public static void init(String objName, String methodName) {
        CBObjName = objName;
        CBMethodName = methodName;
        AppBundleHelper.initModule(new AppBundleHelper.AppBundleDownloadListener() {
            @Override
            public void onListener(String packName, AppBundleHelper.AppBundleDownloadStatus status, String log) {
                // status.value is the enum's integer code, e.g. a finished pack sends code 4 for
                // COMPLETED.
                reportMsg(packName, status.value, log);
            }
        });
    }

    /**
     *移除下载的资源包
     * @param packName 包名
     */
    public static void removeDownloadedAssets(String packName) {
        AppBundleHelper.removeDownloadedAssets(packName);
    }

    /**
     * 上报信息
     */
    private static void reportMsg(String packName, int code, String log) {
        JSONObject json = new JSONObject();
        try {
            json.put("packName", packName);
            json.put("code", code);
            json.put("msg", log);
            // The send sits inside the try, so a JSONException skips the message entirely.
            UnityHelper.UnitySendMessage(CBObjName, CBMethodName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

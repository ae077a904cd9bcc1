/*
 * Wraps the Play asset pack manager so packs can be fetched, cancelled, removed and located by a
 * plain name. Names in the install-time list are mapped to an on-demand twin by appending _demand
 * before they reach the manager. Manager state updates flow through one
 * AssetPackStateUpdateListener into reportMsg, which removes the suffix again and passes the
 * status to the per-pack listeners added by downloadAssets and then to the global listener.
 * onResume or initModule creates the manager lazily, and all calls share it. listenersMap is
 * guarded by its own lock.
 */
package com.cs.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBundleHelper {
    /**
     * initModule sets this listener; it hears every pack's updates, after that pack's own
     * listeners.
     */
    private static AppBundleDownloadListener mGlobalListener = null;
    public interface AppBundleDownloadListener {
        void onListener(String packName, AppBundleHelper.AppBundleDownloadStatus status, String log) ;
    }
    /**
     * Mirrors AssetPackStatus one to one, and value is the integer code passed on to callers.
     */
    public enum AppBundleDownloadStatus {
        UNKNOWN(0),
        PENDING(1),
        DOWNLOADING(2),
        TRANSFERRING(3),
        COMPLETED(4),
        FAILED(5),
        CANCELED(6),
        WAITING_FOR_WIFI(7)	,
        NOT_INSTALLED(8);

        AppBundleDownloadStatus(int code){
            value = code;
        }
        int value;
    };
    /**
     * Keyed by the manager-side name, so an install-time pack's listeners sit under its _demand
     * name. Access synchronizes on the map itself.
     */
    private static final HashMap<String, List<AppBundleDownloadListener>>  listenersMap = new HashMap<>();
    /**
     * Nothing here clears this flag, so the cellular-data dialog is offered at most once while the
     * class stays loaded.
     */
    private static boolean waitForWifiConfirmationShown = false;
    private static AssetPackManager manager;
    /**
     * Maps each AssetPackStatus to the matching AppBundleDownloadStatus and reports it under
     * state.name(), which keeps the _demand suffix for remapped packs.
     */
    private static AssetPackStateUpdateListener listener = new AssetPackStateUpdateListener() {

        @Override
        public void onStateUpdate(final AssetPackState state) {
            switch (state.status()) {
                case AssetPackStatus.UNKNOWN:
                    reportMsg(state.name(), AppBundleDownloadStatus.UNKNOWN, "unknown code");
                    break;
                case AssetPackStatus.PENDING:
                    reportMsg(state.name(), AppBundleDownloadStatus.PENDING, "");
                    Logger.i("Pending");
                    break;
                case AssetPackStatus.DOWNLOADING:
                    long downloaded = state.bytesDownloaded();
                    long totalSize = state.totalBytesToDownload();
                    // The fraction runs from 0 to 1 and is formatted to four decimals, e.g. 512 of
                    // 2048 bytes gives 0.2500. Listeners receive that string as the log text.
                    double percent = (double) downloaded / totalSize;
                    String strPercent = String.format("%.4f", percent);
                    Logger.i("PercentDone="+strPercent);
                    reportMsg(state.name(), AppBundleDownloadStatus.DOWNLOADING, ""+strPercent);
                    break;
                case AssetPackStatus.TRANSFERRING:
                    reportMsg(state.name(), AppBundleDownloadStatus.TRANSFERRING, "");
                    Logger.i("TRANSFERRING");
                    break;
                case AssetPackStatus.COMPLETED:
                    reportMsg(state.name(), AppBundleDownloadStatus.COMPLETED,"");
                    Logger.i("COMPLETED");
                    break;
                case AssetPackStatus.FAILED:
                    reportMsg(state.name(), AppBundleDownloadStatus.FAILED, ""+state.errorCode());
                    Logger.e("FAILED:"+state.errorCode());
                    break;
                case AssetPackStatus.CANCELED:
                    reportMsg(state.name(), AppBundleDownloadStatus.CANCELED,"");
                    Logger.i("CANCELED");
                    break;
                case AssetPackStatus.WAITING_FOR_WIFI:
                    if (!waitForWifiConfirmationShown) {
                        // Listeners first get log "0" when the dialog is requested, then "1" if
                        // the user accepts or "2" if the user declines.
                        reportMsg(state.name(), AppBundleDownloadStatus.WAITING_FOR_WIFI, "0");

                        manager.showCellularDataConfirmation(GlobalHelper.getmCurrentActivity())
                                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                                    @Override
                                    public void onSuccess(Integer resultCode) {
                                        if (resultCode == Activity.RESULT_OK) {
                                            reportMsg(state.name(), AppBundleDownloadStatus.WAITING_FOR_WIFI, "1");
                                            Logger.d("Confirmation dialog has been accepted.");
                                        } else if (resultCode == Activity.RESULT_CANCELED) {
                                            reportMsg(state.name(), AppBundleDownloadStatus.WAITING_FOR_WIFI, "2");
                                            Logger.d("Confirmation dialog has been denied by the user.");
                                        }
                                    }
                                });
                        // The flag is set as soon as the dialog is requested, not when it answers,
                        // so later WAITING_FOR_WIFI updates neither report nor show it again.
                        waitForWifiConfirmationShown = true;
                    }
                    break;
                case AssetPackStatus.NOT_INSTALLED:
                    reportMsg(state.name(), AppBundleDownloadStatus.NOT_INSTALLED,  "");
                    Logger.i("NOT_INSTALLED");
                    break;
            }
        }
    };

    /**
     * Pairs with onPause: registering again here lets updates reach reportMsg after the activity
     * returns. The first call needs a current activity to build the manager.
     */
    public static void onResume() {
        if (manager == null){
            manager = AssetPackManagerFactory.getInstance(GlobalHelper.getmCurrentActivity().getApplicationContext());
        }
        manager.registerListener(listener);
    }

    public static void onPause() {
        if (manager!=null){
            manager.unregisterListener(listener);
        }
    }

    /**
     * Must run before the cancel, remove, download and path calls, which use manager without a
     * null check. Each call reloads the install-time list, replaces the global listener and
     * registers the state listener, since the shell's onPause drops it before the game starts.
     */
    public static void initModule(AppBundleDownloadListener listener) {
        Activity activity = GlobalHelper.getmCurrentActivity();
        loadInstallTimesConfig();
        mGlobalListener = listener;
        if (manager==null){
            manager = AssetPackManagerFactory.getInstance(activity.getApplicationContext());
        }
        manager.registerListener(AppBundleHelper.listener);
    }

    public static void cancelDownload(String packName) {
        if (isInstallTimePack(packName)){
            // e.g. if level1 is in the install-time list, level1_demand is cancelled.
            packName = getDemandPackName(packName);
        }
        Logger.i("cancelDownload : " + packName);
        manager.cancel(Collections.singletonList(packName));
    }
    public static void removeDownloadedAssets(String packName){
        removeDownloadedAssets(packName, true);
    }
    /**
     * Passing deal_install_time as false lets _getAssetsPath remove exactly the name it queried,
     * without mapping it a second time.
     */
    private static void removeDownloadedAssets(String packName, boolean deal_install_time){
        if (deal_install_time && isInstallTimePack(packName)){
            packName = getDemandPackName(packName);
        }

        Logger.i("removeDownloadedAssets : " + packName);
        manager.removePack(packName);
    }
    /**
     * A non-null listener is added under the mapped name before fetch starts, so it can hear the
     * first update. The same listener added twice is stored twice.
     */
    public static void downloadAssets(String packName, AppBundleDownloadListener listener){
        if (isInstallTimePack(packName)){
            packName = getDemandPackName(packName);
        }
        Logger.i("downloadAssets : " + packName);
        if (listener != null){
            synchronized (listenersMap){
                List<AppBundleDownloadListener> list = null;
                if (listenersMap.containsKey(packName)){
                    list = listenersMap.get(packName);
                }
                if (list == null){
                    list = new ArrayList<>();
                    listenersMap.put(packName, list);
                }
                list.add(listener);
            }
        }
        manager.fetch(Collections.singletonList(packName));
    }
    /**
     * Removes one occurrence of the listener under the mapped name; unknown packs or listeners do
     * nothing.
     */
    public static void removeDownloadListener(String packName, AppBundleDownloadListener listener){
        if (listener == null){
            return;
        }
        if (isInstallTimePack(packName)){
            packName = getDemandPackName(packName);
        }
        Logger.i("removeDownloadListener : " + packName);
        synchronized (listenersMap){
            if (!listenersMap.containsKey(packName)){
                return;
            }
            List<AppBundleDownloadListener> list = listenersMap.get(packName);
            if (list == null){
                return;
            }
            list.remove(listener);
        }
    }
    private static void reportMsg(String packName, AppBundleDownloadStatus status, String log){
        // Listeners are stored under the name the manager knows, e.g. "level1_demand"; reports
        // use the plain name, e.g. "level1".
        List<AppBundleDownloadListener> listeners;
        synchronized (listenersMap){
            listeners = listenersMap.get(packName);
            // Listeners run on a copy taken under the lock, so they run outside it and may add or
            // remove listeners without blocking other threads or breaking this loop.
            listeners = listeners == null ? null : new ArrayList<>(listeners);
        }
        if (packName.endsWith("_demand")){
            packName = packName.substring(0, packName.length() - "_demand".length());
        }
        // An exception from one listener is printed, and the remaining listeners still run. The
        // global listener hears every pack, with or without listeners of its own.
        for (AppBundleDownloadListener listener : listeners == null ? Collections.<AppBundleDownloadListener>emptyList() : listeners) {
            try {
                listener.onListener(packName, status, log);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(mGlobalListener != null){
            try {
                mGlobalListener.onListener(packName, status, log);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * The name is tried as given first, and only an empty result for an install-time pack retries
     * the _demand pack. An asset path with a dot keeps its suffix, e.g. pack level1 with
     * level1.bundle retries level1_demand.bundle. Without a dot, the asset path becomes the demand
     * pack name itself, level1_demand.
     */
    public static String getAssetsPath(String packName, String asset_path){
        String ret = _getAssetsPath(packName, asset_path);
        if (TextUtils.isEmpty(ret)){
            if (isInstallTimePack(packName)){
                packName = getDemandPackName(packName);
                ret = _getAssetsPath(packName, asset_path.contains(".") ? getDemandName(asset_path) : packName);
            }
        }
        return ret;
    }
    private static String _getAssetsPath(String packName, String asset_path){
        Logger.i("getAssetsPath:" + packName +"," + asset_path);
        // Assets are looked up under the assetpack/ folder inside the pack, e.g.
        // assetpack/level1_demand.bundle.
        AssetLocation location = manager.getAssetLocation(packName, "assetpack/" + asset_path);


        // The first, unmapped lookup in getAssetsPath also reaches this branch, so an install-time
        // pack's plain name is removed before the retry.
        if (location==null)
        {
            //取不到位置信息时清除资源，用户下次可以重新下载
            removeDownloadedAssets(packName, false);
            return "";
        }else {
            // offset and size locate the asset inside the file at path. A put failure keeps the
            // fields added before it.
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("path", location.path());
                retJson.put("offset", location.offset());
                retJson.put("size", location.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.i("getAssetsPath:" + packName +"," + asset_path + " => " + retJson.toString());

            return retJson.toString();
        }
    }

    private static String getDemandPackName(String packName){
        return packName + "_demand";
    }
    /**
     * Splits at the first dot only, e.g. a.b.c gives a_demand.b.c.
     */
    private static String getDemandName(String name){
        boolean isFolder =  name.contains(".");
        String packName = isFolder ? name.substring(0, name.indexOf(".")) : name;
        String fileName = isFolder ? name.substring(name.indexOf(".")+1) : "";

        return  getDemandPackName(packName) +"." + fileName;
    }

    private static boolean isInstallTimePack(String packName){
        // The list stays empty until loadInstallTimesConfig runs, so before initModule no name is
        // remapped.
        return mInstallPacks.contains(packName);
    }
    //安装时资源包列表，读取自 assets/install_modules
    private static final List<String> mInstallPacks = new ArrayList<>();
    private static void loadInstallTimesConfig(){
        // Clearing first makes each initModule call replace the list instead of growing it.
        // Entries are trimmed, and any read or parse failure is swallowed, keeping whatever
        // entries were read before it.
        mInstallPacks.clear();
        try{
            String content = FileUtil.read(GlobalHelper.getmCurrentActivity().getAssets().open("install_modules"));
            JSONArray array = new JSONArray(content);
            for(int i=0;i<array.length();i++){
                mInstallPacks.add(array.getString(i).trim());
            }
        }catch (Throwable e){
            //ignore
        }
    }
}

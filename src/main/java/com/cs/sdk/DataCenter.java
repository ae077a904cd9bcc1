/*
 * Stores small SDK values in a private SharedPreferences file and serves read-only settings
 * decoded from a bundled asset. Preference access goes through getAdSpf, which opens the file on
 * first use from GlobalHelper's activity unless InitSp has already opened it from a given context.
 * Getters fall back to the caller's default when no preferences are available, and setters write
 * asynchronously with apply. Config reads call loadCha first, which fills the static cache map
 * once for the process. A game-launch counter and a first-entry timestamp live under fixed keys
 * shared by addGameTimes, isFirstGame and setFirstEnter.
 */
package com.cs.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class DataCenter {
    /**
     * Shared by every getter and setter; it is set once, either by InitSp or on the first getAdSpf
     * call.
     */
    private static SharedPreferences adSpf = null;

    /**
     * Holds trimmed key/value pairs from the decoded asset; its being non-empty is the signal that
     * loadCha has already succeeded.
     */
    private static HashMap<String, String> cache = new HashMap<>();
    public DataCenter() {
    }

    private static HashMap<String, String> chargeCache = new HashMap<>();


    /**
     * A missing counter reads as 0, so the first call stores 1; isFirstGame reads the same key.
     */
    public static void addGameTimes(){
        int times = GetIntFromSp("__sdk_game_times__key__",0);
        SetIntToSp("__sdk_game_times__key__",times+1);
    }

    /**
     * Without a prior InitSp, this needs GlobalHelper.setCurrentActivity to have registered an
     * activity first.
     */
    private static SharedPreferences getAdSpf() {
        if (adSpf == null) {
            adSpf = GlobalHelper.getmCurrentActivity().getSharedPreferences("ad_info_file",Context.MODE_PRIVATE);
        }
        return adSpf;
    }
    /**
     * Calling this early lets preference access work before any activity is registered; once the
     * file is open, later calls do nothing.
     */
    public static void InitSp(Context context) {
        if (adSpf == null) {
            adSpf = context.getSharedPreferences("ad_info_file",Context.MODE_PRIVATE);
        }

    }
    public static String GetStringFromSp(String key, String defaultValue){

        SharedPreferences spf = getAdSpf();
        if(spf==null)
            return defaultValue;
        else
            return spf.getString(key, defaultValue);
    }

    /**
     * apply updates memory at once and persists in the background; any exception is printed and
     * swallowed, so callers never see a failure.
     */
    public static void SetStringToSp(String key, String value){

        try{
            SharedPreferences spf = getAdSpf();
            if(spf==null)
                return;
            SharedPreferences.Editor editor = spf.edit();
            editor .putString(key,value);
            editor.apply();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A type mismatch makes getInt throw ClassCastException, for example when the key holds a
     * string; that is caught here and the default is returned.
     */
    public static int GetIntFromSp(String key, int defaultValue){

        try{
            SharedPreferences spf = getAdSpf();
            if(spf==null)
                return defaultValue;
            else
                return spf.getInt(key, defaultValue);
        }catch(Exception e){
            return defaultValue;
        }
    }

    /**
     * Works like SetStringToSp, except that failures are dropped without printing.
     */
    public static void SetIntToSp(String key, int value){

        try{
            SharedPreferences spf = getAdSpf();
            if(spf==null)
                return;
            SharedPreferences.Editor editor = spf.edit();
            editor .putInt(key,value);
            editor.apply();
        }catch(Exception e){

        }
    }

    public static String GetStringFromConfig(String key, String defaultValue){
        return GetStringFromConfig(GlobalHelper.getmCurrentActivity() , key, defaultValue);
    }

    /**
     * The caller's default is returned when the key is absent or loading throws; the chosen value
     * is logged either way.
     */
    public static String GetStringFromConfig(Context context, String key, String defaultValue){
        String val = defaultValue;
        try {
            loadCha(context);
            if (cache.containsKey(key)) {
                val = cache.get(key);
            }
            Logger.d(key + " >>>> " + val);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return val;
    }

    /**
     * The early return means the asset is read at most once per process; an asset that yields no
     * pairs leaves the cache empty, so each later call tries again.
     */
    public static void loadCha(Context context) {
        if (cache.size() > 0) {
            return;
        }
        try {
            Properties properties = new Properties();
            InputStream in = context.getAssets().open("cha.chg");
            // 跳过开头的5个字符
            String content = FileUtil.read(in).substring(5);
            // 解密内容
            String str = FileUtil.readEncrypt(content,-65537);
            // 将字符串转换成输入流
            InputStream input = new ByteArrayInputStream(str.getBytes("UTF-8"));
            // 将内容保存到properties中
            properties.load(input);
            // 关闭字符流
            input.close();
            // 判断是否有键值对
            Enumeration en = properties.propertyNames();
            if (en != null) {
                if (en.hasMoreElements()) {
                    while (en.hasMoreElements()) {
                        // Each entry is handled in its own try, so one bad entry is logged and
                        // skipped while the rest still load.
                        try {
                            String key = en.nextElement().toString();
                            String value = properties.getProperty(key, "");
                            cache.put(key.trim(), value.trim());
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //第一次进入游戏的时候调  设置第一次进入游戏的时间，如果已经有了记录，则进入之后不再记录
    public static void setFirstEnter() {
        // Only an empty stored value lets the write go ahead, so the first recorded time is never
        // overwritten; the time is formatted in the device's default time zone.
        String fgame_time = GetStringFromSp("__sdk_first_enter_game_time__", "");
        if (! "".equalsIgnoreCase(fgame_time)) {
            return;
        }
        SetStringToSp("__sdk_first_enter_game_time__", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    //第一游戏的时候返回true
    public static boolean isFirstGame() {
        // True while the counter is 0 or 1, that is before or just after the first addGameTimes
        // call; after two calls the counter is 2 and this returns false.
        return GetIntFromSp("__sdk_game_times__key__", 0) <= 1;
    }

    /**
     * True only when Utils.getString returns a non-empty project_id; Error is caught as well as
     * Exception, so nothing raised by that lookup escapes and the result is false.
     */
    public static boolean isFcm(Context context) {
        try{
            String pid = Utils.getString(context, "project_id", "");
            return !"".equals(pid);
        }catch (Exception e){
            Logger.e("isFcm>> Excep");
        }catch (Error err){
            Logger.e("isFcm>> Error");
        }
        return false;
    }
}

/*
 * Lenient JSON readers that convert a value through its string form and return the default when
 * the object is null, the key is absent or conversion fails.
 */
package com.cs.sdk.ad;

import com.cs.sdk.Logger;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Example: "1.5" or 1.5 gives 1.5f; "abc" throws NumberFormatException, which is logged with
     * the key and yields defaultVal.
     */
    public static float GetFloat(JSONObject js, String key, float defaultVal) {
        if (js != null && js.has(key)) {
            try {
                Object v = js.get(key);
                if (v == null) {
                    return defaultVal;
                }
                return Float.parseFloat(v.toString());
            } catch (Exception e) {
                Logger.e("JsonUtils GetFloat Exception >> " + key);
                e.printStackTrace();
            }
        }
        return defaultVal;
    }

    /**
     * Integer.parseInt needs a whole-number string, so a stored 3.5 (text "3.5") returns
     * defaultVal instead of being truncated.
     */
    public static int GetInt(JSONObject js, String key, int defaultVal) {
        if (js != null && js.has(key)) {
            try {
                Object v = js.get(key);
                if (v == null) {
                    return defaultVal;
                }
                return Integer.parseInt(v.toString());
            } catch (Exception e) {
                Logger.e("JsonUtils GetInt Exception >> " + key);
                e.printStackTrace();
            }
        }
        return defaultVal;
    }

    /**
     * Any stored type comes back through toString, so a number 7 is returned as "7".
     */
    public static String GetString(JSONObject js, String key, String defaultVal) {
        if (js != null && js.has(key)) {
            try {
                Object v = js.get(key);
                if (v == null) {
                    return defaultVal;
                }
                return v.toString();
            } catch (Exception e) {
                Logger.e("JsonUtils GetString Exception >> " + key);
                e.printStackTrace();
            }
        }
        return defaultVal;
    }

}

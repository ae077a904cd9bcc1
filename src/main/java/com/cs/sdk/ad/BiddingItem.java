/*
 * Turns the JSON job description used for loads and shows into public fields, with opt getters
 * filling in defaults for missing keys.
 */
package com.cs.sdk.ad;

import com.cs.sdk.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingItem {

    public ChannelType plat;

    public PushType type;

    public String appId;

    public String appKey;

    public String appUnit;

    public Boolean bottom;

    public int bgColor;

    public JSONObject revert;

    /**
     * Example: {"channel":"admob","type":2,"unit":"u1"} gives plat admob, type Banner, appUnit
     * "u1", empty appId and appKey, bottom false, bgColor 0 and revert null. Invalid JSON makes
     * the constructor throw, so every field stays null and bgColor 0.
     */
    public static BiddingItem parse(String jsonStr) {

        BiddingItem job = new BiddingItem();

        try {
            JSONObject json = new JSONObject(jsonStr);

            job.plat = ChannelType.paresType(json.optString("channel"));
            job.type = PushType.Parse(json.optInt("type"));
            job.appId = json.optString("appId");
            job.appKey = json.optString("appKey");
            job.appUnit = json.optString("unit");

            job.revert = json.optJSONObject("revert");

            job.bottom = json.optBoolean("bottom");
            job.bgColor = json.optInt("bgColor");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (job.revert == null) {
            Logger.i("revert empty: " + jsonStr);
        }

        return job;
    }

    @Override
    public String toString() {
        return "BiddingItem{" +
                "plat=" + plat +
                ", type=" + type +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appUnit='" + appUnit + '\'' +
                ", bottom=" + bottom +
                ", bgColor=" + bgColor +
                ", revert=" + revert +
                '}';
    }
}

/*
 * Checks that ADNet.LoadServerAdConfig reaches a local AdConfigServer on port 80 and gets back a
 * JSON answer holding code 1, the app id "10001" and version code 1. After the server stops, the
 * same call returns an empty string.
 */
package com.cs.sdk.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import adconfig.AdConfigServer;
import com.cs.sdk.GlobalHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADNetTest {

    @Test
    public void postsAppIdAndVersionToTheConfigServer() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        AdConfigServer server = AdConfigServer.start(80);
        String answer;
        try {
            answer = ADNet.getInstance().LoadServerAdConfig();
        } finally {
            server.stop();
        }
        JSONObject json = new JSONObject(answer);
        assertEquals(1, json.getInt("code"));
        assertEquals("10001", json.getString("appId"));
        assertEquals(1, json.getInt("versionCode"));

        assertEquals("", ADNet.getInstance().LoadServerAdConfig());
    }
}

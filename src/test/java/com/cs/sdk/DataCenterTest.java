/*
 * Checks DataCenter's config lookups and its play-count and first-entry records in the
 * "ad_info_file" preferences, GlobalHelper's channel values, and Logger's dependence on an
 * installed package. Each test runs against a fresh Robolectric activity registered as the current
 * activity. setUp clears DataCenter's cached adSpf before tests read or write preferences, so
 * DataCenter opens the preferences of the current test's application.
 */
package com.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    private Activity game;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        Wait.clearStatic(DataCenter.class, "adSpf"); // bound to an earlier test's app
        // Opens the same preferences file DataCenter writes, so tests can read its raw keys and
        // seed values directly; mode 0 is private mode.
        sp = game.getSharedPreferences("ad_info_file", 0);
    }

    @Test
    public void configFromChaChg() {
        // Known keys return their configured values; an unknown key such as "adKey" falls back to
        // the caller's default "x".
        assertEquals("10001", DataCenter.GetStringFromConfig("gameId", "x"));
        assertEquals("GOOGLE_PLAY_LICENSE_KEY_PLACEHOLDER", DataCenter.GetStringFromConfig("googlePayId", "x"));
        assertEquals("x", DataCenter.GetStringFromConfig("adKey", "x"));
        assertTrue(DataCenter.isFcm(game));
    }

    @Test
    public void gameTimesAndFirstEnter() {
        // A count of 0 or 1 still counts as a first game; only the second addGameTimes call,
        // giving a stored count of 2, turns isFirstGame false.
        assertTrue(DataCenter.isFirstGame());
        DataCenter.addGameTimes();
        assertTrue(DataCenter.isFirstGame());
        DataCenter.addGameTimes();
        assertFalse(DataCenter.isFirstGame());
        assertEquals(2, sp.getInt("__sdk_game_times__key__", 0));

        DataCenter.setFirstEnter();
        String first = sp.getString("__sdk_first_enter_game_time__", "");
        // Expects a "yyyy-MM-dd HH:mm:ss" timestamp; the value is passed as the failure message so
        // a mismatch shows what was stored.
        assertTrue(first, first.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // commit writes synchronously, so the next setFirstEnter sees the seeded value and must
        // leave it in place rather than overwrite it.
        sp.edit().putString("__sdk_first_enter_game_time__", "2020-01-01 00:00:00").commit();
        DataCenter.setFirstEnter();
        assertEquals("2020-01-01 00:00:00", sp.getString("__sdk_first_enter_game_time__", ""));
    }

    @Test
    public void channelValues() {
        // With no channel values set, the name defaults to "none".
        assertEquals("none", GlobalHelper.getChannelName());
        GlobalHelper.setChannelValue("utm_source", "facebook");
        GlobalHelper.setChannelValue("utm_medium", "cpc");
        // The channel name follows the utm_source value, while other keys are read with
        // getChannelSource; an unset key still gives "none".
        assertEquals("facebook", GlobalHelper.getChannelName());
        assertEquals("cpc", GlobalHelper.getChannelSource("utm_medium"));
        assertEquals("none", GlobalHelper.getChannelSource("utm_campaign"));
    }

    @Test
    public void logOnlyWithTheLogPackage() {
        Logger.initLog(game);
        // Logged before the test log package exists, so it must not appear under the tag.
        Logger.i("before");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.joym.log.test";
        shadowOf(game.getPackageManager()).installPackage(info);
        // initLog runs again after the install so the logger sees the newly installed package.
        Logger.initLog(game);
        Logger.i("after");
        assertEquals("after", String.join(",", ShadowLog.getLogsForTag("UnitySDK").stream().map(l -> l.msg).toList()));
    }
}

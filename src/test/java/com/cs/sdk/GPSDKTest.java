/*
 * Exercises GPSDK's Firebase events, remote config getters, review and store-page flows, and
 * toast, dialog and app-detection helpers. Firebase events are read back from log lines under the
 * "FirebaseAnalytics" tag through events(), and toasts and dialogs through Robolectric shadows.
 * Work posted to the main looper runs only when idle() drains it or Wait.until polls, so
 * assertions on asynchronous results come after one of these. setUp clears GPSDK's and
 * DataCenter's cached statics before building a fresh activity.
 */
package com.cs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.cs.sdk.analysis.FirebaseAnalystics;
import com.cs.sdk.fcm.FirebaseRemoteConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSDKTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Static caches from an earlier method would point at that method's Application.
        Wait.clearStatic(DataCenter.class, "adSpf");
        // reviewFlowIsCountedAndReportedOnlyAfterInitAPI needs these null so jumpToGP does nothing
        // until initAPI loads them again.
        Wait.clearStatic(GPSDK.class, "reviewManager");
        Wait.clearStatic(GPSDK.class, "reviewInfo");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
    }

    @Test
    public void firebaseEventsAreNamedByTheCategory() throws Exception {
        FirebaseAnalystics.Send("level_up", "win");
        FirebaseAnalystics.SendJson("shop", "{\"item\":\"sword\",\"price\":5}");
        AdAPIV2.sendFirebaseLog("ad_show", "video");
        GPSDK.sendFirebaseEvent("tutorial", "step1");
        GPSDK.sendJoinGroupPageShow();
        FirebaseAnalystics.SendJson("broken", "{oops"); // bad JSON: the event still goes, bare
        // Events are logged asynchronously, so wait until all six arrive; the list then keeps the
        // call order.
        Wait.until(() -> events().size() == 6);
        // Send, sendFirebaseLog and sendFirebaseEvent put their second argument under "action";
        // SendJson spreads the JSON fields as parameters, and a parse failure leaves none.
        assertEquals(List.of("logEvent level_up {action=win}", "logEvent shop {item=sword, price=5}",
                "logEvent ad_show {action=video}", "logEvent tutorial {action=step1}",
                "logEvent JoinFBGrop {action=Show}", "logEvent broken {}"), events());
    }

    @Test
    public void remoteConfigValuesComeFromTheFetchedTemplate() throws Exception {
        // Before any fetch every getter gives the caller's default.
        assertEquals("none", GPSDK.getRemoteStringParam("lt_bidding_ads", "none"));
        assertEquals(-1, GPSDK.getRemoteLongParam("loadTypeV2", -1));
        assertFalse(GPSDK.getRemoteBooleanParam("sys_events", false));

        // initModule is run on its own thread and joined, but the fetched values still land later,
        // hence the wait on loadTypeV2 below.
        Thread shell = new Thread(FirebaseRemoteConfigManager::initModule); // as the launch shell does
        shell.start();
        shell.join();
        Wait.until(() -> GPSDK.getRemoteLongParam("loadTypeV2", -1) == 1);
        // The value is a JSON array string, so only its opening is checked.
        assertTrue(GPSDK.getRemoteStringParam("lt_bidding_ads", "none").startsWith("[{\"channel\":\"admob\""));
        // The same numeric key read as a double gives exactly 1.0; delta 0 demands an exact match.
        assertEquals(1.0, GPSDK.getRemoteDoubleParam("loadTypeV2", -1), 0);
        assertTrue(GPSDK.getRemoteBooleanParam("sys_events", false));

        // Unknown keys give the default.
        assertEquals("none", GPSDK.getRemoteStringParam("no_such_key", "none"));
        assertEquals(7L, GPSDK.getRemoteLongParam("no_such_key", 7));
        assertEquals(2.5, GPSDK.getRemoteDoubleParam("no_such_key", 2.5), 0);
        assertTrue(GPSDK.getRemoteBooleanParam("no_such_key", true));
    }

    @Test
    public void reviewFlowIsCountedAndReportedOnlyAfterInitAPI() throws Exception {
        // No review info is cached yet, so neither the "_goto_gp_times" counter nor an event is
        // produced.
        GPSDK.jumpToGP(); // before initAPI: nothing happens
        idle();
        assertEquals(0, DataCenter.GetIntFromSp("_goto_gp_times", 0));
        assertTrue(events().isEmpty());

        GPSDK.initAPI(game);
        // Draining the looper delivers the review info that initAPI requested, which jumpToGP
        // needs.
        idle(); // the preloaded review info arrives
        GPSDK.jumpToGP();
        // The counter and the event are written asynchronously, so the test waits for the count to
        // reach 1.
        Wait.until(() -> DataCenter.GetIntFromSp("_goto_gp_times", 0) == 1);
        // The jump event carries an empty action.
        assertEquals(List.of("logEvent GP_COMMNOT_JumpGp {action=}"), events());
    }

    @Test
    public void jumpToGPUpdateOpensTheStorePage() throws Exception {
        Uri page = Uri.parse("market://details?id=com.melvanor.dunkallstar");
        GPSDK.jumpToGPUpdate(); // no store app: any app may take the market link
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(page, open.getData());
        assertNull(open.getPackage());

        // Once the Play Store package is present, the intent is pinned to it.
        install("com.android.vending");
        GPSDK.jumpToGPUpdate();
        open = shadowOf(game).getNextStartedActivity();
        assertEquals(page, open.getData());
        assertEquals("com.android.vending", open.getPackage());
        // Both calls are counted, giving 2, and each logs one event; the second is checked below.
        assertEquals(2, DataCenter.GetIntFromSp("_goto_gp_times", 0));
        Wait.until(() -> events().size() == 2);
        assertEquals("logEvent GP_COMMNOT_JumpGp {action=}", events().get(1));
    }

    @Test
    public void uiHelpersShowToastsAndDialogs() throws Exception {
        GPSDK.showToastT("Progress saved");
        idle();
        assertEquals("Progress saved", ShadowToast.getTextOfLatestToast());

        GPSDK.showTestToast("debug only"); // the test log package is not installed
        idle();
        // The count stays at 1, proving the test toast was suppressed while the package was
        // missing.
        assertEquals(1, ShadowToast.shownToastCount());
        install("com.joym.log.test");
        GPSDK.showTestToast("debug only");
        idle();
        assertEquals("debug only", ShadowToast.getTextOfLatestToast());

        GPSDK.showDialog("Network error");
        idle();
        // The dialog is built on the main looper, so it is read only after idle().
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network error", shadowOf(dialog).getMessage().toString());

        // isInstallFB reports whether the "com.facebook.katana" package is installed.
        assertFalse(GPSDK.isInstallFB());
        install("com.facebook.katana");
        assertTrue(GPSDK.isInstallFB());
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager so package lookups by name find
     * it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /**
     * Messages logged under the "FirebaseAnalytics" tag, in logged order.
     */
    private static List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).toList();
    }

    /**
     * Runs every task currently posted to the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}

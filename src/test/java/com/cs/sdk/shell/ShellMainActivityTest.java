/*
 * Drives ShellMainActivity through its launch flow under Robolectric: it starts from the package's
 * launcher intent, shows a storage-permission dialog, handles the system answer, shows a consent
 * form and then starts the game activity by the action com.cs.gameAct and finishes itself. The
 * helpers idle the main looper after every step, because dialogs, toasts and listener calls are
 * posted there and appear only after idling. State shared between launches lives in the
 * ad_info_file SharedPreferences, the granted permissions and the obtained consent, so later
 * launches in the same test can skip dialogs. Further tests use the buttons on the game test
 * screen and GPPrivacy.showPrivacy on its own.
 */
package com.cs.sdk.shell;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cs.sdk.AdAPI;
import com.cs.sdk.AppBundleHelper;
import com.cs.sdk.DataCenter;
import com.cs.sdk.Wait;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.ad.BiddingItem;
import com.cs.sdk.inf.AdEventListener;
import com.cs.sdk.privacy.GPPrivacy;
import com.cs.sdk.test.TestBaseActivity;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellMainActivityTest {
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DataCenter keeps its preferences in a static field that would otherwise outlive one
        // test's application, so it is reset here.
        Wait.clearStatic(DataCenter.class, "adSpf");
    }

    private SharedPreferences sp() {
        return app.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
    }

    private ActivityController<ShellMainActivity> launch() {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest no longer makes ShellMainActivity the launcher activity.
        assertEquals(ShellMainActivity.class.getName(), main.getComponent().getClassName());
        // setup() runs create, start and resume, so launch-time work and onResume registration
        // have both happened before the looper is idled.
        ActivityController<ShellMainActivity> c = Robolectric.buildActivity(ShellMainActivity.class, main).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Title of the dialog on screen, or null. */
    private static String dialog() {
        idle();
        // The latest dialog may already be dismissed, so only a dialog that is still showing
        // counts; otherwise the result is null.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getTitle()) : null;
    }

    private static void tap(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Answers the last system permission request: granted, or denied with the given rationale. */
    private void answer(Activity a, boolean granted, boolean rationale) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Result codes stay 0, which is PERMISSION_GRANTED, in the granted case.
        int[] res = new int[r.requestedPermissions.length];
        for (int i = 0; i < res.length; i++) {
            if (granted) {
                shadowOf(app).grantPermissions(r.requestedPermissions[i]);
            } else {
                res[i] = PackageManager.PERMISSION_DENIED;
                // Denial with rationale false is how Android reports "don't ask again"; with
                // rationale true the permission may still be asked for.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(r.requestedPermissions[i], rationale);
            }
        }
        // Robolectric does not deliver the result by itself, so the activity's callback is invoked
        // directly with the request's own code and permissions.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
        idle();
    }

    /** Answers the consent form and checks the game activity was started and the shell finished. */
    private Intent consentThenGame(Activity shell) {
        assertEquals("Consent form", dialog());
        tap(BUTTON_POSITIVE);
        return assertGameStarted(shell);
    }

    private Intent assertGameStarted(Activity shell) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The game is started through an action, not a class; resolving it shows that the manifest
        // maps that action to TestBaseActivity.
        assertEquals("com.cs.gameAct", next.getAction());
        assertEquals(TestBaseActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(shell.isFinishing());
        // The static instance must be cleared once the shell finishes.
        assertNull(ShellMainActivity.instance);
        return next;
    }

    @Test
    public void launchCountsStartsServicesAsksPermissionThenConsentThenGame() throws Exception {
        // A stored count of 4 must become 5 after one launch.
        sp().edit().putInt("__sdk_game_times__key__", 4).commit();
        ActivityController<ShellMainActivity> c = launch();
        ShellMainActivity shell = c.get();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast != null && !toast.isEmpty());
        assertEquals(5, sp().getInt("__sdk_game_times__key__", 0));
        // These flags are written asynchronously during launch, so the test waits for both to
        // reach 1 instead of reading them at once.
        Wait.until(() -> sp().getInt("loadTypeV2", -1) == 1 && sp().getInt("sys_events_send", -1) == 1);
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.startsWith("FCM Token:")));
        assertTrue(FacebookSdk.isInitialized());

        // onResume registered the asset-pack listener; onPause drops it
        List<String> heard = new ArrayList<>();
        AppBundleHelper.AppBundleDownloadListener l = (p, s, log) -> heard.add(p + ":" + s);
        AppBundleHelper.downloadAssets("nopack", l);
        idle();
        // A pack name that does not exist reports FAILED to a listener while the activity is
        // resumed.
        assertEquals(List.of("nopack:FAILED"), heard);
        c.pause();
        AppBundleHelper.downloadAssets("nopack", l);
        idle();
        assertEquals(1, heard.size());
        // The activity is resumed again so that the permission dialog is still showing for the
        // steps below.
        c.resume();

        assertEquals("Request Permission", dialog());
        tap(BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest r = shadowOf(shell).getLastRequestedPermission();
        // The positive button requests both storage permissions in one request.
        assertArrayEquals(STORAGE, r.requestedPermissions);
        answer(shell, true, false);
        consentThenGame(shell);
    }

    @Test
    public void deniedPermissionMayBeAskedAgain() throws Exception {
        ShellMainActivity shell = launch().get();
        tap(BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest first = shadowOf(shell).getLastRequestedPermission();
        answer(shell, false, true);
        assertEquals("Permission Denied", dialog());
        tap(BUTTON_NEGATIVE); // Ask Again
        ShadowActivity.PermissionsRequest again = shadowOf(shell).getLastRequestedPermission();
        // A different request object shows that Ask Again issued a new system request.
        assertNotSame(first, again);
        assertArrayEquals(STORAGE, again.requestedPermissions);
        answer(shell, false, true);
        assertEquals("Permission Denied", dialog());
        tap(BUTTON_POSITIVE); // Enter Game
        consentThenGame(shell);
        // still askable: a later launch asks first again
        launch();
        assertEquals("Request Permission", dialog());
    }

    @Test
    public void dontAskAgainGoesOnAndLaterLaunchGoesStraightToGame() throws Exception {
        ShellMainActivity shell = launch().get();
        tap(BUTTON_POSITIVE);
        // Denied without rationale: no Permission Denied dialog, and the flow goes straight on to
        // consent.
        answer(shell, false, false);
        consentThenGame(shell);
        shell = launch().get();
        // Neither the permission dialog nor the consent form appears again, because the permission
        // can no longer be asked and consent was already given.
        assertNull(dialog());
        assertGameStarted(shell);
    }

    @Test
    public void grantedPermissionsGoStraightToConsent() throws Exception {
        // With both permissions already held, the permission dialog is skipped.
        shadowOf(app).grantPermissions(STORAGE);
        consentThenGame(launch().get());
    }

    private static Button button(View v, String text) {
        // Depth-first search of the view tree for the first Button whose text matches exactly; it
        // returns null when none matches.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void testScreenButtonsWork() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<ShellMainActivity> c = launch();
        ShellMainActivity shell = c.get();
        Intent game = consentThenGame(shell);
        // The shell is fully destroyed before the game screen is built, yet the next assert
        // expects GlobalHelper still to hold the shell as the current activity.
        c.pause().stop().destroy();
        View screen = Robolectric.buildActivity(TestBaseActivity.class, game).setup().get().getWindow().getDecorView();
        idle();
        assertSame(shell, GlobalHelper.getmCurrentActivity());
        List<String> events = new ArrayList<>();
        AdAPI.registerGlobalAdEventsListener(new AdEventListener() {
            // Each callback records a short tag so that the full order of ad events can be
            // compared in one assert.
            public void onLoadSuccess(int code, String msg, BiddingItem it) { events.add("loaded " + it.appUnit); }
            public void onLoadFail(int code, String msg, BiddingItem it) { events.add("loadFail " + msg); }
            public void onStartShow(BiddingItem it) { events.add("show"); }
            public void onPlaySuccess(int code, String msg, BiddingItem it) { events.add("played"); }
            public void onPlayFail(int code, String msg, BiddingItem it) { events.add("playFail " + msg); }
            public void onClose(BiddingItem it) { events.add("close"); }
        });

        button(screen, "GooglePlay").performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Opening the store also increments this counter from 0 to 1.
        assertEquals(1, sp().getInt("_goto_gp_times", 0));

        button(screen, "普通计费点").performClick();
        // The result toast arrives asynchronously, after the billing flow answers, so the test
        // waits for it.
        Wait.until(() -> "支付结果: false".equals(ShadowToast.getTextOfLatestToast()));
        button(screen, "包月").performClick();
        // This button's toast is shown synchronously, so it is checked without waiting.
        assertEquals("暂未实现", ShadowToast.getTextOfLatestToast());

        for (String b : new String[]{"admob插屏加载", "admob插屏播放", "admob视频加载", "admob视频播放"}) {
            button(screen, b).performClick();
            idle();
        }
        // Each load-then-play pair yields loaded, show, played and close, in order, first for the
        // interstitial unit and then for the video unit.
        assertEquals(List.of("loaded YOUR_ADMOB_INTERSTITIAL_UNIT_ID", "show", "played", "close",
                "loaded YOUR_ADMOB_VIDEO_UNIT_ID", "show", "played", "close"), events);
    }

    @Test
    public void showPrivacyAnswers() throws Exception {
        // showPrivacy needs a current activity to show its form on.
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        List<Boolean> got = new ArrayList<>();
        GPPrivacy.showPrivacy(got::add);
        assertEquals("Consent form", dialog());
        // No answer is delivered while the form is still open.
        assertTrue(got.isEmpty());
        tap(BUTTON_NEGATIVE); // either answer closes the form
        GPPrivacy.showPrivacy(got::add); // consent already obtained: no form
        assertNull(dialog());
        GlobalHelper.setCurrentActivity(null); // no activity: the update throws
        GPPrivacy.showPrivacy(got::add);
        idle();
        // The answers are true after the form closes, true when consent was already obtained, and
        // false when no activity makes the update throw.
        assertEquals(List.of(true, true, false), got);
    }
}

/*
 * Starts the app the way the launcher would and prints what a user would see while tapping through
 * it. The launcher activity is found from the package manager, built by class name with its launch
 * intent, and then driven through a toast, a dialog, a runtime permission request and a second
 * dialog. After that, the activity it started is resolved, built and scanned for buttons. settle()
 * runs after each step so that background work, and whatever it posts to the main looper, has
 * finished before the shadows are read. The order matters: getLatestDialog and
 * getLastRequestedPermission each report only the most recent one.
 */
package com.cs.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and prints what the
 * screen shows while a user taps through it: ./run.sh start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the intent for the activity the manifest marks as the
        // launcher, so the class to start comes from the manifest rather than from this code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // The class is loaded by the name in the intent, and setup() takes it through create,
        // start and resume with that same intent, as a real launch would.
        Activity shell = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // After settle the newest dialog is the one the shell opened; show prints it and returns
        // it so the next lines can tap its positive button.
        AlertDialog dialog = show((AlertDialog) ShadowAlertDialog.getLatestDialog());

        System.out.println("> tap \"" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The tap makes the shell request runtime permissions; the shadow records the last request
        // and the permission names it asked for.
        String[] asked = shadowOf(shell).getLastRequestedPermission().requestedPermissions;
        System.out.println("system asks for: " + Arrays.toString(asked));
        System.out.println("> allow");
        // Granting through the application shadow makes later permission checks pass, but the
        // activity callback still has to be delivered by hand.
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // requested permission is reported as granted.
        int[] granted = new int[asked.length];
        // The request code is read back from the recorded request so the shell matches this result
        // to the request it made.
        shell.onRequestPermissionsResult(shadowOf(shell).getLastRequestedPermission().requestCode, asked, granted);
        settle();

        // The permission result leads to a second dialog, which now replaces the first as the
        // latest one.
        dialog = show((AlertDialog) ShadowAlertDialog.getLatestDialog());
        System.out.println("> tap \"" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // getNextStartedActivity takes the intent the shell passed to startActivity after the
        // second tap.
        Intent next = shadowOf(shell).getNextStartedActivity();
        // The intent names an action rather than a class, so the package manager resolves it;
        // MATCH_DEFAULT_ONLY keeps only activities whose filters include the DEFAULT category.
        ResolveInfo game = app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
        System.out.println("started: action " + next.getAction() + " -> " + game.activityInfo.name);
        System.out.println("shell finishing: " + shell.isFinishing());

        // The game activity is built with the very intent the shell sent, so it sees the same
        // action and extras.
        Activity screen = Robolectric.buildActivity(Class.forName(game.activityInfo.name).asSubclass(Activity.class), next)
                .setup().get();
        settle();
        System.out.println("game screen buttons:");
        printButtons(screen.getWindow().getDecorView());
    }

    /**
     * Prints the title and message, then the positive and negative buttons in that order; a button
     * that is missing or not VISIBLE is skipped, so a one-button dialog prints a single line.
     */
    private static AlertDialog show(AlertDialog dialog) {
        System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                System.out.println("  [" + button.getText() + "]");
            }
        }
        return dialog;
    }

    /**
     * Walks the view tree depth first and prints each Button's text, recursing into every
     * ViewGroup child in index order.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lets background work (token, Remote Config) finish and runs what it posted to the UI. */
    static void settle() throws InterruptedException {
        // Ten rounds of running the main looper with a 50 ms sleep give background threads about
        // half a second to post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Acts for the user and the system in tests: runs the main looper, polls for answers from
 * background work, reads the latest toast and dialog, taps dialog buttons and answers permission
 * requests. Helpers that click run the looper afterwards, so posted work is done before the caller
 * checks anything.
 */
package com.elmemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a user or the system does to the app under test. */
final class Host {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so a true one returns at once. Otherwise it
        // makes up to 200 rounds of a 25 ms sleep plus a looper run, about 5 s, before failing
        // with the last toast.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) throw new AssertionError("timed out; last toast: " + toast());
            Thread.sleep(25);
            idle();
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) throws InterruptedException {
        // The expected text is the receiver, so a null toast text compares as unequal instead of
        // throwing.
        await(() -> text.equals(toast()));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest AlertDialog (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
    static void tap(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static void tapOk() {
        tap(DialogInterface.BUTTON_POSITIVE);
    }

    /** The system's answer to the last permission request: grant those listed, refuse the rest. */
    static void answerPermissions(Activity activity, String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> yes = Arrays.asList(granted);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            // Granting on the application as well keeps later permission checks in line with the
            // results delivered.
            if (yes.contains(permission)) shadowOf(activity.getApplication()).grantPermissions(permission);
            results[i] = yes.contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The results go straight to the activity, in the order the permissions were requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }
}

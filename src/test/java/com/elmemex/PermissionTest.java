/*
 * Robolectric tests of the permission flow, as seen from the ruler home screen and
 * PermissionUtils. A click first shows an explanation dialog, and OK moves on to the system
 * request. The answer then opens the screen, shows a toast, or offers the app's settings page.
 * Host drives the dialogs and answers the request. Started activities are read from the activity's
 * shadow, which hands out each started Intent once.
 */
package com.elmemex;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.elmemex.base.util.permission.PermissionUtils;
import com.elmemex.measure.R;
import com.elmemex.ui.CycleRulerActivity;
import com.elmemex.ui.RulerHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void explainThenAskThenOpenOnGrant() {
        RulerHomeActivity activity = Robolectric.buildActivity(RulerHomeActivity.class).setup().get();
        activity.findViewById(R.id.cycleRulerBtn).performClick();
        // Cancelling the explanation must start nothing, not even the system request.
        Host.tap(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.cycleRulerBtn).performClick();
        // After OK on the explanation, a dialog stays showing until the request is answered.
        Host.tapOk();
        assertTrue(Host.dialog().isShowing());
        Host.answerPermissions(activity, Manifest.permission.CAMERA);
        assertFalse(Host.dialog().isShowing());
        assertEquals(CycleRulerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the camera already granted, a click opens the ruler at once, with no dialog to
        // answer.
        activity.findViewById(R.id.cycleRulerBtn).performClick();
        assertEquals(CycleRulerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalRunsTheDenialAndSaysSo() {
        RulerHomeActivity activity = Robolectric.buildActivity(RulerHomeActivity.class).setup().get();
        activity.findViewById(R.id.compassBtn).performClick();
        Host.tapOk();
        // This answer must reach the denial path: a toast, and no compass started.
        Host.answerPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("缺少权限,请手动开启该权限", Host.toast());
        // Only the system's request was started, not the compass.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permanentRefusalOffersSettingsNamingThePermissions() {
        RulerHomeActivity activity = Robolectric.buildActivity(RulerHomeActivity.class).setup().get();
        // A one-element array lets the lambda record that it ran, since Java lambdas only capture
        // effectively final locals.
        boolean[] ran = {false};
        PermissionUtils.INSTANCE.askPermission(activity, "需要相机和麦克风",
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), () -> {
                    ran[0] = true;
                    return Unit.INSTANCE;
                });
        Host.tapOk();
        // Answering with no permission refuses both. The callback must not run, and a second
        // dialog asks about going to settings.
        Host.answerPermissions(activity);
        assertFalse(ran[0]);
        assertEquals("缺少相机和麦克风权限，是否前往开启？",
                ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString());
        // OK on that dialog opens this app's details page in system settings, addressed by a
        // package: URI.
        Host.tapOk();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}

/*
 * Drives LoginActivity under Robolectric. Each test starts ServiceStandIn, grants chosen
 * permissions and launches the activity from the manifest's launch intent with a fixed device id,
 * then checks what the screen shows or starts. The permission tests feed results to
 * onRequestPermissionsResult by hand and click the buttons of the dialog that follows. The login
 * tests type credentials, click the login card and wait with ServiceStandIn.waitForTasks before
 * reading the dialog, the started activity or Utils.user.
 */
package com.example.stfapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set as the device id before the activity is created, so the screen can show it once
     * READ_PHONE_STATE is granted.
     */
    static final String IMEI = "356938035643809";
    /**
     * What the activity must ask for when only READ_PHONE_STATE is held: the four others, in this
     * order, since assertArrayEquals compares position by position.
     */
    static final String[] OTHER_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * Every permission named in these tests, granted in the login tests so that no request is left
     * to answer.
     */
    static final String[] ALL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE};

    LoginActivity activity;

    @Before
    public void startStandIn() throws Exception {
        // Runs before every test, so each starts with ServiceStandIn in its start state.
        ServiceStandIn.start();
    }

    /** Starts the launcher activity of the manifest on a device with this IMEI. */
    LoginActivity launch(String... grantedPermissions) {
        // Granted before the activity is built, because the activity checks permissions while
        // starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grantedPermissions);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher is not LoginActivity, so this helper also checks the
        // manifest entry.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcher);
        // Must be set on the telephony shadow before setup, because setup runs onCreate, which
        // reads the id and shows it.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // setup runs create, start and resume and makes the activity visible.
        activity = controller.setup().get();
        return activity;
    }

    void logIn(String userName, String password) {
        ((EditText) activity.findViewById(R.id.a1_editText_userName)).setText(userName);
        ((EditText) activity.findViewById(R.id.a1_editText_password)).setText(password);
        // The login action hangs on the card view, not on a Button.
        activity.findViewById(R.id.a1_cardView_login).performClick();
    }

    @Test
    public void startShowsVersionAndImeiAndAsksForTheMissingPermissions() {
        // With only READ_PHONE_STATE granted, the IMEI is shown and the request made at start
        // lists just the other four.
        launch(Manifest.permission.READ_PHONE_STATE);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.a1_textView_version)).getText().toString());
        assertEquals(IMEI, ((TextView) activity.findViewById(R.id.a1_textView_imei)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(LoginActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode);
        assertArrayEquals(OTHER_PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void deniedPermissionAsksAgainOnOkAndClosesOnNo() {
        launch();
        // Without READ_PHONE_STATE the IMEI field stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.a1_textView_imei)).getText().toString());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED; // READ_PHONE_STATE, the others granted
        // Robolectric does not answer the request itself, so the results are delivered by calling
        // the callback directly.
        activity.onRequestPermissionsResult(LoginActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, asked, results);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Required Permissions Denied!", ServiceStandIn.title(dialog));
        // OK asks again, now only for the one still denied, and the activity stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs what the click posted to the main looper before the request is read back.
        ServiceStandIn.idle();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(!activity.isFinishing());

        // A second denial brings the dialog again, and its negative button finishes the activity.
        activity.onRequestPermissionsResult(LoginActivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ServiceStandIn.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goodCredentialsOpenTheFormScreen() throws Exception {
        launch(ALL_PERMISSIONS);
        // inspector1 with pass123 is the pair the service accepts; the login completes only after
        // waitForTasks.
        logIn("inspector1", "pass123");
        ServiceStandIn.waitForTasks();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful login also sets Utils.user, with the display name taken from the service's
        // answer.
        assertEquals("Ravi Kumar", com.example.stfapplication.utils.Utils.user.getName());
    }

    @Test
    public void refusedLoginShowsTheServiceReason() throws Exception {
        launch(ALL_PERMISSIONS);
        logIn("inspector1", "wrong");
        ServiceStandIn.waitForTasks();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Authentication Error!", ServiceStandIn.title(dialog));
        // The dialog message is the refusal reason from the service, word for word.
        assertEquals("Invalid password for user inspector1.", ServiceStandIn.message(dialog));
        // No next activity means the screen stayed on login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginOfflineShowsTheNoInternetAlert() throws Exception {
        launch(ALL_PERMISSIONS);
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isOnline false, so the alert appears at once without
        // any background wait.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        logIn("inspector1", "pass123");
        assertEquals("No Internet!", ServiceStandIn.title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void blankFieldGetsTheErrorUserNameFirst() {
        launch(ALL_PERMISSIONS);
        EditText userName = activity.findViewById(R.id.a1_editText_userName);
        EditText password = activity.findViewById(R.id.a1_editText_password);
        // With both fields blank only the user name gets an error: the check stops at the first
        // blank field.
        assertTrue(!activity.checkFinalSubmissionValidity());
        assertEquals("UserName can not be left blank.", userName.getError().toString());
        assertNull(password.getError());

        userName.setText("inspector1");
        // Each field's error appears only once the fields before it are filled.
        assertTrue(!activity.checkFinalSubmissionValidity());
        assertEquals("Password can not be left blank.", password.getError().toString());
        password.setText("pass123");
        assertTrue(activity.checkFinalSubmissionValidity());
    }
}

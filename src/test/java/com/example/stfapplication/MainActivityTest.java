/*
 * Drives MainActivity, the inspection form screen, under Robolectric against ServiceStandIn and
 * UtilityServiceStub. setUp starts ServiceStandIn, grants location and camera and sets Utils.user.
 * Each test then opens the screen, which downloads both division lists, and walks the form in the
 * order the screen demands: a GPS fix first, then the consumer choice, the area type, the region
 * spinners level by level, and the two photos. Background work is awaited with waitForTasks and
 * main-thread work with idle, after which the test reads views, stfForm, the local database or the
 * inspections the stub recorded.
 */
package com.example.stfapplication;

import static com.example.stfapplication.ServiceStandIn.idle;
import static com.example.stfapplication.ServiceStandIn.message;
import static com.example.stfapplication.ServiceStandIn.title;
import static com.example.stfapplication.ServiceStandIn.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.stfapplication.Process.Process;
import com.example.stfapplication.model.User;
import com.example.stfapplication.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import utilitystub.UtilityServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    /**
     * Kept so that getLocationShowsTheDeviceFix can drive the lifecycle on down to destroy.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ServiceStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // A user must be set because submission sends its user name, recorded as STF_ID.
        logInAs("inspector1");
    }

    @After
    public void restoreStandIn() {
        // Undoes answerAll and any other change a test made to ServiceStandIn, so later tests get
        // normal answers.
        ServiceStandIn.restore();
    }

    /**
     * Only the user name is set; the other User fields stay null.
     */
    static void logInAs(String userName) {
        User user = new User();
        user.setUserName(userName);
        Utils.setUser(user);
    }

    void open() throws Exception {
        // setup runs the whole start-up lifecycle, and waitForTasks lets the two division
        // downloads it starts finish before a test looks at the spinner.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForTasks();
    }

    static String item(Spinner spinner, int position) {
        // Adapter items are the shown strings; position 0 holds the placeholder, such as Select
        // Division.
        return (String) spinner.getAdapter().getItem(position);
    }

    void click(int id) {
        // idle afterwards runs anything the click posted to the main looper.
        activity.findViewById(id).performClick();
        idle();
    }

    void getLocation() {
        // The click registers for GPS updates on activity.locationManager, and simulateLocation
        // then delivers this fix to that listener.
        click(R.id.a2_cardView_getLocation);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(28.6139);
        location.setLongitude(77.209);
        location.setTime(System.currentTimeMillis());
        shadowOf(activity.locationManager).simulateLocation(location);
        idle();
    }

    /** Picks the area type, then the region at each position, each level downloaded from the stand-in. */
    void pickRegion(int areaTypeButton, int division, int subDivision, int section) throws Exception {
        // The area type comes first, because a division picked without one is rejected (see
        // areaTypeSwapsTheDivisionsAndIsNeededFirst).
        click(areaTypeButton);
        activity.spinner_division.setSelection(division);
        // Waiting after the division and subdivision picks lets the download of the next level
        // finish; the section pick downloads nothing, so idle is enough.
        waitForTasks();
        activity.spinner_subDivision.setSelection(subDivision);
        waitForTasks();
        activity.spinner_section.setSelection(section);
        idle();
    }

    /** Takes the photo of a slot with the device's camera app, which answers a small bitmap. */
    void takePhoto(int takeButton) {
        PackageManager packageManager = activity.getPackageManager();
        // A camera activity with an IMAGE_CAPTURE filter is registered so the capture intent
        // resolves; CATEGORY_DEFAULT is required for an implicit intent to match.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(packageManager).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(camera, filter);

        click(takeButton);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Without EXTRA_OUTPUT the camera answers a small bitmap in the data extra; its width of
        // 160 is checked again when the photo is viewed.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        // receiveResult hands this result to the activity's onActivityResult as the answer to the
        // same capture intent.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, data);
        idle();
    }

    void fillCompleteForm() throws Exception {
        open();
        // Location must come first, because the consumer choices below are refused without it.
        getLocation();
        // No marks the person UNAUTHORIZED and leaves the consumer id out.
        click(R.id.a2_textView_discomConNo);
        activity.editText_name.setText("Asha Verma");
        activity.editText_address.setText("1 Main Road");
        activity.editText_mobNo.setText("9876501234");
        // RAPDRP division 2, subdivision 1 and section 1 give the ids 202, 2021 and 20211 checked
        // in completeFormIsSentAndRecorded.
        pickRegion(R.id.a2_radioButton_rapdrp, 2, 1, 1);
        takePhoto(R.id.a2_cardView_takePhoto1);
        takePhoto(R.id.a2_cardView_takePhoto2);
    }

    @Test
    public void startDownloadsBothDivisionListsAndShowsNonRapdrp() throws Exception {
        open();
        // Three entries: the placeholder and two NONRAPDRP divisions, the list shown before any
        // area type is picked.
        assertEquals(3, activity.spinner_division.getAdapter().getCount());
        assertEquals("Select Division", item(activity.spinner_division, 0));
        assertEquals("Central Division", item(activity.spinner_division, 1));
        // The downloads at start filled the database with both lists, read back here through
        // Process.
        Process process = new Process(activity);
        assertEquals("101", process.getNonRapdrpDivisionListFromDB().get(0).getDivisionCode());
        assertEquals("Port Division", process.getRapdrpDivisionListFromDB().get(1).getDivisionName());
    }

    @Test
    public void failedDivisionDownloadSaysSo() throws Exception {
        // Every service call now fails with HTTP 500, so the division downloads at start store
        // nothing.
        ServiceStandIn.answerAll(500, "Service Unavailable");
        open();
        assertEquals("We are facing problems in fetching Division data.", message(ShadowDialog.getLatestDialog()));
        // No adapter at all is set when the download fails.
        assertNull(activity.spinner_division.getAdapter());
        // A lookup the billing service refuses, then an area type: its divisions from the
        // database, still empty.
        ServiceStandIn.restore();
        getLocation();
        click(R.id.a2_textView_discomConYes);
        search("112345679");
        assertEquals("Server Error!", title(ShadowDialog.getLatestDialog()));
        click(R.id.a2_radioButton_rapdrp);
        assertEquals(1, activity.spinner_division.getAdapter().getCount());
        assertEquals("Select Division", item(activity.spinner_division, 0));
    }

    @Test
    public void areaTypeSwapsTheDivisionsAndIsNeededFirst() throws Exception {
        open();
        getLocation();
        click(R.id.a2_textView_discomConNo);
        // With no area type chosen yet, the division pick is undone rather than stored.
        activity.spinner_division.setSelection(1);
        idle();
        assertEquals("Area Type Error!", title(ShadowDialog.getLatestDialog()));
        assertEquals(0, activity.spinner_division.getSelectedItemPosition());
        assertNull(activity.stfForm.getDivisionId());

        // Each radio button both sets stfForm's area type and swaps the division spinner to that
        // type's list from the database.
        click(R.id.a2_radioButton_rapdrp);
        assertEquals("RAPDRP", activity.stfForm.getAreaType());
        assertEquals("City Division", item(activity.spinner_division, 1));
        click(R.id.a2_radioButton_nonrapdrp);
        assertEquals("NONRAPDRP", activity.stfForm.getAreaType());
        assertEquals("Central Division", item(activity.spinner_division, 1));
    }

    @Test
    public void regionCascadeDownloadsEachLevel() throws Exception {
        open();
        getLocation();
        click(R.id.a2_textView_discomConNo);
        // Positions 1, 2 and 1 pick NONRAPDRP division 101, its subdivision 1012 and that
        // subdivision's section 10121; each child code extends its parent's code by one digit.
        pickRegion(R.id.a2_radioButton_nonrapdrp, 1, 2, 1);
        assertEquals(3, activity.spinner_subDivision.getAdapter().getCount());
        assertEquals("Central SubDivision II", item(activity.spinner_subDivision, 2));
        assertEquals(2, activity.spinner_section.getAdapter().getCount());
        assertEquals("Temple Section", item(activity.spinner_section, 1));
        assertEquals("101", activity.stfForm.getDivisionId());
        assertEquals("1012", activity.stfForm.getSubDivisionId());
        assertEquals("10121", activity.stfForm.getSectionId());

        // Back to the placeholder and the same division again: its subdivisions, not an empty list.
        activity.spinner_division.setSelection(0);
        idle();
        activity.spinner_division.setSelection(1);
        // Reselecting the division downloads its subdivisions again, so the test waits for that
        // download.
        waitForTasks();
        assertEquals(3, activity.spinner_subDivision.getAdapter().getCount());
        activity.spinner_subDivision.setSelection(1);
        waitForTasks();
        assertEquals("Market Section", item(activity.spinner_section, 1));
        // Another division, then its subdivision at the position used before: that one's sections.
        activity.spinner_division.setSelection(2);
        waitForTasks();
        activity.spinner_subDivision.setSelection(1);
        waitForTasks();
        assertEquals(2, activity.spinner_section.getAdapter().getCount());
        assertEquals("River Section", item(activity.spinner_section, 1));
    }

    @Test
    public void getLocationShowsTheDeviceFix() throws Exception {
        open();
        getLocation();
        // The fix is shown as the plain decimal text of each coordinate.
        assertEquals("28.6139", activity.textView_lat.getText().toString());
        assertEquals("77.209", activity.textView_long.getText().toString());
        assertEquals(View.VISIBLE, activity.linearLayout_location.getVisibility());
        assertEquals("28.6139", activity.stfForm.getLatitude());
        LocationManager locationManager = activity.locationManager;
        // Taking the activity down to destroy must unregister its GPS listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void discomConsumerYesAndNoShowTheirFormAfterGetLocation() throws Exception {
        open();
        // Without a fix the Yes choice only shows the Location! alert, and the details stay
        // hidden.
        click(R.id.a2_textView_discomConYes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location!", title(dialog));
        assertEquals("Please Click on GET LOCATION to continue", message(dialog));
        assertEquals(View.GONE, activity.linearLayout_details.getVisibility());

        getLocation();
        click(R.id.a2_textView_discomConYes);
        assertEquals(View.VISIBLE, activity.linearLayout_conId.getVisibility());
        assertEquals(View.VISIBLE, activity.linearLayout_details.getVisibility());
        assertEquals(View.VISIBLE, activity.cardView_send.getVisibility());
        assertEquals("AUTHORIZED", activity.stfForm.getUserType());

        // Choosing No after Yes hides the consumer id row and stores a single space as the id.
        click(R.id.a2_textView_discomConNo);
        assertEquals(View.GONE, activity.linearLayout_conId.getVisibility());
        assertEquals(View.VISIBLE, activity.linearLayout_photo1.getVisibility());
        assertEquals("UNAUTHORIZED", activity.stfForm.getUserType());
        assertEquals(" ", activity.stfForm.getConId());
    }

    void search(String conId) throws Exception {
        // Types the id and clicks search; waitForTasks then waits for the consumer lookup.
        activity.editText_conId.setText(conId);
        click(R.id.a2_cardView_searchCon);
        waitForTasks();
    }

    @Test
    public void consumerSearchFillsTheForm() throws Exception {
        open();
        getLocation();
        click(R.id.a2_textView_discomConYes);
        // An empty id is refused on the field itself, with no lookup.
        search("");
        assertEquals("Enter a valid Consumer Id", activity.editText_conId.getError().toString());

        // A found consumer fills name, address and mobile, shows the section as text in place of
        // the spinners, sets the area type radio and copies the section id into stfForm.
        search("2000000011");
        assertEquals("Sita Devi", activity.editText_name.getText().toString());
        assertEquals("12 Station Road", activity.editText_address.getText().toString());
        assertEquals("9876543210", activity.editText_mobNo.getText().toString());
        assertEquals("Station Section", activity.textView_section.getText().toString());
        assertEquals(View.GONE, activity.spinner_division.getVisibility());
        assertTrue(activity.radioButton_nonRapdrp.isChecked());
        assertEquals("10112", activity.stfForm.getSectionId());

        // 412345678, nine digits starting with 4, is a RAPDRP number by the rules in
        // consumerNumberRulesSetTheAreaType, and the RAPDRP radio follows.
        search("412345678");
        assertEquals("Mohan Lal", activity.editText_name.getText().toString());
        assertEquals("4 Canal Street", activity.editText_address.getText().toString());
        assertTrue(activity.radioButton_rapdrp.isChecked());
        assertEquals("412345678", activity.stfForm.getConId());

        // The service refuses this id, which brings the Server Error alert.
        search("112345679");
        assertEquals("Server Error!", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void consumerIdNotAvailableClearsTheIdAndShowsTheRegionSpinners() throws Exception {
        open();
        getLocation();
        click(R.id.a2_textView_discomConYes);
        search("2000000011");
        assertEquals(View.VISIBLE, activity.textView_division.getVisibility());
        // Marking the id not available clears it, stores a single space and swaps the division
        // text back to the region spinners.
        activity.checkBox_conIdAvailable.performClick();
        assertEquals("", activity.editText_conId.getText().toString());
        assertEquals(" ", activity.stfForm.getConId());
        assertEquals(View.VISIBLE, activity.spinner_division.getVisibility());
        assertEquals(View.GONE, activity.textView_division.getVisibility());
    }

    @Test
    public void photosAreTakenViewedAndDeletedPerSlot() throws Exception {
        open();
        getLocation();
        click(R.id.a2_textView_discomConNo);
        // Each row lists a slot's take, view and delete buttons and its frame layout.
        int[][] slots = {{R.id.a2_cardView_takePhoto1, R.id.a2_cardView_viewPhoto1, R.id.a2_cardView_delPhoto1, R.id.a2_linearLayout_photo1},
                {R.id.a2_cardView_takePhoto2, R.id.a2_cardView_viewPhoto2, R.id.a2_cardView_delPhoto2, R.id.a2_linearLayout_photo2}};
        for (int slot = 0; slot < 2; slot++) {
            int[] buttons = slots[slot];
            // Counting shown dialogs tells whether view opened one; with no photo it must open
            // none.
            int shown = ShadowDialog.getShownDialogs().size();
            click(buttons[1]);
            assertEquals("nothing to view yet", shown, ShadowDialog.getShownDialogs().size());

            takePhoto(buttons[0]);
            String photo = slot == 0 ? activity.stfForm.getPhoto1() : activity.stfForm.getPhoto2();
            assertFalse(photo.isEmpty());
            LinearLayout frame = activity.findViewById(buttons[3]);
            // A photo replaces the frame's background1 drawable.
            assertNotEquals(R.drawable.background1, shadowOf(frame.getBackground()).getCreatedFromResId());

            click(buttons[1]);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            ImageView photoView = ShadowDialog.getLatestDialog().findViewById(R.id.d1_imageView_photo);
            Bitmap shownPhoto = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            // The shown bitmap is the one from takePhoto, 160 pixels wide.
            assertEquals(160, shownPhoto.getWidth());
            ShadowDialog.getLatestDialog().dismiss();

            // Delete clears the slot's stfForm field and puts background1 back, after which view
            // again opens nothing.
            click(buttons[2]);
            assertNull(slot == 0 ? activity.stfForm.getPhoto1() : activity.stfForm.getPhoto2());
            assertEquals(R.drawable.background1, shadowOf(frame.getBackground()).getCreatedFromResId());
            click(buttons[1]);
            assertEquals("nothing to view after DELETE", shown + 1, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void completeFormIsSentAndRecorded() throws Exception {
        fillCompleteForm();
        // The list size before submitting is the index of the record this submission adds.
        int recorded = UtilityServiceStub.inspections.size();
        click(R.id.a2_cardView_submit);
        waitForTasks();
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SUCCESS", title(success));
        Map<String, String> inspection = UtilityServiceStub.inspections.get(recorded);
        assertEquals("UNAUTHORIZED", inspection.get("U_TYPE"));
        assertEquals("RAPDRP", inspection.get("RAPDRP_FLAG"));
        // STF_ID comes from Utils.user, set in setUp, not from the form's fields.
        assertEquals("inspector1", inspection.get("STF_ID"));
        assertEquals("Asha Verma", inspection.get("F_NAME"));
        assertEquals("9876501234", inspection.get("MOBILE_NO"));
        assertEquals("28.6139", inspection.get("LAT"));
        assertEquals("202", inspection.get("DIV_ID"));
        assertEquals("2021", inspection.get("SUB_DIV_ID"));
        assertEquals("20211", inspection.get("SECTION_ID"));
        // The photo string is sent exactly as stfForm holds it.
        assertEquals(activity.stfForm.getPhoto2(), inspection.get("base64PHOTO_2"));

        // OK on the success alert closes the form screen.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedSubmissionShowsTheRetryMessage() throws Exception {
        fillCompleteForm();
        // Switching the user after filling makes the service refuse the form; no record is added
        // and the screen stays open.
        logInAs("stranger");
        int recorded = UtilityServiceStub.inspections.size();
        click(R.id.a2_cardView_submit);
        waitForTasks();
        assertEquals("We are facing problem in submitting your form. Please try again after some time.", message(ShadowDialog.getLatestDialog()));
        assertEquals(recorded, UtilityServiceStub.inspections.size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheFormScreen() throws Exception {
        open();
        // Back finishes the screen at once, with no dialog in between.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The checks stop at the first failure, in this order. */
    @Test
    public void finalSubmissionChecksInOrder() throws Exception {
        open();
        // A 10-digit id starting with 3, a 10-digit one starting with 4 and a 13-digit one are all
        // rejected; 212345678 passes and is copied into stfForm before the location check fails.
        activity.editText_conId.setText("3123456789");
        assertEquals("Invalid Consumer Id!", check());
        activity.editText_conId.setText("4123456789");
        assertEquals("Invalid Consumer Id!", check());
        activity.editText_conId.setText("1234567890123");
        assertEquals("Invalid Consumer Id!", check());
        activity.editText_conId.setText("212345678");
        assertEquals("Location!", check());
        assertEquals("212345678", activity.stfForm.getConId());

        // Setting the two text views alone satisfies the location check.
        activity.textView_lat.setText("28.6139");
        activity.textView_long.setText("77.209");
        assertEquals("AreaType not Selected", check());
        // Setting stfForm's area type alone satisfies its check; the radio buttons are left
        // untouched.
        activity.stfForm.setAreaType("NONRAPDRP");
        // A blank name passes and is stored as NAME_NOT_AVAILABLE; the blank address is what stops
        // the check here.
        assertEquals("Address is blank", check());
        assertEquals("NAME_NOT_AVAILABLE", activity.stfForm.getName());
        activity.editText_address.setText("1 Main Road");
        activity.editText_mobNo.setText("98765");
        assertEquals("Mobile No Invalid", check());
        // Five digits fail the mobile check, but a blank number passes and is stored as 0.
        activity.editText_mobNo.setText("");
        assertEquals("Division not selected!", check());
        assertEquals("0", activity.stfForm.getMobileNo());
        // The region and photo checks pass once the ids and photo strings are set in stfForm,
        // without touching the spinners or photo slots.
        activity.stfForm.setDivisionId("101");
        assertEquals("SubDivision not selected!", check());
        activity.stfForm.setSubDivisionId("1011");
        assertEquals("Section not selected!", check());
        activity.stfForm.setSectionId("10111");
        assertEquals("1st Photo not taken!", check());
        activity.stfForm.setPhoto1("cGhvdG8=");
        assertEquals("2nd Photo not taken!", check());
        activity.stfForm.setPhoto2("cGhvdG8=");
        assertEquals("OK", check());
    }

    String check() {
        // A passing check shows no dialog, so only a failure reads the latest dialog's title.
        return activity.checkFinalSubmissionValidity() ? "OK" : title(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consumerNumberRulesSetTheAreaType() throws Exception {
        open();
        // Each pair is a consumer number and the area type it should give, null for none: with
        // prefix 2, nine or twelve digits give NONRAPDRP and thirteen none; with prefix 4, nine
        // give RAPDRP and ten none; with prefix 1, nine give RAPDRP, ten or twelve NONRAPDRP and
        // eight none; prefix 3 gives none.
        String[][] rules = {{"212345678", "NONRAPDRP"}, {"212345678901", "NONRAPDRP"}, {"2123456789012", null},
                {"412345678", "RAPDRP"}, {"4123456789", null}, {"112345678", "RAPDRP"}, {"1123456789", "NONRAPDRP"},
                {"112345678901", "NONRAPDRP"}, {"11234567", null}, {"312345678", null}};
        for (String[] rule : rules) {
            // Clearing both the radio group and stfForm before each number keeps the previous
            // result from passing the next check.
            activity.radioGroup_areaType.clearCheck();
            activity.stfForm.setAreaType(null);
            activity.setRapdrpNonRapdrpConFlag(rule[0]);
            assertEquals(rule[0], rule[1], activity.stfForm.getAreaType());
            // The radio buttons follow the derived type; with none, neither is checked.
            assertEquals(rule[0], "RAPDRP".equals(rule[1]), activity.radioButton_rapdrp.isChecked());
            assertEquals(rule[0], "NONRAPDRP".equals(rule[1]), activity.radioButton_nonRapdrp.isChecked());
        }
    }
}

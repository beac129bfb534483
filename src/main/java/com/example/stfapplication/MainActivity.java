/*
 * Collects one field report into a single STFForm: a GPS position, a Yes or No consumer choice, an
 * optional consumer id, name, address, mobile number, a division, subdivision and section, and two
 * camera photos, then sends it through Process. The user must press GET LOCATION before the Yes or
 * No option will reveal the rest of the form. Division lists download at startup, and each spinner
 * pick downloads the next level's list in an AsyncTask whose onPostExecute refills the spinner on
 * the UI thread. The activity's stfForm, the cached region lists and the previous/current spinner
 * positions are shared by the listeners and tasks, and the positions decide whether a pick needs a
 * new download. A consumer id search can prefill the form and show region names as text in place
 * of the spinners.
 */
package com.example.stfapplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.example.stfapplication.Process.Process;
import com.example.stfapplication.model.Division;
import com.example.stfapplication.model.STFForm;
import com.example.stfapplication.model.Section;
import com.example.stfapplication.model.SubDivision;
import com.example.stfapplication.utils.GpsUtils;
import com.example.stfapplication.utils.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One onClick serves every card and text view registered in onCreate and dispatches on the view
 * id, so a new clickable view needs both a setOnClickListener call and a case in that switch.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used by the area-type radio listener to read division lists from the local database; each
     * AsyncTask below builds its own Process instance instead of using this one.
     */
    Process process;
    CardView cardView_takePhoto1, cardView_takePhoto2, cardView_viewPhoto1, cardView_viewPhoto2, cardView_deletePhoto1, cardView_deletePhoto2,
            cardView_getLocation, cardView_send, cardView_conSearch;
    EditText editText_name, editText_address, editText_mobNo, editText_conId;
    LinearLayout linearLayout_photo1, linearLayout_photo2,linearLayout_fetchingLoc, linearLayout_location, linearLayout_conId, linearLayout_details,linearLayout_region;
    CheckBox checkBox_conIdAvailable;
    TextView textView_lat, textView_long, textView_yes, textView_no, textView_division, textView_subDivision, textView_section;
    /**
     * Only codes 1 and 2 are sent, by the two take-photo cards; onActivityResult tests
     * GPS_REQUESTS (also 3) before the photo codes, so a result with code 3 is handled as the GPS
     * answer.
     */
    private static final int REQUEST_IMAGE_CAPTURE1 = 1, REQUEST_IMAGE_CAPTURE2 = 2, REQUEST_IMAGE_CAPTURE3 = 3, REQUEST_IMAGE_CAPTURE4 = 4;
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 5;
    /**
     * Compared in onActivityResult, where a RESULT_OK reply sets isGPS to true.
     */
    public final static int GPS_REQUESTS = 3;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    LocationManager locationManager;
    Spinner spinner_division, spinner_subDivision, spinner_section;
    ArrayAdapter<String> divisionAdapter, subDivisionAdapter, sectionAdapter;
    /**
     * Holds the divisions of the current area type; spinner position i maps to index i - 1 because
     * position 0 of the spinner is the "Select Division" prompt.
     */
    List<Division> allDivisionList = new ArrayList<>();
    /**
     * Filled by GetSubDivisionAsync from the database and indexed like allDivisionList, with
     * spinner position i at index i - 1.
     */
    List<SubDivision> allSubDivisionList = null;
    /**
     * Filled by GetSectionAsync and indexed as spinner position minus one, the same as the other
     * region lists.
     */
    List<Section> allSectionList = null;
    /**
     * Each name list holds a prompt at index 0 followed by the names in the same order as the
     * matching object list, and backs that spinner's adapter.
     */
    List<String> divisionNameList = null, subDivisionNameList = null, sectionNameList = null;
    /**
     * The one form being filled; listeners, the consumer search and validation all write into it,
     * and SendFormAsync receives this same reference.
     */
    STFForm stfForm = null;
    /**
     * Keeps the last dialog built by alertDialogShow or the success dialog so the OK button
     * listener can dismiss it; a newer dialog overwrites it.
     */
    AlertDialog alertDialogAllMessages, alertSubmitFinalData;
    /**
     * The division position whose subdivision list is loaded; -1 means none. Set after a
     * successful subdivision download and cleared to -1 by resetSubDivisionSpinner, so a repeat
     * pick of the same position can skip the download.
     */
    int previousDivisionSelectedPosition = -1;
    int previousSubDivisionSelectedPosition = -1;
    /**
     * The latest position picked, copied into the previous field only when its child list
     * downloads successfully; a failed download leaves the previous field as it was.
     */
    int currentDivisionSelectedPosition = -1;
    int currentSubDivisionSelectedPosition = -1;
    RadioButton radioButton_rapdrp, radioButton_nonRapdrp;
    RadioGroup radioGroup_areaType;
    /**
     * Nothing in this file assigns it, so getLocation takes the repeating-updates branch and the
     * callback keeps updates running until onDestroy.
     */
    private boolean isContinue = true;
    /**
     * Written by the GpsUtils callback and by a RESULT_OK answer to GPS_REQUESTS.
     */
    private boolean isGPS = false;
    /**
     * Becomes true on the first GET LOCATION click; the Yes and No options refuse to open the form
     * until it is set, even if no fix has arrived yet.
     */
    private boolean isGpsButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_a2);
        process=new Process(this);

        spinner_division = findViewById(R.id.a2_spinner_division);
        spinner_subDivision = findViewById(R.id.a2_spinner_subDivision);
        spinner_section = findViewById(R.id.a2_spinner_section);

        checkBox_conIdAvailable = findViewById(R.id.a2_checkBox_conIdNotAvailable);

        cardView_getLocation = findViewById(R.id.a2_cardView_getLocation);
        cardView_conSearch = findViewById(R.id.a2_cardView_searchCon);
        cardView_takePhoto1 = findViewById(R.id.a2_cardView_takePhoto1);
        cardView_viewPhoto1 = findViewById(R.id.a2_cardView_viewPhoto1);
        cardView_deletePhoto1 = findViewById(R.id.a2_cardView_delPhoto1);
        cardView_takePhoto2 = findViewById(R.id.a2_cardView_takePhoto2);
        cardView_viewPhoto2 = findViewById(R.id.a2_cardView_viewPhoto2);
        cardView_deletePhoto2 = findViewById(R.id.a2_cardView_delPhoto2);
        cardView_send = findViewById(R.id.a2_cardView_submit);

        editText_name = findViewById(R.id.a2_editText_name);
        editText_address = findViewById(R.id.a2_editText_address);
        editText_mobNo = findViewById(R.id.a2_editText_mobNo);
        editText_conId = findViewById(R.id.a2_editText_conId);

        textView_lat = findViewById(R.id.a2_textView_latitude);
        textView_long = findViewById(R.id.a2_textView_longitude);
        textView_yes = findViewById(R.id.a2_textView_discomConYes);
        textView_no = findViewById(R.id.a2_textView_discomConNo);
        textView_division = findViewById(R.id.a2_textView_division);
        textView_subDivision = findViewById(R.id.a2_textView_subdivision);
        textView_section = findViewById(R.id.a2_textView_section);

        linearLayout_fetchingLoc = findViewById(R.id.a2_linearLayout_fetchingLocation);
        linearLayout_location = findViewById(R.id.a2_linearLayout_location);
        linearLayout_conId = findViewById(R.id.a2_linearLayout_conId);
        linearLayout_details = findViewById(R.id.a2_linearLayout_details);
        linearLayout_region = findViewById(R.id.a2_linearLayout_region);
        linearLayout_photo1 = findViewById(R.id.a2_linearLayout_photo1);
        linearLayout_photo2 = findViewById(R.id.a2_linearLayout_photo2);

        radioGroup_areaType = findViewById(R.id.a2_radioGroup_areaType);
        radioButton_rapdrp = findViewById(R.id.a2_radioButton_rapdrp);
        radioButton_nonRapdrp = findViewById(R.id.a2_radioButton_nonrapdrp);

        cardView_conSearch.setOnClickListener(this);
        cardView_takePhoto1.setOnClickListener(this);
        cardView_takePhoto2.setOnClickListener(this);
        cardView_viewPhoto1.setOnClickListener(this);
        cardView_viewPhoto2.setOnClickListener(this);
        cardView_deletePhoto1.setOnClickListener(this);
        cardView_deletePhoto2.setOnClickListener(this);
        cardView_getLocation.setOnClickListener(this);
        cardView_send.setOnClickListener(this);
        textView_yes.setOnClickListener(this);
        textView_no.setOnClickListener(this);

        // All form sections start hidden and are only revealed by the Yes or No option in onClick.
        showHideConIdLayout(false);
        showHideDetailsLayout(false);
        showHidePhotosLayout(false);
        showHideRegionLayout(false);

        // Submit stays hidden until a Yes or No choice, so validation cannot run before the form
        // is shown.
        cardView_send.setVisibility(View.GONE);

        // Both options start with the same neutral style so neither looks chosen; onClick later
        // colours the chosen one green.
        textView_no.setBackground(getResources().getDrawable(R.drawable.black_border_rectangle));
        textView_no.setTextColor(getResources().getColor(R.color.black));
        textView_yes.setBackground(getResources().getDrawable(R.drawable.black_border_rectangle));
        textView_yes.setTextColor(getResources().getColor(R.color.black));

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        isGpsButtonClicked = false;

        // The form must exist before the division download and the listeners below, since all of
        // them write into it.
        stfForm = new STFForm();
        //Ask for Division List
        new GetDivisionAsync(this).execute();

        // Spinners are the default region input; a consumer search with a full region in its reply
        // swaps them for text views.
        showHideRegionSpinners(true);

        // Only checking the box acts: the form's consumer id becomes a single space, the typed id
        // is cleared and the spinners reappear; unchecking changes nothing here.
        checkBox_conIdAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    stfForm.setConId(" ");
                    editText_conId.setText("");
                    //show spinners
                    showHideRegionSpinners(true);
                }
            }
        });

        /**
         * Division selected
         */
        spinner_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recorded before branching so that GetSubDivisionAsync can copy it into
                // previousDivisionSelectedPosition once the download succeeds.
                currentDivisionSelectedPosition = i;
                // Position 0 is the prompt, so every region id is cleared and the subdivision and
                // section spinners are emptied.
                if (i == 0) {
                    //Default select remove Division Id
                    setDivisionSubDivisionSection(null, null, null);
                    //Reset Spinners
                    resetSubDivisionSpinner();
                } else {
                    // The subdivision list for this division is already loaded, so only the
                    // adapter is rebuilt from the existing subDivisionNameList and no download
                    // starts.
                    if (previousDivisionSelectedPosition == i) {
                        //the item is already selected//No need to call API
                        setDivisionSubDivisionSection(allDivisionList.get(i - 1).getDivisionCode(), null, null);
                        //setSubdivisions List in adapter
                        setSubDivisionSpinnerAdapter();
                    } else {
                        // Division lists depend on the area type, so without one the pick is
                        // refused and the spinner is moved back to the prompt.
                        if(stfForm.getAreaType()==null){
                            Utils.generalAlert(MainActivity.this,"Area Type Error!","Please Select Area Type to enable Division Selection");
                            spinner_division.setSelection(0);
                        }else {
                            // The division code is stored at once, with subdivision and section
                            // cleared, so the form matches the pick even while the list is still
                            // downloading.
                            setDivisionSubDivisionSection(allDivisionList.get(i - 1).getDivisionCode(), null, null);
                            if (Utils.isOnline(MainActivity.this)) {
                                // The code is found again by matching the selected name, so with
                                // duplicate names the first matching division wins.
                                String divisionCode = getDivisionCodeByDivisionName(spinner_division.getSelectedItem().toString());
                                //ASK for Sub Division List
                                new GetSubDivisionAsync(MainActivity.this, divisionCode).execute();
                            } else {
                                // Offline, the spinner returns to the position whose subdivisions
                                // are loaded and the user is told there is no connection.
                                spinner_division.setSelection(previousDivisionSelectedPosition);
                                Utils.noInternetAlert(MainActivity.this);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_subDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored so GetSectionAsync can promote it to previousSubDivisionSelectedPosition
                // after a successful download.
                currentSubDivisionSelectedPosition = i;
                // The prompt keeps the division id but clears subdivision and section and empties
                // the section spinner.
                if (i == 0) {
                    //Default select remove Sub Division Id
                    setDivisionSubDivisionSection(stfForm.getDivisionId(), null, null);
                    //Reset Spinners
                    resetSectionSpinner();
                } else {
                    // The sections of this subdivision are already loaded, so the adapter is
                    // rebuilt from sectionNameList without a download.
                    if (previousSubDivisionSelectedPosition == i) {
                        //the item is already selected//No need to call API
                        setDivisionSubDivisionSection(stfForm.getDivisionId(), allSubDivisionList.get(i - 1).getSubDivisionCode(), null);
                        //set Sections List in adapter
                        setSectionSpinnerAdapter();
                    } else {
                        // Position i maps to allSubDivisionList index i - 1 because of the prompt
                        // at position 0; the section id is cleared until a section is picked.
                        setDivisionSubDivisionSection(stfForm.getDivisionId(), allSubDivisionList.get(i - 1).getSubDivisionCode(), null);
                        if (Utils.isOnline(MainActivity.this)) {
                            // The download uses the code found by name, so duplicate subdivision
                            // names resolve to the first match.
                            String subDivisionCode = getSubDivisionCodeBySubDivisionName(spinner_subDivision.getSelectedItem().toString());
                            //ASK for Section List
                            new GetSectionAsync(MainActivity.this, subDivisionCode).execute();
                        } else {
                            // Offline, the spinner goes back to the position whose sections are
                            // loaded.
                            spinner_subDivision.setSelection(previousSubDivisionSelectedPosition);
                            Utils.noInternetAlert(MainActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The section level has no children to load, so a pick only updates the form while
                // keeping the division and subdivision ids.
                if (i == 0) {
                    //Default select remove Section Id
                    setDivisionSubDivisionSection(stfForm.getDivisionId(), stfForm.getSubDivisionId(), null);
                } else {
                    // Position i reads allSectionList index i - 1, skipping the prompt at position
                    // 0.
                    setDivisionSubDivisionSection(stfForm.getDivisionId(), stfForm.getSubDivisionId(), allSectionList.get(i - 1).getSectionCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        radioGroup_areaType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each area type swaps the division list for the one stored locally for that type,
                // rebuilds the division spinner and empties the lower spinners.
                switch (checkedId) {
                    case R.id.a2_radioButton_rapdrp:
                        // Set first, so the division listener accepts picks and the subdivision
                        // and section downloads receive this type.
                        stfForm.setAreaType("RAPDRP");
                        //Remove divisionList
                        allDivisionList.removeAll(allDivisionList);
                        allDivisionList = new ArrayList<>();
                        // The list is read from the local database filled by GetDivisionAsync; no
                        // network call happens here.
                        allDivisionList = process.getRapdrpDivisionListFromDB();
                        //Set Spinner with new Division List
                        fillDivisionNameList();
                        setDivisionSpinnerAdapter();
                        //Reset Sub Division & Section Spinners
                        resetSubDivisionSpinner();
                        break;
                    case R.id.a2_radioButton_nonrapdrp:
                        stfForm.setAreaType("NONRAPDRP");
                        //Remove divisionList
                        allDivisionList.removeAll(allDivisionList);
                        allDivisionList = new ArrayList<>();
                        allDivisionList = process.getNonRapdrpDivisionListFromDB();
                        //Set Spinner with new Division List
                        fillDivisionNameList();
                        setDivisionSpinnerAdapter();
                        //Reset Sub Division & Section Spinners
                        resetSubDivisionSpinner();
                        break;
                }
            }
        });

        //***************************************GPS Work
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // High-accuracy updates requested every 5000 ms; the fastest interval is the same, so
        // fixes arrive no more often than every five seconds.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result carries no fixes and is skipped.
                if (locationResult == null)
                    return;

                // Every non-null fix in the batch overwrites the labels and the form, so the last
                // fix in the batch is what the form keeps.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        textView_lat.setText(Double.toString(location.getLatitude()));
                        textView_long.setText(Double.toString(location.getLongitude()));
                        // The fetching indicator is replaced by the coordinate display on the
                        // first fix.
                        linearLayout_fetchingLoc.setVisibility(View.GONE);
                        linearLayout_location.setVisibility(View.VISIBLE);
                        stfForm.setLatitude(Double.toString(location.getLatitude()));
                        stfForm.setLongitude(Double.toString(location.getLongitude()));
                        // Only a one-shot mode would unregister after the first fix; with
                        // isContinue true the callback stays registered until onDestroy removes
                        // it.
                        if (!isContinue && mFusedLocationProviderClient != null) {
                            mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            }
        };
    }

    /**
     * This method will set Division SubDivision & SectionId to form
     *
     * @param divisionId    Id of Division
     * @param subDivisionId Id of Sub Division
     * @param sectionId     Id of Section
     */
    public void setDivisionSubDivisionSection(String divisionId, String subDivisionId, String sectionId) {
        // Creates the form lazily so callers never need to check for null first.
        if (stfForm == null) stfForm = new STFForm();
        // All three ids are overwritten together, so callers pass the ids they want kept and null
        // for each level to clear.
        stfForm.setDivisionId(divisionId);
        stfForm.setSubDivisionId(subDivisionId);
        stfForm.setSectionId(sectionId);
    }

    /**
     * Checks fields in a fixed order, shows an alert for the first failure and returns false;
     * passing fields are copied into stfForm along the way, so a failed call may already have
     * updated the earlier fields. Returns true only when every check passes.
     */
    public boolean checkFinalSubmissionValidity() {
        // An empty consumer id skips this check, leaving whatever consumer id the Yes or No
        // choice, the checkbox or the search put in the form.
        if(editText_conId.getText()!=null&&editText_conId.getText().toString().trim().length()>0){
            String CA_Number = editText_conId.getText().toString().trim();
            // Accepted ids: starting with 2 and 9 to 12 characters, starting with 4 and exactly 9,
            // or starting with 1 and 9 to 12. For example "112345678" passes, while "41234567890"
            // (11 characters starting with 4) fails. setRapdrpNonRapdrpConFlag uses the same
            // patterns.
            if ((CA_Number.startsWith("2")&& (CA_Number.length() >= 9 && CA_Number.length() <= 12))
                   || (CA_Number.startsWith("4") && CA_Number.length() == 9)
                    || (CA_Number.startsWith("1") && CA_Number.length() == 9)
                    || (CA_Number.startsWith("1") && (CA_Number.length() >= 10 && CA_Number.length() <= 12))) {
                //if valid consumer Id, fill it in STFform object
                stfForm.setConId(CA_Number);
            } else {
                Utils.generalAlert(this, "Invalid Consumer Id!", "Kindly enter a valid Consumer Id. If Consumer Id is not known, select Consumer Id not available Check Box");
                return false;
            }
        }
        // A latitude or longitude label reading exactly "0" counts as no location yet; both labels
        // are only changed by a received fix.
        if(textView_lat.getText().toString().equals("0")||textView_long.getText().toString().equals("0")){
            Utils.generalAlert(MainActivity.this,"Location!","Kindly get your location.");
            return false;
        }else{
            if(stfForm.getAreaType() == null){
                Utils.generalAlert(MainActivity.this,"AreaType not Selected","Please select an area type.");
                return false;
            }
            // A blank name is not rejected but replaced by the placeholder "NAME_NOT_AVAILABLE".
            if(editText_name.getText()!=null&&editText_name.getText().toString().trim().length()!=0){
                stfForm.setName(editText_name.getText().toString().trim());
            }else{
                stfForm.setName("NAME_NOT_AVAILABLE");
            }
            // Address is the only free-text field that is required; it is stored trimmed.
            if(editText_address.getText()==null || editText_address.getText().toString().trim().length()==0){
                Utils.generalAlert(MainActivity.this,"Address is blank","Address can not be left blank.");
                return false;
            }else{
                stfForm.setAddress(editText_address.getText().toString().trim());
            }
            // The length test uses the untrimmed text, so input of only spaces reaches
            // isValidMobile as an empty string; an empty field stores "0" as the mobile number.
            if(editText_mobNo.getText()!=null&&editText_mobNo.getText().toString().length()>0){
                if(!Utils.isValidMobile(editText_mobNo.getText().toString().trim())){
                    Utils.generalAlert(MainActivity.this,"Mobile No Invalid","Please enter a valid Mobile No.");
                    return false;
                }else{
                    stfForm.setMobileNo(editText_mobNo.getText().toString().trim());
                }
            }else {
                stfForm.setMobileNo("0");
            }
            // Region ids come either from the spinners or from a consumer search reply; an empty
            // string fails the same way as null.
            if(stfForm.getDivisionId()==null || stfForm.getDivisionId().length()==0 ){
                Utils.generalAlert(MainActivity.this,"Division not selected!","Please select Division.");
                return false;
            }
            if(stfForm.getSubDivisionId()==null || stfForm.getSubDivisionId().length()==0 ){
                Utils.generalAlert(MainActivity.this,"SubDivision not selected!","Please select SubDivision.");
                return false;
            }
            if(stfForm.getSectionId()==null || stfForm.getSectionId().length()==0){
                Utils.generalAlert(MainActivity.this,"Section not selected!","Please select Section.");
                return false;
            }

            // Photos are Base64 strings written by onActivityResult; the delete cards set them
            // back to null, which fails here.
            if(stfForm.getPhoto1()==null|| stfForm.getPhoto1().length()==0){
                Utils.generalAlert(MainActivity.this,"1st Photo not taken!","Please get 1st Photo");
                return false;
            }
            if(stfForm.getPhoto2()==null|| stfForm.getPhoto2().length()==0){
                Utils.generalAlert(MainActivity.this,"2nd Photo not taken!","Please get 2nd Photo");
                return false;
            }

            return true;
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden sections take no space in the layout; the other
     * show/hide helpers below work the same way.
     */
    public void showHideConIdLayout(boolean doShow) {
        if (doShow) {
            linearLayout_conId.setVisibility(View.VISIBLE);
        } else {
            linearLayout_conId.setVisibility(View.GONE);
        }
    }

    public void showHideDetailsLayout(boolean doShow) {
        if (doShow) {
            linearLayout_details.setVisibility(View.VISIBLE);
        } else {
            linearLayout_details.setVisibility(View.GONE);
        }
    }

    public void showHideRegionLayout(boolean doShow) {
        if (doShow) {
            linearLayout_region.setVisibility(View.VISIBLE);
        } else {
            linearLayout_region.setVisibility(View.GONE);
        }
    }

    /**
     * Both photo rows are always shown or hidden together by this method.
     */
    public void showHidePhotosLayout(boolean doShow) {
        if (doShow) {
            linearLayout_photo1.setVisibility(View.VISIBLE);
            linearLayout_photo2.setVisibility(View.VISIBLE);
        } else {
            linearLayout_photo1.setVisibility(View.GONE);
            linearLayout_photo2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a2_cardView_getLocation:
                // Set before any fix arrives, so the Yes and No options unlock even if location
                // never comes.
                isGpsButtonClicked = true;
                linearLayout_fetchingLoc.setVisibility(View.VISIBLE);
                linearLayout_location.setVisibility(View.GONE);
                // GpsUtils may ask the user to turn GPS on; its callback only records the status,
                // and getLocation below runs straight away whatever the answer.
                new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
                    @Override
                    public void gpsStatus(boolean isGPSEnable) {
                        // remember GPS status
                        isGPS = isGPSEnable;
                    }
                });
                getLocation();
                break;

            case R.id.a2_cardView_searchCon:
                // An empty id shows an inline error on the field instead of starting a search.
                if(editText_conId.getText()==null||editText_conId.getText().toString().length()==0){
                    editText_conId.setError(Html.fromHtml("<font color = 'red'>Enter a valid Consumer Id</font>"));
                }else{
                    if(Utils.isOnline(MainActivity.this)){
                        // The search gets the raw typed text, without trimming.
                        new GetConsumerByConId(this,editText_conId.getText().toString()).execute();
                    }else{
                        Utils.noInternetAlert(MainActivity.this);
                    }
                }
                break;
            case R.id.a2_cardView_viewPhoto1:
                // Shows the photo taken for this slot; with none taken it does nothing.
                if (stfForm.getPhoto1()!=null && stfForm.getPhoto1().length() != 0)
                    alertDialogShowPhoto(Base64.decode(stfForm.getPhoto1(), Base64.DEFAULT));
                break;
            case R.id.a2_cardView_viewPhoto2:
                if (stfForm.getPhoto2()!=null && stfForm.getPhoto2().length() != 0)
                    alertDialogShowPhoto(Base64.decode(stfForm.getPhoto2(), Base64.DEFAULT));
                break;
            case R.id.a2_cardView_delPhoto1:
                // Deleting clears the form's photo and restores the placeholder background; with
                // no photo taken the click does nothing.
                if (stfForm.getPhoto1()!=null && stfForm.getPhoto1().length() != 0) {
                    stfForm.setPhoto1(null);
                    linearLayout_photo1.setBackground(getResources().getDrawable(R.drawable.background1));
                }
                break;
            case R.id.a2_cardView_delPhoto2:
                if (stfForm.getPhoto2()!=null && stfForm.getPhoto2().length() != 0) {
                    stfForm.setPhoto2(null);
                    linearLayout_photo2.setBackground(getResources().getDrawable(R.drawable.background1));
                }
                break;
            case R.id.a2_cardView_submit:
                // Validation fills the form first; when offline the filled form stays in place for
                // another try.
                if(checkFinalSubmissionValidity()){
                    if(Utils.isOnline(MainActivity.this)){
                        new SendFormAsync(MainActivity.this,stfForm).execute();
                    }else{
                        Utils.noInternetAlert(MainActivity.this);
                    }
                }
                break;
            case R.id.a2_textView_discomConNo:
                // The No option also requires GET LOCATION to have been pressed first.
                if (isGpsButtonClicked == false) {
                    Utils.generalAlert(this, "Location!", "Please Click on GET LOCATION to continue");
                    return;
                }
                // The consumer id section stays hidden for No, while details, photos, region and
                // submit are shown.
                showHideConIdLayout(false);
                showHideDetailsLayout(true);
                showHidePhotosLayout(true);
                showHideRegionLayout(true);
                cardView_send.setVisibility(View.VISIBLE);

                textView_no.setBackground(getResources().getDrawable(R.color.green2));
                textView_no.setTextColor(getResources().getColor(R.color.white));
                textView_yes.setBackground(getResources().getDrawable(R.drawable.black_border_rectangle));
                textView_yes.setTextColor(getResources().getColor(R.color.black));

                // A No choice marks the form UNAUTHORIZED and stores a single space as consumer
                // id, the same value the checkbox writes.
                stfForm.setUserType("UNAUTHORIZED");
                stfForm.setConId(" ");
                break;

            case R.id.a2_cardView_takePhoto1:
                // Both checks must pass; when a camera exists but no app can handle the capture
                // intent, the click does nothing.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // The photo comes back through onActivityResult with code 1.
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE1);
                    }
                } else {
                    Utils.generalAlert(MainActivity.this, "NO CAMERA ERROR", "We have not found any Camera on this device!");
                }
                break;
            case R.id.a2_cardView_takePhoto2:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE2);
                    }
                } else {
                    Utils.generalAlert(MainActivity.this, "NO CAMERA ERROR", "We have not found any Camera on this device!");
                }
                break;
            case R.id.a2_textView_discomConYes:
                //If GET LOCATION was not clicked, just return
                if (isGpsButtonClicked == false) {
                    Utils.generalAlert(MainActivity.this, "Location!", "Please Click on GET LOCATION to continue");
                    return;
                }
                showHideConIdLayout(true);
                showHideDetailsLayout(true);
                showHidePhotosLayout(true);
                showHideRegionLayout(true);
                cardView_send.setVisibility(View.VISIBLE);

                textView_yes.setBackground(getResources().getDrawable(R.color.green2));
                textView_yes.setTextColor(getResources().getColor(R.color.white));
                textView_no.setBackground(getResources().getDrawable(R.drawable.black_border_rectangle));
                textView_no.setTextColor(getResources().getColor(R.color.black));

                stfForm.setUserType("AUTHORIZED");
                break;
        }
    }

    /**
     * True only when location is switched on and at least one of coarse or fine location
     * permission is granted.
     */
    public static boolean isLocationServicesAvailable(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isAvailable = false;
        // From API 19 the location mode setting is read; older versions instead check whether the
        // allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isAvailable = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isAvailable = !TextUtils.isEmpty(locationProviders);
        }
        // These flags are true when a permission is NOT granted.
        boolean coarsePermissionCheck = (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED);
        boolean finePermissionCheck = (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED);
        // The negated AND is true when at least one permission is granted. Example: coarse
        // granted, fine denied gives false && true = false, negated to true.
        return isAvailable && !(coarsePermissionCheck && finePermissionCheck);
    }

    /**
     * This method will show a dialog to show Photo to user as per selected option.
     *
     * @param image byte image code
     */
    public void alertDialogShowPhoto(byte[] image) {
        // Shows the decoded bytes full size in a cancelable dialog built from photo_dialog_d1.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.photo_dialog_d1, null);
        alertBuilder.setView(view);
        alertBuilder.setCancelable(true);
        ImageView photoView = view.findViewById(R.id.d1_imageView_photo);
        // The whole array is decoded; the view and delete cards pass Base64-decoded form photos.
        Bitmap originalImageBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        photoView.setImageBitmap(originalImageBitmap);
        alertBuilder.create();
        alertBuilder.show();
    }

    /**
     * This method will get Division Code from list by matching the Division Name.
     *
     * @param divisionName Name of the selected Division
     * @return Code of related Division
     */
    public String getDivisionCodeByDivisionName(String divisionName) {
        // Returns null for an empty list, a null or empty name, or no match; otherwise the code of
        // the first division whose name equals the given one exactly.
        String divisionCode = null;
        if (allDivisionList == null || allDivisionList.size() == 0 || divisionName == null || divisionName.length() == 0)
            return divisionCode;
        for (Division division : allDivisionList) {
            if (division.getDivisionName().equals(divisionName)) {
                return division.getDivisionCode();
            }
        }
        return divisionCode;
    }

    /**
     * This method will fill the list of Divisions Names.
     */
    public void fillDivisionNameList() {
        // The old list is emptied and then replaced with a new object, so spinners must be given a
        // new adapter afterwards.
        if (divisionNameList != null && divisionNameList.size() > 0)
            divisionNameList.removeAll(divisionNameList);
        divisionNameList = new ArrayList<>();
        // The prompt at index 0 is why spinner positions are one ahead of allDivisionList indexes;
        // with no divisions only the prompt remains.
        divisionNameList.add("Select Division");
        if (allDivisionList == null || allDivisionList.size() == 0)
            return;
        for (Division division : allDivisionList) {
            divisionNameList.add(division.getDivisionName());
        }
    }

    /**
     * This method will attach the list of Division Names to Adapter.
     * Needs to call its method after resetting its list entirely with new adapter object
     */
    public void setDivisionSpinnerAdapter() {
        // A fresh adapter is built over the current name list, so this must follow
        // fillDivisionNameList; setting a new adapter puts the spinner back at position 0.
        divisionAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.region_spinner_item, divisionNameList);
        divisionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_division.setAdapter(divisionAdapter);
        divisionAdapter.notifyDataSetChanged();
    }

    /**
     * This method will get Sub Division Code from list by matching the Sub Division Name.
     *
     * @param subDivisionName Name of the selected Sub Division
     * @return Code of related Sub Division
     */
    public String getSubDivisionCodeBySubDivisionName(String subDivisionName) {
        // Same lookup rules as the division version: null on empty input or no match, otherwise
        // the first exact name match.
        String subDivisionCode = null;
        if (allSubDivisionList == null || allSubDivisionList.size() == 0 || subDivisionName == null || subDivisionName.length() == 0)
            return subDivisionCode;
        for (SubDivision subDivision : allSubDivisionList) {
            if (subDivision.getSubDivisionName().equals(subDivisionName)) {
                return subDivision.getSubDivisionCode();
            }
        }
        return subDivisionCode;
    }

    /**
     * This method will fill the list of Sub Division Names.
     */
    public void fillSubDivisionNameList() {
        // Builds the prompt plus subdivision names in list order; call
        // setSubDivisionSpinnerAdapter afterwards to show them.
        if (subDivisionNameList != null && subDivisionNameList.size() > 0)
            subDivisionNameList.removeAll(subDivisionNameList);
        subDivisionNameList = new ArrayList<>();
        subDivisionNameList.add("Select SubDivision");
        if (allSubDivisionList == null || allSubDivisionList.size() == 0)
            return;
        for (SubDivision subDivision : allSubDivisionList) {
            subDivisionNameList.add(subDivision.getSubDivisionName());
        }
    }

    /**
     * This method will attach the list of Sub Division Names to Adapter.
     * Needs to call its method after resetting its list entirely with new adapter object
     */
    public void setSubDivisionSpinnerAdapter() {
        // Binds whatever subDivisionNameList holds at the moment, so it must follow
        // fillSubDivisionNameList when fresh data arrives.
        subDivisionAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.region_spinner_item, subDivisionNameList);
        subDivisionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subDivision.setAdapter(subDivisionAdapter);
        subDivisionAdapter.notifyDataSetChanged();
    }

    /**
     * This method will get Section Code from list by matching the Section Name.
     *
     * @param sectionName Name of the selected Section
     * @return Code of related Section
     */
    public String getSectionCodeBySectionName(String sectionName) {
        // Returns the first section whose name matches exactly, or null for empty input or no
        // match.
        String sectionCode = null;
        if (allSectionList == null || allSectionList.size() == 0 || sectionName == null || sectionName.length() == 0)
            return sectionCode;
        for (Section section : allSectionList) {
            if (section.getSectionName().equals(sectionName)) {
                return section.getSectionCode();
            }
        }
        return sectionCode;
    }

    /**
     * This method will fill the list of Section Names.
     */
    public void fillSectionNameList() {
        // Builds the prompt plus section names; position i of the spinner then matches
        // allSectionList index i - 1.
        if (sectionNameList != null && sectionNameList.size() > 0)
            sectionNameList.removeAll(sectionNameList);
        sectionNameList = new ArrayList<>();
        sectionNameList.add("Select Section");
        if (allSectionList == null || allSectionList.size() == 0)
            return;
        for (Section section : allSectionList) {
            sectionNameList.add(section.getSectionName());
        }
    }

    /**
     * This method will attach the list of Section Names to Adapter.
     * Needs to call its method after resetting its list entirely with new adapter object.
     */
    public void setSectionSpinnerAdapter() {
        // Rebinds the section spinner to the current sectionNameList through a new adapter.
        sectionAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.region_spinner_item, sectionNameList);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_section.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * This method will reset Division.
     * Basically creates a new Adapter and set it to Division spinner.
     * This needs to be called frequently as per requirement.
     */
    public void resetDivisionSpinner() {
        // Leaves only the prompt in the division spinner and cascades down, so all three region
        // spinners end up empty.
        if (divisionNameList != null && divisionNameList.size() > 0) divisionNameList.removeAll(divisionNameList);
        divisionNameList = new ArrayList<>();
        divisionNameList.add("Select Division");
        divisionAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.region_spinner_item, divisionNameList);
        divisionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_division.setAdapter(divisionAdapter);
        divisionAdapter.notifyDataSetChanged();
        //Reset Sub Division and Section Spinners
        resetSubDivisionSpinner();
    }

    /**
     * This method will reset Sub Division.
     * This needs to be called frequently as per requirement.
     */
    public void resetSubDivisionSpinner() {
        // Leaves only the prompt, clears the loaded-division marker and cascades to the section
        // spinner; allSubDivisionList itself is kept.
        if (subDivisionNameList != null && subDivisionNameList.size() > 0)
            subDivisionNameList.removeAll(subDivisionNameList);
        subDivisionNameList = new ArrayList<>();
        subDivisionNameList.add("Select SubDivision");
        subDivisionAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.region_spinner_item, subDivisionNameList);
        subDivisionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subDivision.setAdapter(subDivisionAdapter);
        subDivisionAdapter.notifyDataSetChanged();
        // The emptied list no longer holds any division's subdivisions, so the next pick downloads.
        previousDivisionSelectedPosition = -1;
        //Reset Section Spinner
        resetSectionSpinner();
    }

    /**
     * This method will reset Section.
     * This needs to be called frequently as per requirement.
     */
    public void resetSectionSpinner() {
        // Leaves only the prompt in the section spinner; allSectionList is kept.
        if (sectionNameList != null && sectionNameList.size() > 0) sectionNameList.removeAll(sectionNameList);
        sectionNameList = new ArrayList<>();
        sectionNameList.add("Select Section");
        sectionAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.region_spinner_item, sectionNameList);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_section.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
        // The emptied list no longer holds any subdivision's sections, so the next pick downloads.
        previousSubDivisionSelectedPosition = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPS_REQUESTS) {
            if (resultCode == Activity.RESULT_OK) {
                isGPS = true; // flag maintain before get location
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE1) {
            if (resultCode == RESULT_OK) {
                //get bitmap image from data
                Bundle extras = data.getExtras();
                Bitmap originalImageBitmap = (Bitmap) extras.get("data");
                int width = originalImageBitmap.getWidth();
                int height = originalImageBitmap.getHeight();
                int bitMapWidth = linearLayout_photo1.getWidth();
                int bitMapHeight = linearLayout_photo1.getHeight();
                double scale;
                int finalHeight,finalWidth;
                // Scales to the row's width while keeping the aspect ratio. Example: a 160x120
                // image in a 480 px wide row gives scale 3.0 and a 480x360 preview.
                scale = (double) bitMapWidth / width;
                finalHeight = (int) (height * scale);
                finalWidth = (int) (width * scale);
                // Filtering is off, so the preview is scaled by nearest-neighbour sampling.
                Bitmap afterResizingImageBitmap = Bitmap.createScaledBitmap(originalImageBitmap, finalWidth, finalHeight, false);
                //Background of linear layout to be changed with same image
                linearLayout_photo1.setBackground(new BitmapDrawable(afterResizingImageBitmap));
                Log.v("MainActivity", "**********************************image bitmap size " + originalImageBitmap.getByteCount() + " **width**" + width + " **height**" + height + "**bitMapWidth**" + bitMapWidth + "**bitmap height**" + bitMapHeight);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Photo 1 is stored as JPEG at quality 100.
                originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                // The DEFAULT flag inserts line breaks into the Base64 text; viewPhoto1 decodes
                // with the same flag.
                stfForm.setPhoto1(Base64.encodeToString(imageBytes, Base64.DEFAULT));
            }
        }else if (requestCode == REQUEST_IMAGE_CAPTURE2) {
            if (resultCode == RESULT_OK) {
                //get bitmap image from data
                Bundle extras = data.getExtras();
                Bitmap originalImageBitmap = (Bitmap) extras.get("data");
                int width = originalImageBitmap.getWidth();
                int height = originalImageBitmap.getHeight();
                int bitMapWidth = linearLayout_photo2.getWidth();
                int bitMapHeight = linearLayout_photo2.getHeight();
                double scale;
                int finalHeight,finalWidth;
                // Same width-based scaling as photo 1, using the second row's width.
                scale = (double) bitMapWidth / width;
                finalHeight = (int) (height * scale);
                finalWidth = (int) (width * scale);
                Bitmap afterResizingImageBitmap = Bitmap.createScaledBitmap(originalImageBitmap, finalWidth, finalHeight, false);
                //Background of linear layout to be changed with same image
                linearLayout_photo2.setBackground(new BitmapDrawable(afterResizingImageBitmap));
                Log.v("MainActivity", "**********************************image bitmap size " + originalImageBitmap.getByteCount() + " **width**" + width + " **height**" + height + "**bitMapWidth**" + bitMapWidth + "**bitmap height**" + bitMapHeight);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Photo 2 is stored as PNG, which is lossless, so the quality value has no effect.
                originalImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                // Stored as Base64 text in the form, where validation and viewPhoto2 read it back.
                stfForm.setPhoto2(Base64.encodeToString(imageBytes, Base64.DEFAULT));
            }
        }
    }

    /**
     * Saves the bitmap into the device's MediaStore image collection with the title "Image" and
     * parses the returned string as a Uri.
     */
    public Uri getUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Image", null);
        return Uri.parse(path);
    }


    /**
     * Writes a fix to the labels and form through either the repeating callback or a one-time
     * last-known lookup.
     */
    public void getLocation() {
        if (isContinue) {
            // With a null looper the callback runs on the calling thread's looper, here the main
            // thread, so it can update views directly.
            mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            // The one-shot branch tries the last known location and falls back to repeating
            // updates when none is cached.
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(MainActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                textView_lat.setText(Double.toString(location.getLatitude()));
                                textView_long.setText(Double.toString(location.getLongitude()));
                                linearLayout_fetchingLoc.setVisibility(View.GONE);
                                linearLayout_location.setVisibility(View.VISIBLE);
                                stfForm.setLatitude(Double.toString(location.getLatitude()));
                                stfForm.setLongitude(Double.toString(location.getLongitude()));
                            } else {
                                mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
                            }
                        }
                    });
        }
    }

    /**
     * This method will handle the visibility of the spinners.
     * If Consumer Id is available, the method will hide the spinners and show the Region with text.
     * If the Consumer Id is not available, the method will show the spinners.
     * In both the cases Spinners will be hidden/shown with TextView of Region
     *
     * @param doShow boolean value to make it visible or to gone
     */
    public void showHideRegionSpinners(boolean doShow) {
        // This method always sets the spinners and their text views opposite to each other, so
        // exactly one of the two forms of each region level shows.
        if (doShow) {
            spinner_division.setVisibility(View.VISIBLE);
            spinner_subDivision.setVisibility(View.VISIBLE);
            spinner_section.setVisibility(View.VISIBLE);

            textView_division.setVisibility(View.GONE);
            textView_subDivision.setVisibility(View.GONE);
            textView_section.setVisibility(View.GONE);
        } else {
            spinner_division.setVisibility(View.GONE);
            spinner_subDivision.setVisibility(View.GONE);
            spinner_section.setVisibility(View.GONE);

            textView_division.setVisibility(View.VISIBLE);
            textView_subDivision.setVisibility(View.VISIBLE);
            textView_section.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method will set the Rapdrp/Non Rapdrp area type and check the matching radio button
     * on the basis of Consumer Id given by the user
     */
    public void setRapdrpNonRapdrpConFlag(String CA_Number) {
        // Maps an id to an area type and checks the matching radio button: prefix 2 with 9-12
        // characters gives NONRAPDRP, 4 with 9 gives RAPDRP, 1 with 9 gives RAPDRP and 1 with
        // 10-12 gives NONRAPDRP. Example: "212345678" gives NONRAPDRP. Any other id leaves the
        // type and the buttons unchanged.
        if (CA_Number.startsWith("2")&& (CA_Number.length() >= 9 && CA_Number.length() <= 12)) {
            stfForm.setAreaType("NONRAPDRP");
            // Checking a button fires the radio group listener, which reloads the division list
            // for that type and empties the lower spinners.
            radioButton_nonRapdrp.setChecked(true);
            radioButton_rapdrp.setChecked(false);
        } else if  (CA_Number.startsWith("4") && CA_Number.length() == 9 ) {
            stfForm.setAreaType("RAPDRP");
            radioButton_nonRapdrp.setChecked(false);
            radioButton_rapdrp.setChecked(true);
        } else if (CA_Number.startsWith("1")) {
            if (CA_Number.length() == 9) {
                stfForm.setAreaType("RAPDRP");
                radioButton_nonRapdrp.setChecked(false);
                radioButton_rapdrp.setChecked(true);
            } else if (CA_Number.length() >= 10 && CA_Number.length() <= 12) {
                stfForm.setAreaType("NONRAPDRP");
                radioButton_nonRapdrp.setChecked(true);
                radioButton_rapdrp.setChecked(false);
            }
        }
    }

    /**
     * A cancelable message dialog whose OK dismisses it through the alertDialogAllMessages field.
     */
    public void alertDialogShow(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setCancelable(true);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogAllMessages.dismiss();
            }
        });
        alertDialogAllMessages = alertDialog.create();
        alertDialogAllMessages.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, dropping any form in progress.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Location updates from GET LOCATION run until the screen is gone.
        mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * Looks up a consumer in the background by id and prefills name, address, mobile, area type
     * and, for some replies, the region.
     */
    public class GetConsumerByConId extends AsyncTask<Void, Void, Void> {

        int statusCode;
        ProgressDialog progressDialog;
        String responsedata = null, CA_Number;
        Process process = null;
        Context mcontext;

        public GetConsumerByConId(Context context, String caNo) {
            this.mcontext = context;
            // The id is kept exactly as typed, without trimming.
            this.CA_Number = caNo;
            process = new Process(context);
        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(mcontext);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching Info");
            progressDialog.setMessage("A moment while we get info ..");
            progressDialog.show();
            System.out.println("this is in onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                System.out.println("CA_Number....." + CA_Number);
                String MerchantCode = "MERCHANT_CODE";
                String MerchantPassword = "MERCHANT_PASSWORD";

                String urlJsonObj = "https://billing.example/WSMobileApp/BillDetails.asmx/GetBillDetailsJson?strCANumber=" + CA_Number + "&strMerchantCode=" + MerchantCode + "&strMerchantPassword=" + MerchantPassword;

                // Picks the lookup with the same prefix and length rules as validation; an id that
                // matches no rule leaves responsedata null.
                if ((CA_Number.startsWith("2")&& (CA_Number.length() >= 9 && CA_Number.length() <= 12))) {
                    responsedata = process.getNonRapdrpConsumerDetails(CA_Number);
                } else if (CA_Number.startsWith("4") && CA_Number.length() == 9) {
                    responsedata = process.getRapdrpConsumerDetails(CA_Number);
                } else if (CA_Number.startsWith("1")) {
                    if (CA_Number.length() == 9) {
                        responsedata = process.getRapdrpConsumerDetails(CA_Number);
                    } else if (CA_Number.length() >= 10 && CA_Number.length() <= 12) {
                        responsedata = process.getNonRapdrpConsumerDetails(CA_Number);
                    }
                }


            } catch (Exception e) {
                // Any failure only prints the exception; responsedata keeps whatever it held, null
                // if the lookup threw.
                System.out.println("exception message........" + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed first so that alerts below are not hidden behind it.
            progressDialog.dismiss();
            //if consumer Id starts with '4' or '1' it makes it Rapdrp
            if ((CA_Number.startsWith("4") && CA_Number.length() == 9) || (CA_Number.startsWith("1") && CA_Number.length() == 9)) {
                try {
                    // A null or malformed response throws here; the catch below says so and
                    // leaves the form unchanged.
                    JSONObject obj = new JSONObject(responsedata);
                    System.out.println("result CA,,,,,," + responsedata);
                    String msg = obj.getString("ErrorMessage");
                    Log.v("ConsumerListActivity", "***********" + obj.getString("ConsumerName").length() + " " + obj.getString("BillMonth").length() + " " + obj.getString("AmountBeforeDueDate").length());
                    System.out.println("msg data....." + msg);
                    // The reply counts as unusable when ErrorMessage contains "Failure" or when
                    // ConsumerName, BillMonth and AmountBeforeDueDate are all empty; a missing key
                    // throws and reaches the catch.
                    if (obj.getString("ErrorMessage").contains("Failure") || (obj.getString("ConsumerName").length() == 0 && obj.getString("BillMonth").length() == 0 && obj.getString("AmountBeforeDueDate").length() == 0)) {
                        Utils.serverNoResponseAlert(MainActivity.this);
                    } else {
                        // Only an empty ErrorMessage fills the form; a non-empty message without
                        // "Failure" changes nothing but still reaches the region step below.
                        if (msg.equals("")) {
                            System.out.println("in else....");
                            stfForm.setConId(CA_Number);
                            stfForm.setName(obj.getString("ConsumerName"));
                            editText_name.setText(stfForm.getName());
                            stfForm.setAddress(obj.getString("Address"));
                            editText_address.setText(stfForm.getAddress());
                            // Also checks the RAPDRP radio button, which reloads the division list
                            // through the radio listener.
                            setRapdrpNonRapdrpConFlag(CA_Number);
                        }
                    }
                    //if not received Region, Necessary to open spinners
                    if (stfForm.getDivisionId() == null) {
                        showHideRegionSpinners(true);
                        //SetDivision Spinner, its name list filled even when the startup download failed
                        fillDivisionNameList();
                        setDivisionSpinnerAdapter();
                    } else {
                        showHideRegionSpinners(false);
                    }
                } catch (Exception e) {
                    System.out.println("exception in JsonBillDetailCAActivity of post... " + e.toString());
                    Utils.serverNoResponseAlert(MainActivity.this);
                }
                //Means Consumer is Non-Rapdrp
            } else if (responsedata != null) {
                try {

                    // The reply's type is checked first, so an object or plain string reply is
                    // ignored without error.
                    Object object = new JSONTokener(responsedata).nextValue();
                    if (object instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(responsedata);
                        // Each array element overwrites the form, so with several elements the
                        // last one's values are kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            stfForm.setConId(jsonObject.getString("CON_ID"));
                            stfForm.setName(jsonObject.getString("CFNAME"));
                            // The text fields change only for non-empty values, while the form
                            // stores whatever the server sent, empty strings included.
                            if (stfForm.getName() != null && stfForm.getName().length() > 0)
                                editText_name.setText(stfForm.getName());
                            stfForm.setAddress(jsonObject.getString("ADDRESS"));
                            if (stfForm.getAddress() != null && stfForm.getAddress().length() > 0)
                                editText_address.setText(stfForm.getAddress());
                            stfForm.setMobileNo(jsonObject.getString("TELE_NO1"));
                            if (stfForm.getMobileNo() != null && stfForm.getMobileNo().length() > 0)
                                editText_mobNo.setText(stfForm.getMobileNo());
                            stfForm.setDivisionName(jsonObject.getString("DIV_NAME"));
                            stfForm.setSubDivisionName(jsonObject.getString("SUB_DIV_NAME"));
                            stfForm.setSectionName(jsonObject.getString("SEC_NAME"));
                            stfForm.setSubDivisionId(jsonObject.getString("SUB_DIV_ID"));
                            stfForm.setSectionId(jsonObject.getString("SECTION_ID"));
                            // Division id is written after the lower ids; all three are in place
                            // before the display checks below read them.
                            stfForm.setDivisionId(jsonObject.getString("DIV_ID"));

                            /*
                            Order is Important
                             */
                            if (stfForm.getDivisionId() != null && stfForm.getDivisionId().length() > 0 && stfForm.getDivisionName() != null && stfForm.getDivisionName().length() > 0) {
                                // A level shows as text only when both its id and name are
                                // present; the first level missing either starts a download of
                                // that level's list using the parent id and shows its spinner.
                                // Example: division and subdivision complete but an empty SEC_NAME
                                // downloads sections for SUB_DIV_ID.
                                textView_division.setVisibility(View.VISIBLE);
                                textView_division.setText(stfForm.getDivisionName());
                                spinner_division.setVisibility(View.GONE);
                                if (stfForm.getSubDivisionId() != null && stfForm.getSubDivisionId().length() > 0 && stfForm.getSubDivisionName() != null && stfForm.getSubDivisionName().length() > 0) {
                                    textView_subDivision.setVisibility(View.VISIBLE);
                                    textView_subDivision.setText(stfForm.getSubDivisionName());
                                    spinner_subDivision.setVisibility(View.GONE);
                                    if (stfForm.getSectionId() != null && stfForm.getSectionId().length() > 0 && stfForm.getSectionName() != null && stfForm.getSectionName().length() > 0) {
                                        textView_section.setVisibility(View.VISIBLE);
                                        textView_section.setText(stfForm.getSectionName());
                                        spinner_section.setVisibility(View.GONE);
                                    } else {
                                        textView_section.setVisibility(View.GONE);
                                        new GetSectionAsync(MainActivity.this, stfForm.getSubDivisionId()).execute();
                                        spinner_section.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    textView_subDivision.setVisibility(View.GONE);
                                    new GetSubDivisionAsync(MainActivity.this, stfForm.getDivisionId()).execute();
                                    spinner_subDivision.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // No usable division shows the division spinner over the list
                                // already loaded; this branch does not refill it.
                                textView_division.setVisibility(View.GONE);
                                spinner_division.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs once after the loop, using the typed id and not the CON_ID from the
                        // reply.
                        setRapdrpNonRapdrpConFlag(CA_Number);
                    }
                } catch (JSONException e) {
                    // Parse errors in this branch are only printed; no alert is shown.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the form through Process.sendForm in the background and reports the result on the UI
     * thread.
     */
    class SendFormAsync extends AsyncTask<Void, Void, Void> {
        Activity activityContext;
        ProgressDialog progressDialog;
        Process process = null;
        String sendResult = null;
        STFForm stfForm;

        public SendFormAsync(Activity activity, STFForm stfForm) {
            this.activityContext = activity;
            process = new Process(activityContext);
            // Keeps the same form object the activity fills, not a copy.
            this.stfForm = stfForm;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Pushing Details");
            progressDialog.setMessage("A moment while we send application to our server ..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            sendResult = process.sendForm(stfForm);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Guarded with isShowing so a dialog that is already gone is not dismissed again.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (sendResult != null) {
                // Success is any reply equal to "SUCCESS" ignoring case; its OK button closes the
                // screen.
                if (sendResult.equalsIgnoreCase("SUCCESS")) {
                    //Alert Dialog
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setCancelable(true);
                    alertDialog.setTitle("SUCCESS");
                    alertDialog.setMessage("Your inspection has been saved successfully. You will now be redirected back to Login screen");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alertDialogAllMessages.dismiss();
                            finish();
                        }
                    });
                    alertDialogAllMessages = alertDialog.create();
                    alertDialogAllMessages.show();
                } else {
                    // Any other reply and a null reply both show the same retry message, keeping
                    // the screen and form as they are.
                    alertDialogShow("We are facing problem in submitting your form. Please try again after some time.");
                }
            } else {
                alertDialogShow("We are facing problem in submitting your form. Please try again after some time.");
            }
        }
    }

    /**
     * Runs at startup and downloads both division lists into local storage before showing one of
     * them.
     */
    public class GetDivisionAsync extends AsyncTask<Void, Void, Void> {
        int countDownloaded = 0;
        Activity activityContext;
        Process process = null;
        ProgressDialog progressDialog;

        public GetDivisionAsync(Activity activity) {
            this.activityContext = activity;
            process = new Process(activityContext);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching Info");
            progressDialog.setMessage("A moment while we get info ..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = 0;
            //Downloading Non_RAPDRP Division List from server
            while ((countDownloaded = process.downloadNonRapdrpDivisionList()) <= 0) {
                if (count++ > 1) break;
            }
            count = 0;
            //Downloading RAPDRP Division List from server
            while ((countDownloaded = process.downloadRapdrpDivisionList()) <= 0) {
                if (count++ > 1) break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // On success the NONRAPDRP divisions are shown first, with the RAPDRP list as
            // fallback; the area type is still unset, so a division pick is refused until a radio
            // button is chosen.
            if (countDownloaded > 0) {
                allDivisionList = process.getNonRapdrpDivisionListFromDB();
                if (allDivisionList != null && allDivisionList.size() > 0) {
                    fillDivisionNameList();
                    setDivisionSpinnerAdapter();
                } else {
                    allDivisionList = process.getRapdrpDivisionListFromDB();
                    if (allDivisionList != null && allDivisionList.size() > 0) {
                        fillDivisionNameList();
                        setDivisionSpinnerAdapter();
                    }
                }
            } else {
                //Show Alert and let User Try To Download Later Again While Online.
                alertDialogShow("We are facing problems in fetching Division data.");
            }
        }
    }

    /**
     * Downloads the subdivisions of one division for the form's current area type and rebinds the
     * subdivision spinner.
     */
    public class GetSubDivisionAsync extends AsyncTask<Void, Void, Void> {
        String divisionCode;
        int countDownloaded = 0;
        Activity activityContext;
        Process process = null;
        ProgressDialog progressDialog;

        public GetSubDivisionAsync(Activity activity, String divisionCode) {
            this.activityContext = activity;
            process = new Process(activityContext);
            this.divisionCode = divisionCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching Info");
            progressDialog.setMessage("A moment while we get info ..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = 0;
            //Downloading Sub Division List from server
            while ((countDownloaded = process.downloadSubDivisionList(divisionCode, stfForm.getAreaType())) <= 0) {
                if (count++ > 1) break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (countDownloaded > 0) {
                // Reads the subdivisions back from the local database after the download; an empty
                // result leaves the spinner and markers unchanged.
                allSubDivisionList = process.getSubDivisionListFromDB();
                if (allSubDivisionList != null && allSubDivisionList.size() > 0) {
                    //Reset Sub Division and Section spinners
                    resetSubDivisionSpinner();
                    //fill Sub Division Name List
                    fillSubDivisionNameList();
                    //set Spinner with list
                    setSubDivisionSpinnerAdapter();
                    previousDivisionSelectedPosition = currentDivisionSelectedPosition;
                }
            } else {
                //Show Alert and let User Try To Download Later Again While Online.
                alertDialogShow("We are facing problems in fetching required data. Please try after some time while we fix them.");
                // On failure the division spinner returns to the position whose subdivisions are
                // still loaded.
                spinner_division.setSelection(previousDivisionSelectedPosition);
            }
        }
    }

    /**
     * Downloads the sections of one subdivision for the current area type and rebinds the section
     * spinner.
     */
    public class GetSectionAsync extends AsyncTask<Void, Void, Void> {
        String subDivisionCode;
        int countDownloaded = 0;
        Activity activityContext;
        Process process = null;
        ProgressDialog progressDialog;

        public GetSectionAsync(Activity activity, String subDivisionCode) {
            this.activityContext = activity;
            process = new Process(activityContext);
            this.subDivisionCode = subDivisionCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching Info");
            progressDialog.setMessage("A moment while we get info ..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = 0;
            //Downloading Section List from server
            while ((countDownloaded = process.downloadSectionList(subDivisionCode, stfForm.getAreaType())) <= 0) {
                if (count++ > 1) break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (countDownloaded > 0) {
                // Sections are read back from the local database; an empty result leaves the
                // spinner and markers unchanged.
                allSectionList = process.getSectionListFromDB();
                if (allSectionList != null && allSectionList.size() > 0) {
                    //Reset Section spinner, if present
                    resetSectionSpinner();
                    //fill Section Name List
                    fillSectionNameList();
                    //set Spinner with list
                    setSectionSpinnerAdapter();
                    previousSubDivisionSelectedPosition = currentSubDivisionSelectedPosition;
                }
            } else {
                //Show Alert and let User Try To Download Later Again While Online.
                alertDialogShow("We are facing problems in fetching required data. Please try after some time while we fix them.");
                // On failure the subdivision spinner returns to the position whose sections are
                // still loaded.
                spinner_subDivision.setSelection(previousSubDivisionSelectedPosition);
            }
        }
    }
}

/*
 * Login screen that collects a user name and password, shows the app version and the device IMEI,
 * asks for runtime permissions at startup, and runs the login call off the UI thread. In onCreate
 * the login card's click first validates both fields, then checks connectivity, then starts
 * LoginAsync with the IMEI read back from its text view. Missing permissions gathered in onCreate
 * go into permissionsList, which onRequestPermissionsResult shrinks as grants arrive and
 * re-requests through a non-cancelable dialog until it is empty or the user leaves. On a result
 * starting with "SUCCESS", LoginAsync builds a User, stores it through Utils and Process, and
 * opens MainActivity.
 */
package com.example.stfapplication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.stfapplication.Process.Process;
import com.example.stfapplication.model.User;
import com.example.stfapplication.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginActivity extends AppCompatActivity {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Names of permissions not yet granted; filled in onCreate, pruned in
     * onRequestPermissionsResult, and reused by the dialog's Ok button so a re-request asks only
     * for what is still missing.
     */
    List<String> permissionsList = new CopyOnWriteArrayList<String>();

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    AlertDialog permissionsAlertDialog;

    CardView cardView_login;
    EditText editText_userName;
    EditText editText_password;

    TextView textView_imei;
    TextView textView_version;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_a1);

        cardView_login = findViewById(R.id.a1_cardView_login);
        editText_userName = findViewById(R.id.a1_editText_userName);
        editText_password = findViewById(R.id.a1_editText_password);
        textView_imei = findViewById(R.id.a1_textView_imei);
        textView_version = findViewById(R.id.a1_textView_version);

        cardView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation shows its own field error and returns false, so the connectivity
                // check and login only run when both fields are non-empty.
                if(checkFinalSubmissionValidity()){
                    if(Utils.isOnline(LoginActivity.this)){
                        String userName = editText_userName.getText().toString();
                        String password = editText_password.getText().toString();

                        // The IMEI comes from the text view, so it holds whatever was last set
                        // there: the device ID if READ_PHONE_STATE was granted, otherwise the
                        // layout's initial text.
                        String imeiNumber = textView_imei.getText().toString();

                        new LoginAsync(LoginActivity.this, userName, password, imeiNumber).execute();
                    }
                    else{
                        Utils.noInternetAlert(LoginActivity.this);
                    }
                }
            }
        });

        // Looks up this app's own package to show its versionName; "NA" is shown if the lookup
        // fails.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            textView_version.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            textView_version.setText("NA");
        }

        //checking for READ_PHONE_STATE permission>>>>
        int readPhoneStatePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // The IMEI is read here only when the permission is already granted; otherwise it is read
        // in onRequestPermissionsResult after the user responds.
        if (readPhoneStatePermissionResult == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("MissingPermission") String imei = mngr.getDeviceId();
            textView_imei.setText(imei);
        } else {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }
        //checking for CAMERA permission>>>>
        int cameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermissionResult != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        //checking for ACCESS_COARSE_LOCATION permission>>>>
        int accessCoarseLocationPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (accessCoarseLocationPermissionResult != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        //checking for ACCESS_FINE_LOCATION permission>>>>
        int accessFineLocationPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (accessFineLocationPermissionResult != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        //checking for ACCESS_NETWORK_STATE permission>>>>
        int networkStatePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        if (networkStatePermissionResult != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }



        //asking the permissionsList to user>>>>
        if (permissionsList != null && permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(LoginActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }


    /**
     * Returns true only when both fields hold non-empty text. The user name is checked first, so
     * at most one error appears per click; for example, user name "a" with an empty password
     * focuses the password field, sets a white-text error on it and returns false.
     */
    public boolean checkFinalSubmissionValidity(){

        if(editText_userName.getText() != null && editText_userName.getText().toString().length() != 0) {

            if(editText_password.getText() != null && editText_password.getText().toString().length() != 0) {

                return true;

            }
            else {

                String estring = "Password can not be left blank.";
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(R.color.white));
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                editText_password.requestFocus();
                editText_password.setError(ssbuilder);

            }
        }
        else {

            String estring = "UserName can not be left blank.";
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
            ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
            editText_userName.requestFocus();
            editText_userName.setError(ssbuilder);
        }


        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Reads the IMEI when the first entry of the request was granted; that entry is
                // READ_PHONE_STATE only when onCreate added it, since it is the first permission
                // appended to the list.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    @SuppressLint("MissingPermission") String imei = mngr.getDeviceId();
                    textView_imei.setText(imei);
                }

                // permissions and grantResults are parallel arrays; each granted name is removed
                // from the list. For example, a request of [CAMERA, ACCESS_FINE_LOCATION] answered
                // [GRANTED, DENIED] leaves [ACCESS_FINE_LOCATION], which triggers the dialog
                // below.
                for(int i = 0; i < grantResults.length; i++) {

                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        permissionsList.remove(permissions[i]);

                    }

                }

                if(permissionsList != null && permissionsList.size() > 0) {

                    //permissionsList is handled here>>>

                    AlertDialog.Builder permissionsDeniedDialog = new AlertDialog.Builder(LoginActivity.this);
                    permissionsDeniedDialog.setMessage("Enable all requested permissionsList to proceed.");
                    permissionsDeniedDialog.setTitle("Required Permissions Denied!");
                    // Not cancelable, so the user must pick Ok, which asks again for the remaining
                    // permissions, or No, which closes this activity.
                    permissionsDeniedDialog.setCancelable(false);
                    permissionsDeniedDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            permissionsAlertDialog.dismiss();
                            ActivityCompat.requestPermissions(LoginActivity.this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                        }
                    });
                    permissionsDeniedDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionsAlertDialog.dismiss();
                            finish();
                        }
                    });

                    permissionsAlertDialog = permissionsDeniedDialog.create();
                    permissionsAlertDialog.show();

                }
                return ;
            }
        }

    }


    /**
     * Declared as an inner class so onPostExecute can start MainActivity through
     * LoginActivity.this. AsyncTask runs onPreExecute on the UI thread to show the progress
     * dialog, doInBackground on a worker thread, then onPostExecute back on the UI thread.
     */
    public class LoginAsync extends AsyncTask<Void, Void, Void> {

        Context context;

        ProgressDialog progressDialog;
        String result;
        User user;

        String userName;
        String password;
        String imei;

        Process process;

        public LoginAsync(Context context, String userName, String password, String imei){
            // The Process is built from the passed context and used both for the login call and
            // for saving the user afterwards.
            this.process = new Process(context);
            this.context = context;

            this.userName = userName;
            this.password = password;
            this.imei = imei;
        }


        @Override
        protected Void doInBackground(Void... params) {

            // The login response is kept in a field because doInBackground returns nothing;
            // AsyncTask guarantees onPostExecute runs after this and can read it.
            result = process.login(userName, password, imei);

            return null;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Login");
            progressDialog.setMessage("Please Wait while we verify you..");
            progressDialog.create();
            // The dialog is non-cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void avoid) {

            progressDialog.dismiss();


            // A null or empty result gets a generic failure alert; any non-empty result not
            // starting with "SUCCESS" is shown as the error text itself.
            if(result!=null && result.length()>0) {
                if(result.startsWith("SUCCESS")) {

                    user = new User();
                    user.setImei(imei);
                    user.setPassword(password);
                    user.setUserName(userName);
                    // The display name is everything from index 8 on, that is, after "SUCCESS" and
                    // one separator character; "SUCCESS|Operator" yields "Operator". A result
                    // shorter than eight characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    user.setName(result.substring(8));

                    // The user is stored through Utils and saved through Process before
                    // MainActivity starts; this activity is not finished, so Back returns to the
                    // login screen.
                    Utils.setUser(user);

                    process.setUserToDB(user);
                    
                    Intent mainActivityIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mainActivityIntent);


                }

                else
                {
                    Utils.generalAlert(context, "Authentication Error!", result);
                }
            }

            else {

                Utils.generalAlert(context, "Authentication Error!", "Unable to log you in. Please try again!");

            }

        }

    }


}

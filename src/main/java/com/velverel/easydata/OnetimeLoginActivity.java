/*
 * Handles login again for a user whose details are already stored in shared preferences, by
 * password or by fingerprint. A password tap runs device_details() and then login(). login() sends
 * the credentials to the server through FetchDetailsAsyncTask when a network is up or nothing is
 * stored; otherwise it compares a hash with the stored one. A successful fingerprint prompt runs
 * the same task with an empty password, so the stored hash is kept. On server success the task
 * copies each returned field into the static ansJson holder and then into preferences, sets the
 * fingerprint flag to 1 and opens HomeActivity or DisabledHomeActivity, depending on whether
 * "fraud" is empty.
 */
package com.velverel.easydata;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.an.biometric.BiometricUtils;
import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.HttpJsonParser;
import com.velverel.easydata.helper.PasswordHash;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BiometricCallback so the fingerprint prompt, which receives this activity in
 * authenticate(), reports its outcome through the callback methods further down.
 */
public class OnetimeLoginActivity extends AppCompatActivity implements BiometricCallback{
    Button btnLogin;
    EditText edtPassword;
    TextView notme, forgotPass,fingerprint, user;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * Set by the background task from the server's "success" field; 1 means details came back, 0
     * covers both a server refusal and a failed request, which onPostExecute tells apart by error.
     */
    public int success_flg;
    /**
     * Empty unless the request threw; then it holds the exception's class name and message, which
     * sends onPostExecute to the connection-error toast.
     */
    public String error="";
    SharedPreferences sharedpreferences;
    TextToSpeech textToSpeech;
    /**
     * Plain password typed for the current attempt; fingerprint logins set it empty, which makes
     * the task keep the stored hash instead of hashing.
     */
    public String password_value;
    // Progress Dialog
    private ProgressDialog pDialog;
    /**
     * Kept as a field only on the fingerprint-button path; the automatic prompt in onCreate builds
     * a local manager instead.
     */
    BiometricManager mBiometricManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ontimelogin);
        initText2Speech();
        // Same preferences file the task writes to; it holds user_name, the password hash, fraud
        // and the fingerprint flag read below.
        sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        btnLogin = findViewById(R.id.loginButton);
        edtPassword = findViewById(R.id.editTextpass);
        notme = findViewById(R.id.not_me);
        forgotPass = findViewById(R.id.forgotTextView);
        user = findViewById(R.id.user);
        fingerprint = findViewById(R.id.finger);

        // Falls back to "ntp" when no name is stored, the same default later used as the login id.
        user.setText(sharedpreferences.getString("user_name", "ntp"));
        notme.setText("Not "+sharedpreferences.getString("user_name", "")+" ?");

        // button Click Event
        btnLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View view) {
                // The login id always comes from preferences, not from a text field, so this
                // screen only logs in the stored user.
                ansJson.user_name=sharedpreferences.getString("user_name","ntp");
                password_value=edtPassword.getText().toString();
                // An empty password stops here, before any permission request or network call.
                if(password_value.equals("")){
                    showsnack("Password can't be empty",view);
                    ttsspeak("Password can't be empty");
                }else{
                    // device_details fills ansJson.androidId, which the request sends as deviceid;
                    // when it returns false this click does nothing more.
                    if (device_details()){
                        login(ansJson.user_name,password_value,view);
                    }
                }
            }
        });

        notme.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Clearing every preference removes the stored name, hash and fingerprint flag, so
                // UserLoginActivity starts a fresh login; commit writes synchronously before the
                // switch.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.clear();
                editor.commit();
                Intent i = new Intent(getApplicationContext(),UserLoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        fingerprint.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The flag stays 0 until a server login succeeds, because only onPostExecute
                // writes 1; the default of 0 covers a fresh install.
                if(sharedpreferences.getInt(myJson.fingerprint, 0)==0){
                    FancyToast.makeText(getApplicationContext(), String.format("Login with password atleast once to enable fingerprint login!!"), FancyToast.LENGTH_LONG, FancyToast.WARNING, true).show();
                }else{
                    // Checks run in the order SDK, permission, hardware, enrolled fingerprint; the
                    // first that fails shows its message and no prompt is built.
                    if (!BiometricUtils.isSdkVersionSupported()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_sdk_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        if (!BiometricUtils.isPermissionGranted(OnetimeLoginActivity.this)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
                        } else {
                            if (!BiometricUtils.isHardwareSupported(OnetimeLoginActivity.this)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_hardware_not_supported), Toast.LENGTH_LONG).show();
                            } else {
                                if (!BiometricUtils.isFingerprintAvailable(OnetimeLoginActivity.this)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
                                } else {
                                    mBiometricManager = new BiometricManager.BiometricBuilder(OnetimeLoginActivity.this)
                                            .setTitle(getString(R.string.biometric_title))
                                            .setSubtitle(getString(R.string.biometric_subtitle))
                                            .setDescription(getString(R.string.biometric_description))
                                            .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                            .build();
                                    // The result arrives later through the callback methods, for
                                    // example onAuthenticationSuccessful.
                                    mBiometricManager.authenticate(OnetimeLoginActivity.this);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Same checks as the fingerprint button, run once at creation so a user with fingerprint
        // enabled is prompted straight away.
        if(sharedpreferences.getInt(myJson.fingerprint, 0)==1){
            if (!BiometricUtils.isSdkVersionSupported()) {
                Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_sdk_not_supported), Toast.LENGTH_LONG).show();
            } else {
                if (!BiometricUtils.isPermissionGranted(OnetimeLoginActivity.this)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
                } else {
                    if (!BiometricUtils.isHardwareSupported(OnetimeLoginActivity.this)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_hardware_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        if (!BiometricUtils.isFingerprintAvailable(OnetimeLoginActivity.this)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
                        } else {
                            BiometricManager biometricManager=new BiometricManager.BiometricBuilder(OnetimeLoginActivity.this)
                                    .setTitle(getString(R.string.biometric_title))
                                    .setSubtitle(getString(R.string.biometric_subtitle))
                                    .setDescription(getString(R.string.biometric_description))
                                    .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                    .build();
                            biometricManager.authenticate(OnetimeLoginActivity.this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same reset as the "Not me" link: wipes all stored preferences, opens UserLoginActivity and
     * finishes this screen so Back does not return here.
     */
    public void logout(){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
        Intent i = new Intent(getApplicationContext(),UserLoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Chooses between the server check and an offline one. Example: with "amy" stored and a
     * network up, the task runs whatever password was typed; offline, the typed password is hashed
     * with the stored name and compared with the stored "password" value.
     */
    public void login(String user_name,String password,View view){
        String uname=sharedpreferences.getString("user_name","");
        String pass=sharedpreferences.getString("password","");
        String fraud=sharedpreferences.getString("fraud","");
        // The hash uses the stored name rather than the user_name argument; after a server login
        // the stored hash and the stored name both come from the same ansJson.user_name value.
        String hash=PasswordHash.of(uname,password);
        // Check against the server unless there are stored details and no connection
        if(uname.equals("")||isInternetConnected()){
            new FetchDetailsAsyncTask().execute();
        }else if(user_name.equals("")){
            showsnack("Username can't be empty",view);
            ttsspeak("Username can't be empty");
        }else if(password.equals("")){
            showsnack("Password can't be empty",view);
            ttsspeak("Password can't be empty");
        }else if(user_name.equals(uname)&&hash.equals(pass)){
            // An empty fraud value opens the normal home screen and any other value opens the
            // disabled one, the same rule the server path applies.
            if(fraud.equals("")){
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(getApplicationContext(), DisabledHomeActivity.class);
                startActivity(intent);
                finish();
            }
        }else if(user_name.equals(uname)&&!hash.equals(pass)){
            showsnack("Incorrect Password. Try again",view);
            ttsspeak("Incorrect Password. Try again");
            logout();
        }else if((!user_name.equals(uname))&&(hash.equals(pass))){
            showsnack("Username does not exist",view);
            ttsspeak("Username does not exist");
        }else{
            showsnack("Try signing up. Details does not exist",view);
            ttsspeak("Try signing up. Details does not exist");
        }
    }
    /**
     * The engine starts asynchronously; onInit sets the UK locale only when the status is not
     * ERROR.
     */
    public void initText2Speech(){
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR){
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
    }
    public void ttsspeak(String text)
    {
        // QUEUE_FLUSH drops whatever is still being spoken, so the newest message is heard at
        // once.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
    /**
     * Each message is shown twice: as a Snackbar on the given view and as an error-styled
     * FancyToast.
     */
    public void showsnack(String msg,View view ){
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        FancyToast.makeText(getApplicationContext(),String.format(msg),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
    }

    @Override
    public void onDestroy(){
        // The null check covers destruction before initText2Speech ran; shutdown releases the
        // engine created in onCreate.
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any granted first result, such as READ_PHONE_STATE asked for with code 0 in
        // device_details, repeats the login button's click so the user need not tap again; the
        // request code is not looked at.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            btnLogin.performClick();
        }
    }
    /**
     * Returns true only when an active network exists and reports connected; no active network
     * gives false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns true once READ_PHONE_STATE is held and the device id, subscriber id and ANDROID_ID
     * have been copied into ansJson; the ids are read again on each call. If the permission is
     * missing, it shows a toast, starts the system request and checks again at once; the dialog's
     * answer arrives later in onRequestPermissionsResult.
     */
    public Boolean device_details(){
        int granted=0;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            FancyToast.makeText(getApplicationContext(),"Required permission not granted",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
            //Request permission
            ActivityCompat.requestPermissions(OnetimeLoginActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            // Check for permission again before calling the method
            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED){
                granted=0;
            }else{
                TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                ansJson.deviceId=mngr.getDeviceId();
                ansJson.subscriberId=mngr.getSubscriberId();
                // Within this class only ANDROID_ID leaves the device, sent as deviceid; the other
                // two ids are only stored in ansJson.
                ansJson.androidId=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

                granted=1;
            }
        } else {
            // Permission has already been granted call the method now
            TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                ansJson.deviceId=mngr.getDeviceId();
                ansJson.subscriberId=mngr.getSubscriberId();
                ansJson.androidId=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
                granted=1;

        }
        if(granted==1){
            return true;
        }else {
            return false;
        }
    }

    public void device_details2(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            FancyToast.makeText(getApplicationContext(),"Permission is not granted",FancyToast.LENGTH_LONG,FancyToast.INFO,true).show();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                FancyToast.makeText(getApplicationContext(),"sees the explanation, try again to request the permission.",FancyToast.LENGTH_LONG,FancyToast.INFO,true).show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        0);
                FancyToast.makeText(getApplicationContext(),"app-defined int constant. The callback method gets the permission                // result of the request.",FancyToast.LENGTH_LONG,FancyToast.INFO,true).show();
            }
        } else {
            FancyToast.makeText(getApplicationContext(),"Permission has already been granted",FancyToast.LENGTH_LONG,FancyToast.INFO,true).show();
            // Permission has already been granted
        }
    }

    //Biometric
    @Override
    public void onSdkVersionNotSupported() {
        // The failure callbacks below mirror the pre-checks in onCreate and only show toasts; none
        // of them retries or falls back to password login.
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_sdk_not_supported), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_hardware_not_supported), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * A rejected fingerprint produces no message from this activity.
     */
    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSuccessful() {
        // Fingerprint login needs the server: with no network it stops with a toast, and there is
        // no offline check as in login().
        if (!isInternetConnected()) {
            FancyToast.makeText(getApplicationContext(), String.format("No Internet Connection!!"), FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
        } else {
            if (!device_details()) {
                FancyToast.makeText(getApplicationContext(), String.format("Device ID issue!!"), FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
            } else {
                // An empty password makes the task reuse the stored hash instead of hashing an
                // empty string; the server gets an empty password field.
                password_value = "";
                // The name comes from preferences because no text field holds it; "ntp" is the
                // fallback, as elsewhere.
                ansJson.user_name = sharedpreferences.getString("user_name", "ntp");
                new FetchDetailsAsyncTask().execute();
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Help and error texts come from the biometric system and are shown as they are.
        Toast.makeText(getApplicationContext(), helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_LONG).show();
    }

    /**
     * Background Async Task to verify a reference on the server
     *
     * */
    private class verifyOnServer extends AsyncTask<String, Void, String> {
        private String error,reference;
        protected String doInBackground(String... args) {
            try {
                reference=args[0];
                URL url = new URL("https://app-server.example/app/"+"/verify/"+reference);
                BufferedReader reader= new BufferedReader(new InputStreamReader(url.openStream()));
                String result;
                result= reader.readLine();
                reader.close();
                return result;
            }catch(Exception e){
                error=e.getClass().getSimpleName()+": "+e.getMessage();
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Background Async Task fetching the agent details
     * */
    private class FetchDetailsAsyncTask extends AsyncTask<String, String, String> {
        /**
         * The dialog cannot be cancelled, which blocks further taps until onPostExecute dismisses
         * it; it sits in the activity field pDialog so onPostExecute can reach it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(OnetimeLoginActivity.this);
            pDialog.setMessage("Authenticating User. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Both shared results are reset first, so values from an earlier attempt cannot decide
            // this run's outcome in onPostExecute.
            success_flg=0;
            error="";
            try {

                HttpJsonParser httpJsonParser = new HttpJsonParser();
                Map<String, String> httpParams = new HashMap<>();
                //Populating request parameters
                httpParams.put("uid", ansJson.user_name);
                // Filled by device_details, which every caller in this class runs successfully
                // before starting this task.
                httpParams.put("deviceid", ansJson.androidId);
                httpParams.put("version", NavigationDrawerConstants.version);
                // The plain password typed in this attempt, or empty for fingerprint logins.
                httpParams.put("password", password_value);
                // Create POST Request, the password in its body
                JSONObject jsonObj = httpJsonParser.makeHttpRequest("https://app-server.example/app/get_agent_details.php", "POST", httpParams);
                try {
                    // If "success" is missing, the JSONException is caught below and success_flg
                    // stays at the 0 set above with error empty, which leads to the login-error
                    // dialog.
                    success_flg=jsonObj.getInt("success");
                    Log.d("success", "gotten successfully" );
                    Log.d("json", String.valueOf(success_flg));
                    if(success_flg==1) {
                        Log.d("user_name", jsonObj.getString("full_name"));
                        ansJson.full_name=jsonObj.getString("full_name");
                        ansJson.company_name=jsonObj.getString("company_name");
                        ansJson.dob=jsonObj.getString("dob");
                        ansJson.wallet=jsonObj.getString("wallet");
                        ansJson.status=jsonObj.getString("status");
                        ansJson.level=jsonObj.getString("level");
                        ansJson.photo=jsonObj.getString("photo");
                        ansJson.reg_date=jsonObj.getString("reg_date");
                        ansJson.target=jsonObj.getString(myJson.target);
                        // The server's user_name replaces the one sent, and it is the name the
                        // next lines hash with.
                        ansJson.user_name=jsonObj.getString("user_name");
                        ansJson.email=jsonObj.getString("email");
                        ansJson.phoneno=jsonObj.getString("phoneno");
                        // Fingerprint logins, with an empty password_value, reuse the stored hash;
                        // password logins store a fresh hash of the server's user name and the
                        // typed password, which login() later compares offline.
                        ansJson.password=password_value.equals("")?sharedpreferences.getString("password",""):PasswordHash.of(ansJson.user_name,password_value);
                        ansJson.gnews=jsonObj.getString("gnews");
                        ansJson.fraud=jsonObj.getString("fraud");
                        ansJson.wallet_msg=jsonObj.getString("wallet_msg");
                        ansJson.fund_rave=jsonObj.getInt("fund_rave");
                        ansJson.fund_paystack=jsonObj.getInt("fund_paystack");
                        ansJson.fund_payant=jsonObj.getInt("fund_payant");
                        ansJson.fund_bank=jsonObj.getInt("fund_bank");
                        ansJson.fund_carbon=jsonObj.getInt(myJson.fund_carbon);
                        ansJson.fund_opay=jsonObj.getInt(myJson.fund_opay);
                        ansJson.fund_opay_details=jsonObj.getString(myJson.fund_opay_details);
                        ansJson.fund_carbon_details=jsonObj.getString(myJson.fund_carbon_details);
                        ansJson.fund_bank_details=jsonObj.getString("fund_bank_details");
                        ansJson.fund_paystack_details=jsonObj.getString("fund_paystack_details");
                        ansJson.fund_rave_details=jsonObj.getString(myJson.fund_rave_details);
                        ansJson.fund_rave_key=jsonObj.getString(myJson.fund_rave_key);
                        ansJson.last_login=jsonObj.getString(myJson.last_login);
                        ansJson.data=jsonObj.getInt(myJson.data);
                        ansJson.airtime=jsonObj.getInt(myJson.airtime);
                        ansJson.paytv=jsonObj.getInt(myJson.paytv);
                    }else {
                        // On refusal only the server's message is kept, for the dialog in
                        // onPostExecute.
                        ansJson.server_message= jsonObj.getString("message");
                        Log.d("msg 4rm serva",ansJson.server_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch(Exception e){
                // Any other exception, for example a NullPointerException if no JSON object came
                // back, is recorded here; a non-empty error sends onPostExecute to the
                // connection-error toast.
                error=e.getClass().getSimpleName()+": "+e.getMessage();
                Log.d("error",error);
            }
            // The return value carries nothing; results go back through success_flg, error and the
            // static ansJson fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissing the progress dialog
            pDialog.dismiss();
            super.onPostExecute(result);
            Log.d("msg","Got here2");
            Log.d("result", String.valueOf(result));
            // onPostExecute already runs on the UI thread, so this Runnable runs there too;
            // preferences are reopened before anything is written.
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("Shared pref","i want 2 start");
                    sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
                    // The outcome is decided in this order: success, then a server refusal (flag 0
                    // with no error), and otherwise a connection error.
                    if(success_flg==1) {
                        FancyToast.makeText(getApplicationContext(),"Welcome, "+ansJson.full_name,FancyToast.LENGTH_LONG,FancyToast.SUCCESS,true).show();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("full_name", ansJson.full_name);
                        editor.putString("company_name", ansJson.company_name);
                        editor.putString("dob", ansJson.dob);
                        editor.putString("wallet", ansJson.wallet);
                        editor.putString("status", ansJson.status);
                        editor.putString("level", ansJson.level);
                        editor.putString("photo", ansJson.photo);
                        editor.putString("reg_date", ansJson.reg_date);
                        editor.putString(myJson.target, ansJson.target);
                        editor.putString("user_name", ansJson.user_name);
                        editor.putString("email", ansJson.email);
                        editor.putString("phoneno", ansJson.phoneno);
                        editor.putString("password", ansJson.password);
                        editor.putString("gnews", ansJson.gnews);
                        editor.putString("fraud", ansJson.fraud);
                        editor.putString("wallet_msg", ansJson.wallet_msg);
                        editor.putInt("fund_rave", ansJson.fund_rave);
                        editor.putInt("fund_paystack", ansJson.fund_paystack);
                        editor.putInt("fund_payant", ansJson.fund_payant);
                        editor.putInt("fund_bank", ansJson.fund_bank);
                        editor.putInt(myJson.fund_carbon,ansJson.fund_carbon);
                        editor.putInt(myJson.fund_opay,ansJson.fund_opay);
                        editor.putString(myJson.fund_opay_details,ansJson.fund_opay_details);
                        editor.putString("fund_paystack_details", ansJson.fund_paystack_details);
                        editor.putString(myJson.fund_carbon_details,ansJson.fund_carbon_details);
                        editor.putString("fund_bank_details", ansJson.fund_bank_details);
                        editor.putString(myJson.fund_rave_details, ansJson.fund_rave_details);
                        editor.putString(myJson.fund_rave_key, ansJson.fund_rave_key);
                        editor.putString(myJson.last_login,ansJson.last_login);
                        editor.putInt(myJson.data,ansJson.data);
                        editor.putInt(myJson.airtime,ansJson.airtime);
                        editor.putInt(myJson.paytv,ansJson.paytv);
                        // Setting the flag to 1 here is what enables the fingerprint button and
                        // the automatic prompt on later starts.
                        editor.putInt(myJson.fingerprint,1);
                        // commit writes synchronously, so everything is saved before the next
                        // activity starts and this one finishes.
                        editor.commit();
                        Log.d("Shared pref","All commited");


                        // Same rule as the offline path: an empty fraud value goes to
                        // HomeActivity, anything else to DisabledHomeActivity.
                        if(ansJson.fraud.equals("")){
                            Intent i = new Intent(getApplicationContext(),HomeActivity.class);
                            startActivity(i);
                            finish();
                        }else{
                            Intent i = new Intent(getApplicationContext(),DisabledHomeActivity.class);
                            startActivity(i);
                            finish();
                        }

                    }else if(success_flg==1&&!password_value.equals(ansJson.password)){
                        FancyToast.makeText(getApplicationContext(),String.format("Incorrect Password"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                        logout();
                    }else if(success_flg==0&&error.equals("")){
                        // A server refusal shows the server's message in a dialog; pressing OK
                        // logs out, which clears all stored details.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OnetimeLoginActivity.this);
                        // Setting Dialog Title
                        alertDialogBuilder.setTitle("Login Error");
                        // Setting Dialog Message
                        alertDialogBuilder.setMessage(ansJson.server_message);
                        // Setting OK Button
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               logout();
                            }
                        });
                        // Showing Alert dialog
                        alertDialogBuilder.create().show();
                    }else{
                        // A connection error keeps the stored details and this screen open, so the
                        // user can try again.
                        FancyToast.makeText(getApplicationContext(),String.format("Whoops!! Connection Error!!"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                    }

                }
            });
        }
    }
}

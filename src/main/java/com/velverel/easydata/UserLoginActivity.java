/*
 * Signs an agent in, either offline against a password hash cached in shared preferences or online
 * through a server request whose reply is copied into the static ansJson fields and then saved to
 * preferences. A Facebook button adds a second path: the Facebook token is exchanged for a
 * Firebase sign-in, the Firebase user's email goes to a social login endpoint, and on success the
 * regular details fetch runs with an empty password. Both background tasks write success_flg and
 * error on the worker thread, and their onPostExecute reads them to choose between opening a home
 * screen, showing the server's message and reporting a connection error. Each validation or result
 * message shown to the user is also spoken through text-to-speech.
 */
package com.velverel.easydata;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.HttpJsonParser;
import com.velverel.easydata.helper.PasswordHash;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends AppCompatActivity {
    /**
     * One preferences file backs the offline login, the prefilled user name and the saved account
     * details; logout clears it.
     */
    SharedPreferences sharedpreferences;
    EditText edtUsername;
    EditText edtPassword;
    /**
     * Holds the typed password for FetchDetailsAsyncTask to send; the social flow sets it to an
     * empty string before chaining into that task.
     */
    public String password_value;
    TextView signup;
    TextView forgotPass;
    /**
     * Shared by both background tasks; each onPreExecute replaces it and the matching
     * onPostExecute dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * Written in doInBackground and read in onPostExecute to pick the outcome: 1 is success, 0 is
     * the reset value and also what a refused login leaves.
     */
    public int success_flg;
    /**
     * Empty unless the request threw; a non-empty value steers onPostExecute to the connection
     * error branch.
     */
    public String error = "";
    Button btnLogin;
    TextToSpeech textToSpeech;
    /**
     * Created on each Facebook button click and used by onActivityResult to deliver the login
     * result to the registered callback.
     */
    private CallbackManager mCallbackManager;
    private FirebaseAuth mAuth;
    private static final String TAG="Social_Login";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);


        // Lets the window draw the status bar background and removes translucency;
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        Window window= getWindow();
        window.addFlags((WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setTitle("Easy Data Login");
        // Creates the engine that ttsspeak uses; ttsspeak dereferences textToSpeech, so this has
        // to run before any handler below can speak.
        initText2Speech();

        sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        btnLogin = findViewById(R.id.loginButton);
        edtUsername = findViewById(R.id.editTextUsername);
        edtPassword = findViewById(R.id.editTextpass);
        signup = findViewById(R.id.signuptTextView);
        forgotPass = findViewById(R.id.forgotTextView);

        // Used by handleFacebookAccessToken to sign in and by onStart to look for an existing
        // session.
        mAuth = FirebaseAuth.getInstance();

        final LoginButton loginButton = findViewById(R.id.fb_login_button);

        // Each click creates a fresh CallbackManager and registers the callback on it;
        // onActivityResult forwards the Facebook result to this manager, and that is what triggers
        // onSuccess, onCancel or onError.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mCallbackManager = CallbackManager.Factory.create();

                loginButton.setReadPermissions("email","public_profile");

                // Starts the Facebook login asking only for the email permission; the result
                // returns through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(UserLoginActivity.this, Arrays.asList("email"));

                loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "facebook:onSuccess:" + loginResult);
                        // The Facebook access token is handed to Firebase, which continues the
                        // social path.
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "facebook:onCancel");
                        // updateUI does nothing for a null user, so a cancelled login only logs.
                        updateUI(null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "facebook:onError", error);
                    }
                });
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name goes straight into the static ansJson field because
                // FetchDetailsAsyncTask reads it from there as the uid parameter.
                ansJson.user_name = edtUsername.getText().toString();
                password_value = edtPassword.getText().toString();

                // Checks run in order: user name, then password, then device_details; login runs
                // only if all pass. When device_details returns false for a missing phone-state
                // permission, the login is retried from onRequestPermissionsResult once the user
                // grants it.
                if (ansJson.user_name.equals("")){
                    showsnack("Username can't be empty", v);
                    ttsspeak("Username can't be empty");
                }
                else if (password_value.equals("")){
                    showsnack("Password can't be empty", v);
                    ttsspeak("Password can't be empty");
                }
                else if (device_details()){
                    login(ansJson.user_name,password_value, v);
                }
            }
       });


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack; the forgot-password link
                // below does not finish, so Back returns here.
                finish();
            }
        });


        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Set by the caller after a new registration; the cached user name is filled in so only
        // the password needs typing.
        if (getIntent().getBooleanExtra("new_reg",false)){
            edtUsername.setText(sharedpreferences.getString("user_name","nt/p"));
            FancyToast.makeText(getApplicationContext(),
                    String.format("Your Registration is Successful. Enter your password to continue"),
                    FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
            ttsspeak("Your Registration is Successful. Enter your password to continue");
        }
        // Same prefill after a password change; both messages show if both extras are true.
        if (getIntent().getBooleanExtra("chg_pass",false)){
            edtUsername.setText(sharedpreferences.getString("user_name","bhettie"));
            FancyToast.makeText(getApplicationContext(),
                    String.format("Password Changed Successfully. Enter your password to continue"),
                    FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
            ttsspeak("Password Changed Successfully. Enter your password to continue");
        }
    }

    /**
     * Removes every key, including the cached user name and password hash, so the next login has
     * nothing to check offline and goes to the server; commit writes synchronously.
     */
    public void logout() {
        SharedPreferences.Editor et = sharedpreferences.edit();
        et.clear();
        et.commit();
    }


    /**
     * Offline checking happens only when a user name is cached and no network is active; in every
     * other case, including the first login on a device, the server decides. Example: cached user
     * user1, network off, typed user1 with the right password, hashes match, so the home screen
     * opens without a request.
     */
    public void login(String username, String password, View v) {
        // Empty defaults mean nothing is cached, which forces the online path.
        String db_uname = sharedpreferences.getString("user_name", "");
        String db_password = sharedpreferences.getString("password", "");
        String db_fraud = sharedpreferences.getString("fraud", "");

        if (!db_uname.equals("") && !isInternetConnected()){
            // Hashed with the cached user name rather than the typed one, so the result can only
            // be compared with the stored hash; name and hash are then tested separately below.
            password = PasswordHash.of(db_uname, password);
            if (username.equals(db_uname) && password.equals(db_password)){

                // An empty fraud value opens the normal home screen, any other value the disabled
                // one.
                if (db_fraud.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), DisabledHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            else if (username.equals(db_uname) && !password.equals(db_password)){
                showsnack("Incorrect Password. Try again", v);
                ttsspeak("Incorrect Password. Try again");
                logout();
            }
            else if (!username.equals(db_uname) && password.equals(db_password)){
                showsnack("Username does not exist", v);
                ttsspeak("Username does not exist");
            }
            else {
                showsnack("Try signing up. Details does not exist", v);
                ttsspeak("Try signing up. Details does not exist");
            }
        }
        else {
            // Online path; the task reads its inputs from ansJson.user_name and password_value
            // rather than from these parameters.
            new FetchDetailsAsyncTask().execute();

        }
    }

    /**
     * background Async Task to fetch the agent's details
     * */
    private class FetchDetailsAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            super.onPreExecute();
            pDialog = new ProgressDialog(UserLoginActivity.this);
            pDialog.setMessage("Authenticating User. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * fetching agent details via API call
         * */
        @Override
        protected String doInBackground(String... args) {

            // Reset so values from an earlier attempt cannot decide this one's outcome in
            // onPostExecute.
            success_flg = 0;
            error = "";
            try {

                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<String, String>();
                // deviceid is the Android id stored by device_details, and the password is sent as
                // typed, not hashed.
                params.put("uid", ansJson.user_name);
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);
                params.put("password", password_value);

                JSONObject json = jsonParser.makeHttpRequest("https://api.example/app/get_agent_details.php",
                        "POST", params);

                try {
                    // A JSONException from any read below is only printed, so error stays empty
                    // and success_flg keeps whatever was read before the exception.
                    success_flg = json.getInt("success");

                    Log.d("success", "gotten successfully");
                    Log.d("json", String.valueOf(success_flg));
                    // Every account field is copied into ansJson; getInt throws if a value is not
                    // numeric, which lands in the catch below.
                    if(success_flg == 1)
                    {
                        Log.d("user_name", json.getString("full_name"));
                        Log.d("fraud status", json.getString("fraud"));
                        ansJson.full_name = json.getString("full_name");
                        ansJson.company_name = json.getString("company_name");
                        ansJson.dob = json.getString("dob");
                        ansJson.wallet = json.getString("wallet");
                        ansJson.status = json.getString("status");
                        ansJson.level = json.getString("level");
                        ansJson.photo = json.getString("photo");
                        ansJson.reg_date = json.getString("reg_date");
                        ansJson.target = json.getString(myJson.target);
                        // The server's user_name replaces the typed one, and it is this name that
                        // is hashed with the password below and saved, matching the pairing the
                        // offline check uses with the cached name.
                        ansJson.user_name = json.getString("user_name");
                        ansJson.email = json.getString("email");
                        ansJson.phoneno = json.getString("phoneno");
                        // An empty password, as the social path sends, stores an empty string
                        // instead of a hash.
                        ansJson.password = password_value.equals("") ? "" : PasswordHash.of(ansJson.user_name, password_value);
                        ansJson.gnews = json.getString("gnews");
                        ansJson.fraud = json.getString("fraud");
                        ansJson.wallet_msg = json.getString("wallet_msg");
                        ansJson.fund_rave = json.getInt("fund_rave");
                        ansJson.fund_paystack = json.getInt("fund_paystack");
                        ansJson.fund_payant = json.getInt("fund_payant");
                        ansJson.fund_bank = json.getInt("fund_bank");
                        ansJson.fund_carbon = json.getInt(myJson.fund_carbon);
                        ansJson.fund_opay = json.getInt(myJson.fund_opay);
                        ansJson.fund_opay_details = json.getString(myJson.fund_opay_details);
                        ansJson.fund_carbon_details = json.getString(myJson.fund_carbon_details);
                        ansJson.fund_bank_details = json.getString("fund_bank_details");
                        ansJson.fund_paystack_details = json.getString("fund_paystack_details");
                        ansJson.fund_rave_details = json.getString(myJson.fund_rave_details);
                        ansJson.fund_rave_key = json.getString(myJson.fund_rave_key);
                        ansJson.last_login = json.getString(myJson.last_login);
                        ansJson.data = json.getInt(myJson.data);
                        ansJson.airtime = json.getInt(myJson.airtime);
                        ansJson.paytv = json.getInt(myJson.paytv);
                    }
                    else {
                        // On refusal the server's message is kept for the dialog in onPostExecute.
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }catch (Exception e) {
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
                Log.d("error",error);
            }

            // The result is unused; the outcome travels through success_flg, error and ansJson.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(final String result) {
            // Dismissed before any branch, so the dialog closes on every outcome.
            pDialog.dismiss();

            super.onPostExecute(result);
            Log.d("msg", "Got here2");
            Log.d("result",String.valueOf(result));
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("Shared pref", "i want 2 start");
                    sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);

                    // Outcomes: success 1 saves and navigates; 0 with no error shows the server's
                    // message; anything else, such as a thrown IOException that left error set,
                    // shows the connection toast.
                    if (success_flg == 1) {

                        FancyToast.makeText(getApplicationContext(), "Welcome, " + ansJson.full_name,
                                FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();

                        // Saves each ansJson field under matching keys; user_name, password and
                        // fraud are the keys the offline path in login reads back.
                        SharedPreferences.Editor et = sharedpreferences.edit();
                        et.putString("full_name", ansJson.full_name);
                        et.putString("company_name", ansJson.company_name);
                        et.putString("dob", ansJson.dob);
                        et.putString("wallet", ansJson.wallet);
                        et.putString("status", ansJson.status);
                        et.putString("level", ansJson.level);
                        et.putString("photo", ansJson.photo);
                        et.putString("reg_date", ansJson.reg_date);
                        et.putString(myJson.target, ansJson.target);
                        et.putString("user_name", ansJson.user_name);
                        et.putString("email", ansJson.email);
                        et.putString("phoneno", ansJson.phoneno);
                        et.putString("password", ansJson.password);
                        et.putString("gnews", ansJson.gnews);
                        et.putString("fraud", ansJson.fraud);
                        et.putString("wallet_msg", ansJson.wallet_msg);
                        et.putInt("fund_rave", ansJson.fund_rave);
                        et.putInt("fund_paystack", ansJson.fund_paystack);
                        et.putInt("fund_payant", ansJson.fund_payant);
                        et.putInt("fund_bank", ansJson.fund_bank);
                        et.putInt(myJson.fund_carbon, ansJson.fund_carbon);
                        et.putInt(myJson.fund_opay, ansJson.fund_opay);
                        et.putString(myJson.fund_opay_details, ansJson.fund_opay_details);
                        et.putString("fund_paystack_details", ansJson.fund_paystack_details);
                        et.putString(myJson.fund_carbon_details, ansJson.fund_carbon_details);
                        et.putString("fund_bank_details", ansJson.fund_bank_details);
                        et.putString(myJson.fund_rave_details, ansJson.fund_rave_details);
                        et.putString(myJson.fund_rave_key, ansJson.fund_rave_key);
                        et.putString(myJson.last_login, ansJson.last_login);
                        et.putInt(myJson.data, ansJson.data);
                        et.putInt(myJson.airtime, ansJson.airtime);
                        et.putInt(myJson.paytv, ansJson.paytv);

                        // The myJson.fingerprint key is set to 1 on each successful online login
                        // and removed again by logout.
                        et.putInt(myJson.fingerprint, 1);

                        // commit writes synchronously, so the values are stored before the next
                        // activity starts and reads them.
                        et.commit();

                        Log.d("Shared pref", "All commited");


                        // The same fraud routing as the offline path, using the server's value.
                        if (ansJson.fraud.equals("")) {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            Intent intent = new Intent(getApplicationContext(), DisabledHomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else if (success_flg == 1 && !password_value.equals(ansJson.password)){
                        FancyToast.makeText(getApplicationContext(), String.format("Incorrect Password"),
                                FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
                        logout();
                    }
                    else  if (success_flg == 0 && error.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UserLoginActivity.this);
                        builder.setTitle("Login Error");
                        builder.setMessage(ansJson.server_message);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });
                        builder.create().show();
                    }
                    else {
                        FancyToast.makeText(getApplicationContext(), String.format("Whoops!! Connection Error!!"),
                                FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
                    }
                }
            });
        }
    }

    public void initText2Speech(){
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The UK locale is applied only if the engine initialised; before that, speak
                // calls have no engine ready.
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
    }

    public void ttsspeak(String text){
        // QUEUE_FLUSH drops anything still being spoken, so only the latest message is heard.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * The message appears twice, as a Snackbar on the given view and as a FancyToast error.
     */
    public void showsnack(String message, View view){
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        FancyToast.makeText(getApplicationContext(), String.format(message),
                FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
    }

    @Override
    public void onDestroy() {
        // Stops speech and releases the engine before the activity's own teardown.
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }



    /**
     * Logs in a user who signed in through Facebook and Firebase by sending the Firebase email to
     * the social endpoint; on success it chains into FetchDetailsAsyncTask, which depends on the
     * ansJson.user_name and empty password_value set here.
     */
    private class SocialLoginAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(UserLoginActivity.this);
            pDialog.setMessage("Authenticating User. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * logging the social user in via API call
         * */
        @Override
        protected String doInBackground(String... args) {

            // Reset for the same reason as in FetchDetailsAsyncTask, since both tasks share these
            // fields.
            success_flg = 0;
            error = "";
            try {

                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<String, String>();
                // The uid here is the email that updateUI copied from the Firebase user, sent with
                // a GET.
                params.put("uid", ansJson.email);
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);

                JSONObject json = jsonParser.makeHttpRequest("https://api.example/app/social_login.php",
                        "GET", params);

                try {
                    success_flg = json.getInt("success");

                    Log.d("success", "gotten successfully");
                    Log.d("json", String.valueOf(success_flg));
                    if(success_flg == 1)
                    {
                        Log.d("user_name", json.getString("full_name"));
                        ansJson.full_name = json.getString("full_name");
                        ansJson.wallet = json.getString("wallet");
                        ansJson.status = json.getString("status");
                        // The server's user name becomes the uid that FetchDetailsAsyncTask sends
                        // next.
                        ansJson.user_name = json.getString("user_name");
                        ansJson.email = json.getString("email");
                        ansJson.phoneno = json.getString("phoneno");
                        // An empty password makes the chained fetch send no password and save an
                        // empty string in place of a hash.
                        password_value = "";
                    }
                    else {
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }catch (Exception e) {
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
                Log.d("error",error);
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(final String result) {
            // Dismissed before the chained task, whose onPreExecute creates a new dialog in the
            // shared field, so the two never show at once.
            pDialog.dismiss();

            super.onPostExecute(result);
            Log.d("msg", "Got here2");
            Log.d("result",String.valueOf(result));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("Shared pref", "i want 2 start");
                    sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);

                    // Unlike FetchDetailsAsyncTask, this branch also requires an empty error
                    // before chaining into the full details fetch.
                    if (success_flg == 1 && error.equals("")) {
                        new FetchDetailsAsyncTask().execute();
                    }
                    else  if (success_flg == 0 && error.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UserLoginActivity.this);
                        builder.setTitle("Login Error");
                        builder.setMessage(ansJson.server_message);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });
                        builder.create().show();
                    }
                    else {
                        FancyToast.makeText(getApplicationContext(), String.format("Whoops!! Connection Error!!"),
                                FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
                    }
                }
            });
        }
    }


    /**
     * Converts the Facebook token into a Firebase credential and signs in; the listener is bound
     * to this activity, so it is dropped if the activity stops first.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // A non-null user makes updateUI start SocialLoginAsyncTask.
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(UserLoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            // Passing null only returns, so a failed sign-in ends with the toast.
                            updateUI(null);
                        }
                    }
                });
    }

    /**
     * A Firebase session kept from an earlier sign-in triggers social login each time this screen
     * starts; without one, updateUI does nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the Facebook result to the manager made in the button click, which calls
        // onSuccess, onCancel or onError.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a non-null user does anything: its name, uid and email are toasted, the email is stored
     * for the social request, and SocialLoginAsyncTask starts.
     */
    private void updateUI(FirebaseUser user) {

        if (user != null) {
            Toast.makeText(this, user.getDisplayName(), Toast.LENGTH_LONG).show();
            Toast.makeText(this,user.getUid(), Toast.LENGTH_LONG).show();
            Toast.makeText(this,user.getEmail(), Toast.LENGTH_LONG).show();

            ansJson.email = user.getEmail();

            new SocialLoginAsyncTask().execute();

        }
    }



    /**
     * Returns false when there is no active network at all, and true only for one reporting itself
     * connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Returns true when READ_PHONE_STATE is granted at the time of the check, after storing the
     * device id, subscriber id and Android id in ansJson; otherwise it asks for the permission and
     * returns false.
     */
    public Boolean device_details(){

        Boolean permission_status = true;
        if (ContextCompat.checkSelfPermission(UserLoginActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            FancyToast.makeText(getApplicationContext(),"Required permission not granted",
                    FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();

            // requestPermissions returns before the user answers, so the check below sees the
            // state from the moment of the call; a later grant arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(UserLoginActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    0);

            if (ContextCompat.checkSelfPermission(UserLoginActivity.this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permission_status = false;
            }
            else{

                // androidId is the value sent as deviceid in both server requests.
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                ansJson.deviceId = telephonyManager.getDeviceId();
                ansJson.subscriberId = telephonyManager.getSubscriberId();
                ansJson.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            }
        }
        else{

            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            ansJson.deviceId = telephonyManager.getDeviceId();
            ansJson.subscriberId = telephonyManager.getSubscriberId();
            ansJson.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (permission_status){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            btnLogin.performClick();
        }
    }

    // fetches the server's verification response for a reference
    private class verifyOnServer extends  AsyncTask<String, Void, String> {

        /**
         * A separate error from the activity's field; onPostExecute does not read it.
         */
        private String error;
        private String reference;

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        /**
         * Appends the first argument to the verify path and returns only the first line of the
         * response; on any exception it records the error and returns null.
         */
        @Override
        protected String doInBackground(String... url) {
            try {
                reference = url[0];
                URL url1 = new URL("https://api.example/app//verify/"+reference);

                BufferedReader in = new BufferedReader(new InputStreamReader(url1.openStream()));
                String data = in.readLine();

                in.close();
                return data;

            }
            catch (Exception e) {
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
                return null;
            }
        }
    }

}

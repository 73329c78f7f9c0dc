/*
 * Walks the user through a password reset in four steps that reuse one text field and one button,
 * with the integer step deciding what each button press means. At step 0, FetchDetailsAsyncTask
 * loads the account for the entered username into the static ansJson fields, and its onPostExecute
 * moves to step 1 only when the returned user_name matches the field. Steps 1 and 2 check the
 * email and the new password locally, and step 3 starts mailasyncTask, which sends all collected
 * values to the server. Each message is shown as a snackbar and a toast and is also spoken aloud.
 */
package com.velverel.easydata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.HttpJsonParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    TextView signin,tvtop;
    EditText edtemail;
    Button btnReset;

    /**
     * New password accepted at step 2, kept here until mailasyncTask sends it at step 3.
     */
    String r_password;

    SharedPreferences sharedpreferences;

    String sp_user_name ="user_name",sp_phone_no ="phone_no",sp_email = "email",sp_pass ="pass";
    /**
     * Name of the private preferences file opened in onCreate and again after the account lookup.
     */
    String  MyPREFERENCES = "esd login";
    /**
     * Values run from 0 to 3: username, email, new password, then the ownership text; forgot_pass
     * treats any value above 2 as step 3.
     */
    int step = 0; //0, not entered.









    /**
     * Shared by both tasks: each creates a new non-cancelable dialog in onPreExecute and dismisses
     * it in onPostExecute, so the button can't be pressed while a request runs.
     */
    private ProgressDialog pDialog;

    /**
     * Created in onCreate through initText2Speech and stopped and shut down in onDestroy.
     */
    TextToSpeech textToSpeech;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initText2Speech();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        btnReset = findViewById(R.id.resetButton);
        edtemail = findViewById(R.id.editTextEmail);
        signin=findViewById(R.id.signinTextView);
       tvtop = findViewById(R.id.textView200);



        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field's meaning depends on step, so its current text is always passed and
                // forgot_pass decides how to read it.
                forgot_pass(edtemail.getText().toString(),v);
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start means Back from the login screen does not return to
                // this half-filled form.
                Intent appIntent = new Intent(getApplicationContext(), UserLoginActivity.class);
                startActivity(appIntent);
                finish();

            }
        });

    }


    /**
     * Dispatches one button press on step. Each branch either rejects the input with a message and
     * leaves step unchanged, or advances step and clears and relabels the field for the next
     * entry.
     */
    public void forgot_pass(String theuserentered, View v) {

        if(step ==0){
            if (theuserentered.equals("")) {
                showsnack("Username can't be empty",v);
                ttsspeak("Username can't be empty");
            }
            else {


                if(isInternetConnected()) {
                    // Set before the lookup starts; FetchDetailsAsyncTask.onPostExecute resets it
                    // to 0 if the account is not confirmed, so a failed lookup returns the user to
                    // username entry.
                    step =1;
                    new FetchDetailsAsyncTask().execute();
                }
                else
                    FancyToast.makeText(getApplicationContext(), String.format("No Internet Connection"), Toast.LENGTH_LONG, FancyToast.ERROR, true).show();


            }


        }
        else if(step == 1){
            Log.d("email 4rm",ansJson.email);

            // Rejected input keeps step at 1, so the user can retype the address without starting
            // over.
            if(!isEmailValid(theuserentered)){
                showsnack("Invalid E-mail Address supplied",v);
                ttsspeak("Invalid E-mail Address supplied");
            }

            else {
                // the server checks the e-mail against the account when the reset is sent
                ansJson.email = theuserentered;
                showsnack("Correct",v);
                ttsspeak("Correct");
                step =2;
                edtemail.setHint("Enter New Password here");


                // Cleared so the email just entered does not show up as the start of the new
                // password.
                edtemail.setText("");
                tvtop.setText(ansJson.user_name+", Kindly Enter your new password" );
                btnReset.setText("Next");

            }


        }
        else if(step ==2){

            if (theuserentered.equals("")) {
                showsnack("Password can't be empty",v);
                ttsspeak("Password can't be empty");
            }
            else if(theuserentered.length()<5)
            {
                showsnack("Password can't be less than 5",v);
                ttsspeak("Password can't be less than 5");
            }
            else{
                r_password = theuserentered;
                showsnack("Accepted",v);
                ttsspeak("Accepted");
                step = 3;
                edtemail.setHint("Enter something that can convince that you are the owner");
                edtemail.setText("");
                // Switches the field to the plain text input class for the free-form ownership
                // statement.
                edtemail.setInputType(InputType.TYPE_CLASS_TEXT);
                tvtop.setText(ansJson.user_name+", Kindly prove ownership of this account" );
                btnReset.setText("Next");

            }

        }
        else{
            if (theuserentered.equals("")) {
                showsnack("Field can't be empty",v);
                ttsspeak("Field can't be empty");
            }
            else if(theuserentered.length()<15)
            {
                showsnack("Field can't be less than 15",v);
                ttsspeak("Field can't be less than 15");
            }
            else{
                // step is not changed here; mailasyncTask leaves the activity on success and
                // otherwise keeps step 3 so the user can edit and resend.
                new mailasyncTask().execute();
            }
        }

    }

    public void initText2Speech(){
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only when the engine did not report an error during setup.
                if(status != TextToSpeech.ERROR)
                {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
    }

    public void ttsspeak(String ttsspeak){
        // QUEUE_FLUSH drops any speech still playing, so quick repeated presses do not queue up a
        // backlog of messages.
        textToSpeech.speak(ttsspeak,TextToSpeech.QUEUE_FLUSH, null);
    }

    public void showsnack(String snackb,View v){
        Snackbar.make(v,snackb, BaseTransientBottomBar.LENGTH_LONG).show();

        // Every message from showsnack is shown twice: as a snackbar on the given view and as an
        // INFO toast.
        FancyToast.makeText(getApplicationContext(),String.format(snackb), Toast.LENGTH_LONG, FancyToast.INFO, true).show();


    }

    public boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    @Override
    public void onDestroy(){
        // The engine is stopped and then shut down before the base class runs; the null check
        // matters because onCreate may not have reached initText2Speech.
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }


    public boolean isInternetConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }













    /**
     * Background Async Task to load the agent details for the entered username
     */
    private class FetchDetailsAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgotPasswordActivity.this);
            pDialog.setMessage("Loading Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the agent details from url
         */
        protected String doInBackground(String... args) {
            // Reset first, so a thrown exception or a reply without "success" leaves the value 0
            // and onPostExecute treats the lookup as failed.
            ansJson.success = 0;
            // Building Parameters
            try {

                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();
                // The field still holds the username here, since step 0 does not clear it before
                // starting this task.
                params.put("uid",edtemail.getText().toString());
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);
                JSONObject json = jsonParser.makeHttpRequest("https://agent-backend.example/app/get_agent_details.php", "GET", params);

                try {
                    ansJson.success = json.getInt("success");

                    Log.d("success", "gotten successfully");
                    Log.d("json", String.valueOf(ansJson.success));

                    if (ansJson.success == 1) {

                        Log.d("name", json.getString("full_name"));
                        Log.d("email", json.getString("email"));

                        // All account fields are copied into the static ansJson holder, where
                        // later steps and mailasyncTask read user_name and email.
                        ansJson.full_name = json.getString("full_name");
                        ansJson.company_name = json.getString("company_name");
                        ansJson.dob = json.getString("dob");
                        ansJson.wallet = json.getString("wallet");
                        ansJson.status = json.getString("status");
                        ansJson.level = json.getString("level");
                        ansJson.photo = json.getString("photo");
                        ansJson.reg_date = json.getString("reg_date");
                        ansJson.user_name = json.getString("user_name");
                        ansJson.email = json.getString("email");
                        ansJson.phoneno = json.getString("phoneno");
                        // Cleared rather than taken from the reply, so no stored password is kept
                        // from this lookup.
                        ansJson.password = "";
                        ansJson.gnews = json.getString("gnews");

                    } else {
                        Log.d("msg 4rm serva", json.getString("message"));




                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());

            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {

                     Log.d("Shared pref","i want 2 start");
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


                    // success is checked first; because of the short circuit, user_name is only
                    // compared after a successful reply has set it, and it must match the typed
                    // username exactly, case included.
                    if (ansJson.success == 1 && ansJson.user_name.equals(edtemail.getText().toString())) {


                            FancyToast.makeText(getApplicationContext(),
                                    "User exist @ " + ansJson.user_name,
                                    Toast.LENGTH_LONG, FancyToast.SUCCESS, true).show();


                            ttsspeak("Correct");
                            step = 1;
                            edtemail.setHint("Enter Email Address here");

                            edtemail.setText("");
                            tvtop.setText(ansJson.user_name + ", Kindly Enter Email Address");
                            btnReset.setText("Next");

                    } else {
                        // Back to username entry, so the next press runs a fresh lookup instead of
                        // asking for the email.
                        step = 0;
                        FancyToast.makeText(getApplicationContext(), String.format("Username does not exist"), Toast.LENGTH_LONG, FancyToast.ERROR, true).show();

                    }
                }

            });

        }
    }

    /**
     * Background Async Task to send the password reset request by making HTTP Request
     */
    private class mailasyncTask extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgotPasswordActivity.this);
            pDialog.setMessage("Sending Reset Email. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * sending the reset request to url
         */
        protected String doInBackground(String... args) {
            // Both defaults are set before the request, so a connection failure still ends in a
            // failure toast with "Connection Error".
            ansJson.success = 0;
            ansJson.server_message = "Connection Error";
            // Building Parameters
            try {

                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();
                // The email sent is the one typed at step 1, which replaced the fetched address in
                // ansJson.email.
                params.put("user_name",ansJson.user_name);
                params.put("email",ansJson.email);
                params.put(myJson.r_password,r_password);
                // At step 3 the field holds the ownership statement, which is sent as the
                // description.
                params.put("description",edtemail.getText().toString());
                JSONObject json = jsonParser.makeHttpRequest("https://agent-backend.example/app/mail_rpassword.php", "POST", params);

                try {
                    ansJson.success = json.getInt("success");

                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));

                    if (ansJson.success == 1) {

                        Log.d("msg 4rm serva-mail", json.getString("message"));



                    } else {
                        // Only the failure message is stored, because onPostExecute shows
                        // server_message only when success is not 1.
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva-mail", ansJson.server_message);




                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());

            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {

                    // On success the activity goes back to login and finishes; on failure it stays
                    // at step 3 and shows the server's message or the default set in
                    // doInBackground.
                    if (ansJson.success == 1) {
                        FancyToast.makeText(getApplicationContext(), String.format("Mail Successfully Sent"), Toast.LENGTH_LONG, FancyToast.SUCCESS, true).show();

                        Intent appIntent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        startActivity(appIntent);
                        finish();
                    } else {
                        FancyToast.makeText(getApplicationContext(), ansJson.server_message, Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
                    }
                }

            });

        }
    }

}

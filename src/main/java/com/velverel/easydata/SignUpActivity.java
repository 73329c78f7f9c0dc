/*
 * Collects sign-up details and checks them locally in a fixed order. Only when every check passes
 * does it run SignUpAsyncTask, which sends the details with the device id and app version to
 * sign_up.php through HttpJsonParser. The background step leaves the reply's success flag in
 * success_flg, the reply's message in ansJson, and any exception in error. onPostExecute reads
 * these back on the main thread and picks one outcome: save the user name and open
 * UserLoginActivity with new_reg, show the server's message in a dialog, or toast a connection
 * error.
 */
package com.velverel.easydata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.CheckNetworkStatus;
import com.velverel.easydata.helper.DeviceDetails;
import com.velverel.easydata.helper.HttpJsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {
    /**
     * The myJson.MyPREFERENCES store; onPostExecute writes user_name here after a successful
     * sign-up.
     */
    SharedPreferences sharedpreferences;
    EditText edtUsername, edtPhone, edtEmail, edtPassword, edtCpassword;
    Button btnSignup;
    TextView signin;
    private ProgressDialog pDialog;
    /**
     * Written by doInBackground and read by onPostExecute; it starts at 0, and only the value 1
     * counts as success.
     */
    public int success_flg;
    /**
     * Empty means the background step raised nothing. A non-empty value sends onPostExecute to the
     * connection toast, which clears it again.
     */
    public String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setTitle("Easy Data Sign Up");

        sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        edtUsername = findViewById(R.id.editTextUsername);
        edtPhone = findViewById(R.id.editTextPhone);
        edtEmail = findViewById(R.id.editTextEmail);
        edtPassword = findViewById(R.id.editTextpass);
        edtCpassword = findViewById(R.id.editTextCpass);
        btnSignup = findViewById(R.id.signupButton);
        signin = findViewById(R.id.signinTextView);

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup(edtUsername.getText().toString(), edtPhone.getText().toString(), edtPassword.getText().toString(),
                        edtCpassword.getText().toString(), edtEmail.getText().toString(), v);
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                startActivity(intent);
                // Finishing this screen means Back from the login screen does not return to
                // sign-up.
                finish();
            }
        });
    }

    /**
     * The first failing check shows its message and stops. Empty fields are checked before
     * lengths, so "ab" is reported as too short only once all five fields are filled.
     */
    public void signup(String name, String phone, String pass, String cpass, String email, View view) {
        if (name.equals("")) {
            showsnack("Username can't be empty", view);
        } else if (phone.equals("")) {
            showsnack("Phone number can't be empty", view);
        } else if (email.equals("")) {
            showsnack("E-mail can't be empty", view);
        } else if (pass.equals("")) {
            showsnack("Password can't be empty", view);
        } else if (cpass.equals("")) {
            showsnack("Confirm password can't be empty", view);
        } else if (name.length() < 3) {
            showsnack("Username can't be less than 3", view);
        } else if (pass.length() < 5) {
            showsnack("Password can't be less than 5", view);
        } else if (!pass.equals(cpass)) {
            showsnack("Passwords do not match", view);
        } else if (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
            showsnack("Invalid E-mail Address", view);
        } else if (!phone.matches("(0)?[7/8/9][0-9]{9}")) {
            showsnack("Invalid Phone No", view);
        } else if (!CheckNetworkStatus.isInternetConnected(this)) {
            FancyToast.makeText(getApplicationContext(), "No Internet Connection", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
        } else if (DeviceDetails.device_details(this)) {
            // The arguments go in as name, phone, email, pass, which differs from this method's
            // own parameter order; doInBackground reads them as args[0] to args[3] in exactly this
            // order.
            new SignUpAsyncTask().execute(name, phone, email, pass);
        }
    }

    /**
     * Each validation message is shown twice, as a Snackbar on the clicked view and as an error
     * FancyToast.
     */
    public void showsnack(String msg, View view) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        FancyToast.makeText(getApplicationContext(), msg, FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
    }

    /**
     * Background Async Task creating the account
     */
    private class SignUpAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SignUpActivity.this);
            pDialog.setMessage("Creating Account. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so Back cannot hide the dialog while the request runs; only
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();
                params.put("user_name", args[0]);
                params.put("phoneno", args[1]);
                params.put("email", args[2]);
                params.put("password", args[3]);
                // The device id and version are read from static fields that other code fills;
                // they travel with every sign-up.
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);
                // With GET, HttpJsonParser puts all six params into the URL query. It returns null
                // on any failure.
                JSONObject json = jsonParser.makeHttpRequest(myJson.BASE_URL + "sign_up.php", "GET", params);
                try {
                    // A null reply makes getInt throw NullPointerException, which the outer catch
                    // turns into a non-empty error. A reply missing a key throws JSONException
                    // instead, leaving error empty and success_flg unchanged, so the dialog path
                    // is taken.
                    success_flg = json.getInt("success");
                    ansJson.server_message = json.getString("message");
                    // Kept in ansJson so onPostExecute can store the name once success is known.
                    ansJson.user_name = args[0];
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
                Log.d("error", error);
            }
            // The result value is unused; the outcome reaches onPostExecute only through
            // success_flg, error and ansJson.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            if (success_flg == 1) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("user_name", ansJson.user_name);
                // commit writes synchronously, so user_name is stored before the login screen
                // starts.
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                intent.putExtra("new_reg", true);
                startActivity(intent);
                finish();
            } else if (error.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                builder.setTitle("Sign Up Error");
                builder.setMessage(ansJson.server_message);
                builder.setPositiveButton("OK", null);
                builder.create().show();
            } else {
                FancyToast.makeText(getApplicationContext(), "Whoops!! Connection Error!!", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
                // Cleared so the next attempt is not taken as a connection failure.
                error = "";
            }
        }
    }
}

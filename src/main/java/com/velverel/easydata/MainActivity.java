/*
 * Splash screen that waits 5 seconds and then decides where to send the user. With a stored user
 * name it goes straight to OnetimeLoginActivity; otherwise it needs READ_PHONE_STATE to copy
 * device identifiers into static ansJson fields, checks connectivity, and runs
 * FetchDetailsAsyncTask. That task sends a GET request keyed by the Android ID, copies the JSON
 * reply into ansJson, and on the UI thread saves those values to shared preferences and routes to
 * OnetimeLoginActivity, DisabledHomeActivity or UserLoginActivity. When permission has to be asked
 * for, the flow continues in onRequestPermissionsResult. State passes between steps only through
 * ansJson's static fields and the error field.
 */
package com.velverel.easydata;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.HttpJsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and assigned again on the UI thread in onPostExecute before the fetched
     * values are written.
     */
    SharedPreferences sharedpreferences;
    /**
     * Empty means the last fetch raised no exception; onPostExecute uses it to tell a plain server
     * refusal apart from a failed request.
     */
    public String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the no-title and fullscreen
        // setup precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);


        sharedpreferences = this.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);


        // handler and interval are declared further down but are field initializers, so they are
        // already set when onCreate runs.
        handler.postDelayed(new Runnable() {
            public void run() {
                //check user
                ansJson.user_name = sharedpreferences.getString("user_name", "ntp");

                // "ntp" is the fallback default, so both a missing key and a stored empty name
                // count as no known user.
                if (ansJson.user_name.equals("ntp") || ansJson.user_name.equals("")) {
                    //call onlogin to get details and validate device then login
                    if(device_details()) {
                        if(isInternetConnected()) {
                            //start async task to fetch data from api
                            new FetchDetailsAsyncTask().execute();
                        } else {
                            FancyToast.makeText(getApplicationContext(),"No Internet Connection Detected", Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
                            finish();
                        }

                    } // else the user's answer to the permission request goes on in onRequestPermissionsResult

                } else {
                    //onetimelogin to get details and auth for login details
                    Intent i = new Intent(getApplicationContext(), OnetimeLoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, interval);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so grantResults[0] is its answer; an empty array
        // (request cancelled), a denial, or device_details still failing all close the splash.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || !device_details()) {
            finish();
        } else if (isInternetConnected()) {
            new FetchDetailsAsyncTask().execute();
        } else {
            FancyToast.makeText(getApplicationContext(),"No Internet Connection Detected", Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
            finish();
        }
    }

    /**
     * 5,000 ms, the delay before the splash makes its routing decision.
     */
    private final int interval = 5000; // 5 seconds
    private Handler handler = new Handler();

    /**
     * getActiveNetworkInfo gives null when there is no default network; both null and a
     * not-yet-connected network return false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns true only when READ_PHONE_STATE is held at the moment of the check and the three
     * identifiers have been stored in ansJson. requestPermissions is asynchronous, so the recheck
     * right after it normally still sees the permission missing and returns false; the identifiers
     * are then read on the later call from onRequestPermissionsResult.
     */
    public Boolean device_details() {
        //Device ID
        //Check permission done or not
        Boolean granted = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //If not then ask for permission
            FancyToast.makeText(getApplicationContext(), "Required permission not granted", Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
            // Request code 0; onRequestPermissionsResult does not look at the code, so any
            // permission result goes through the same path.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            //Now check permission granted or not
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //Still permission not granted
                granted = false;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                ansJson.deviceId = telephonyManager.getDeviceId();
                ansJson.subscriberId = telephonyManager.getSubscriberId();

                // The Android ID is the value the fetch sends as deviceid; deviceId and
                // subscriberId are only stored.
                ansJson.androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                granted = true;
            }
        } else {
            //If permission given
            //Create object of TelephonyManager class
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            ansJson.deviceId = telephonyManager.getDeviceId();
            ansJson.subscriberId = telephonyManager.getSubscriberId();
            ansJson.androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            granted = true;
        }


        // Returns the granted flag unchanged.
        if (granted == true) {
            return true;
        } else {
            return false;
        }
    }

    // Async Task to access the web
    private class FetchDetailsAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Runs off the UI thread and returns null; results travel to onPostExecute only through
         * the static ansJson fields and the error field.
         */
        @Override
        protected String doInBackground(String... args) {

            // Reset first so a flag or message left by an earlier run cannot steer the routing in
            // onPostExecute.
            ansJson.success_flg = 0;
            error = "";
            try {
                HttpJsonParser js = new HttpJsonParser();

                // Json String must be a map of structure type <String, String>
                Map<String, String> jsonValues = new HashMap<>();
                // uid is sent empty, so the server lookup can rely only on deviceid.
                jsonValues.put("uid", "");
                jsonValues.put("deviceid", ansJson.androidId);

                // Send the Http GET Request
                JSONObject jsonResponse = js.makeHttpRequest("https://app-portal.example/app/get_agent_details.php","GET", jsonValues);

                // A null response makes getInt throw NullPointerException, which this inner catch
                // does not take; it reaches the outer catch and ends up as a connection error.
                try {
                    // getInt throws JSONException when "success" is missing or not a number.
                    ansJson.success_flg = jsonResponse.getInt("success");
                    Log.d("success", "gotten successfully");
                    Log.d( "json",String.valueOf(ansJson.success_flg));
                    // On success every key read below must exist. One missing key throws
                    // JSONException, which resets the flag to 0 and sets error, so the fields
                    // already copied are never saved.
                    if (ansJson.success_flg == 1) {
                        Log.d("user_name", jsonResponse.getString("full_name"));
                        Log.d("fraud status", jsonResponse.getString("fraud"));

                        ansJson.full_name = jsonResponse.getString("full_name");
                        ansJson.company_name = jsonResponse.getString("company_name");
                        ansJson.dob = jsonResponse.getString("dob");
                        ansJson.wallet = jsonResponse.getString("wallet");
                        ansJson.status = jsonResponse.getString("status");
                        ansJson.level = jsonResponse.getString("level");
                        ansJson.photo = jsonResponse.getString("photo");
                        ansJson.reg_date = jsonResponse.getString("reg_date");
                        ansJson.target = jsonResponse.getString(myJson.target);

                        ansJson.user_name = jsonResponse.getString("user_name");
                        ansJson.email = jsonResponse.getString("email");
                        ansJson.phoneno = jsonResponse.getString("phoneno");
                        // The password is always stored as an empty string; no password is read
                        // from the reply.
                        ansJson.password = "";
                        ansJson.gnews = jsonResponse.getString("gnews");
                        ansJson.fraud = jsonResponse.getString("fraud");
                        ansJson.wallet_msg = jsonResponse.getString("wallet_msg");

                        ansJson.fund_rave = jsonResponse.getInt("fund_rave");
                        ansJson.fund_paystack = jsonResponse.getInt("fund_paystack");
                        ansJson.fund_payant = jsonResponse.getInt("fund_payant");
                        ansJson.fund_bank = jsonResponse.getInt("fund_bank");
                        ansJson.fund_carbon = jsonResponse.getInt(myJson.fund_carbon);

                        ansJson.fund_carbon_details = jsonResponse.getString(myJson.fund_carbon_details);
                        ansJson.fund_bank_details = jsonResponse.getString("fund_bank_details");
                        ansJson.fund_paystack_details = jsonResponse.getString("fund_paystack_details");
                        ansJson.fund_rave_details = jsonResponse.getString(myJson.fund_rave_details);
                        ansJson.fund_rave_key = jsonResponse.getString(myJson.fund_rave_key);
                        ansJson.last_login = jsonResponse.getString(myJson.last_login);

                    } else {
                        // The server's message is only logged; the flag keeps whatever non-1 value
                        // the server sent.
                        Log.d("msg 4rm serva", jsonResponse.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ansJson.success_flg = 0;
                    // error is normally non-empty here, which sends onPostExecute to the
                    // connection-error branch rather than to UserLoginActivity.
                    error = e.getMessage();
                }
            } catch (Exception e) {
                // Any other exception, for example from the request itself, leaves success_flg at
                // 0 and records the class name and message, which again routes to the
                // connection-error toast.
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
                Log.d("error", error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("msg", "Got here2");
            Log.d("result", String.valueOf(result));

            // onPostExecute already runs on the UI thread, and runOnUiThread called from that
            // thread runs the block at once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("Shared pref", "i want 2 start");

                    sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);

                    // Routing: flag 1 saves everything and routes on fraud; flag 0 with empty
                    // error means the server refused without failure and goes to
                    // UserLoginActivity; any other case, such as a set error or a flag of 2, only
                    // shows a toast.
                    if (ansJson.success_flg == 1) {
                        //goto user page with value

                        FancyToast.makeText(getApplicationContext(), "Welcome, " + ansJson.full_name, Toast.LENGTH_LONG, FancyToast.SUCCESS, true).show();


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
                        // Stores the empty password set in doInBackground, replacing any earlier
                        // stored value.
                        editor.putString("password", ansJson.password);
                        editor.putString("gnews", ansJson.gnews);
                        editor.putString("fraud", ansJson.fraud);
                        editor.putString("wallet_msg", ansJson.wallet_msg);

                        editor.putInt("fund_rave", ansJson.fund_rave);
                        editor.putInt("fund_paystack", ansJson.fund_paystack);
                        editor.putInt("fund_payant", ansJson.fund_payant);
                        editor.putInt("fund_bank", ansJson.fund_bank);
                        editor.putInt(myJson.fund_carbon, ansJson.fund_carbon);

                        editor.putString("fund_paystack_details", ansJson.fund_paystack_details);
                        editor.putString(myJson.fund_carbon_details, ansJson.fund_carbon_details);
                        editor.putString("fund_bank_details", ansJson.fund_bank_details);
                        editor.putString(myJson.fund_rave_details, ansJson.fund_rave_details);
                        editor.putString(myJson.fund_rave_key, ansJson.fund_rave_key);
                        editor.putString(myJson.last_login, ansJson.last_login);


                        // commit writes synchronously, so the next activity sees the saved values
                        // as soon as it starts.
                        editor.commit();
                        Log.d("Shared pref", "All commited");

                        // An empty fraud string sends the user on to OnetimeLoginActivity; any
                        // other value, even whitespace, goes to DisabledHomeActivity.
                        if (ansJson.fraud.equals("")) {
                            Intent profile = new Intent(getApplicationContext(), OnetimeLoginActivity.class);
                            // Starting new intent
                            startActivity(profile);
                            finish();
                        } else {
                            Intent profile = new Intent(getApplicationContext(), DisabledHomeActivity.class);
                            // Starting new intent
                            startActivity(profile);
                            finish();
                        }

                    } else if ((ansJson.success_flg == 0) && error.equals("")) {
                        // Finishing keeps the splash out of the back stack behind the login
                        // screen.
                        Intent i = new Intent(getApplicationContext(), UserLoginActivity.class);
                        startActivity(i);
                        finish();

                    } else {

                        // No finish or retry follows, so the splash stays on screen after this
                        // toast.
                        FancyToast.makeText(getApplicationContext(), String.format("Whoops!! Connection Error!!"), Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
                    }
                }
            });
        }
    }
}

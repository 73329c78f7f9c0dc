/*
 * Lets the user verify a TV subscription account before paying. It takes a provider name and plan
 * details from the fragment arguments and reads a number from the phone field. On Continue it
 * checks the network and device details, then runs VerifyNameAsyncTask. That task sends a
 * verification request and stores the result in this fragment's fields and the shared ansJson.
 * onPostExecute then shows account details with a Proceed button that opens Payment, shows the
 * server's error, or shows a connection toast. isPriceValid and getAmount enforce amount limits
 * and a 2% deduction, and isPhoneValid checks number format; none is called from the Continue
 * path.
 */
package com.velverel.easydata.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.Payment;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.CheckNetworkStatus;
import com.velverel.easydata.helper.DeviceDetails;
import com.velverel.easydata.helper.HttpJsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TvFragment extends Fragment {
    public double d_amount;
    /**
     * Provider name from the "tv" argument; when the argument is missing, String.valueOf turns
     * null into the text "null".
     */
    public String tv;
    /**
     * Arguments are kept so the Proceed button can forward the plan, price and provider to
     * Payment.
     */
    public Bundle bundle;
    private ProgressDialog pDialog;
    EditText amt, phone;
    Button btn_continue;
    /**
     * multiplier is set to 0.02 in onCreateView; price holds the amount left after that deduction.
     */
    public double multiplier = 0, price = 0;
    /**
     * A non-empty error marks a request that ended in an exception; an empty acct_name means no
     * verified account.
     */
    public String error = "", acct_name = "", acct_sta , due_date;
    public TvFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = this.getArguments();
        // getArguments must be non-null here, or bundle.getString throws a NullPointerException.
        tv = String.valueOf(bundle.getString("tv"));
        getActivity().setTitle(tv);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View samjiview = inflater.inflate(R.layout.fragment_tv, container, false);

        tv = String.valueOf(getArguments().getString("tv"));
        amt = samjiview.findViewById(R.id.edtamount);
        phone = samjiview.findViewById(R.id.phoneno);
        // A 2% deduction factor read only by getAmount.
        multiplier = 0.02;

        // The user_name key in this file is sent with each verification request.
        sharedpreferences = getActivity().getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        btn_continue = samjiview.findViewById(R.id.btncontinue);
        btn_continue.setOnClickListener(continueClickListener);
        return samjiview;
    }

    //Shared pref name and key
    SharedPreferences sharedpreferences;

    //action on continue button
    View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The checks run in order, network first and then device details, and the request
            // starts only when both pass.
            if( !CheckNetworkStatus.isInternetConnected(getActivity()) ){
                FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("No Internet Connection!!"), Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
            }else {

                if (!DeviceDetails.device_details(getActivity())) {
                    FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("Device ID issue!!"), Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
                } else {

                    // A new task is created per click, since an AsyncTask instance can execute
                    // only once.
                    new VerifyNameAsyncTask().execute();

                }

            }

        }
    };


    //fn() to get amount from the edit text & perform sums to get the final amount device will be charge
    private void getAmount(){
        // Traced: 1000 gives 1000 - 20 = 980; 75 gives 73.5, truncated by the int cast to 73.
        int get;
        Editable amount = amt.getText();
        String amt = amount.toString();

        if (amt.equals("")) {
            get = 0;
        } else {
             // Integer.valueOf throws NumberFormatException for text that is not a whole number in
             // int range, such as "12.5".
             get = Integer.valueOf(amt);
        }
        price = (int) (get - (multiplier * get));
    }

    //fn() to validate the amount entered from edit text
    public Boolean isPriceValid(){
        // Accepts 50 to 4000 inclusive, so 50 passes and 4001 fails; price is updated through
        // getAmount only when the amount is accepted.
        int get;
        Editable amount = amt.getText();
        String amt = amount.toString();

        if (amt.equals("")) {
            get = 0;
        } else {
             get = Integer.valueOf(amt);
        }

        //code to check if amount entered is only 0 or structure is entered
        if(get==0){
            FancyToast.makeText(getActivity(), "Price cannot be empty", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
            return false;
        }
        else if(get<50){//code to chek if amount is lesser then #50
            FancyToast.makeText(getActivity(), "Price cannot be less than #50 for now", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
            return false;
        }
        else if(get>4000){//code to chek if amount is greater then #4000
            FancyToast.makeText(getActivity(), "Sorry, price cannot be greater than #4000. Because of abuse of service", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
            return false;
        }
        else{
            FancyToast.makeText(getActivity(), "Price is OK", FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
            getAmount();
            return true;
        }
    }

    //fn() to validate the phone no. entered from edit text
    public boolean isPhoneValid(String phone) {
        Pattern pattern;
        Matcher matcher;
        Boolean check;
        // Optional leading 0, then one of 7, 8 or 9, then nine digits. For example, "08031234567"
        // matches.
        String PHONE_PATTERN = "(0)?[789][0-9]{9}";

        pattern = Pattern.compile(PHONE_PATTERN);
        matcher = pattern.matcher(phone);
        // Accepted only when the first match equals the whole input, so "x8031234567" is rejected
        // because its match drops the "x".
        if(matcher.find() && matcher.group().equals(phone)){
            check= true ;
        }
        else{
            FancyToast.makeText(getActivity(), "Invalid Phone No", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
            check = false;
        }
        return check;
    }

    private class VerifyNameAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Verifying. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Performing this operation in a background thread
            try {

                // Reset before each request so a previous click's outcome cannot leak into this
                // one.
                ansJson.server_message = "Connection Error";
                ansJson.success = 0;
                acct_name = "";
                error = "";

                // Creating service handler class instance
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<String, String>();
                params.put("api", "YOUR_API_KEY");
                // Only the first character of the provider name is sent; an empty name would
                // throw, and the outer catch records it in error.
                params.put("coded", tv.substring(0, 1));
                params.put("phone", phone.getText().toString());
                params.put("service", "verifytv");
                params.put("user_name", sharedpreferences.getString("user_name", "nt/p"));
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);
                JSONObject json = jsonParser.makeHttpRequest("https://api.sampleshop.example/service/server.php", "GET", params);

                try {
                    // success is stored before the message is read, so a reply lacking a message
                    // keeps the "Connection Error" preset with the new success.
                    ansJson.success = json.getInt("success");
                    Log.d("success","connection to backend successful");
                    Log.d("json", String.valueOf(json));
                    ansJson.server_message = json.getString("message");
                    Log.d("msg 4rm serva", ansJson.server_message);

                    //if success
                    if (ansJson.success==1){
                        // acct_sta and due_date are not reset above, so they are replaced only on
                        // success 1.
                        acct_name = json.getString("account_name");
                         acct_sta = json.getString("account_status");
                         due_date = json.getString("due_date");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Recording the exception text steers onPostExecute to the connection-error toast.
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
                Log.d("error", error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismiss the progress dialog
            pDialog.dismiss();
            super.onPostExecute(s);
            Log.d("msg","Got here2");
            Log.d("result", String.valueOf(s));
            // Success 1 with a name shows the details; success 0 without an exception shows the
            // server's message; everything else, such as a null reply, falls to the toast.
            if (ansJson.success==1 && !acct_name.equals("")){
                FancyToast.makeText(FacebookSdk.getApplicationContext(), ansJson.server_message, Toast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                // The verified account name is written into the amount field.
                amt.setText(acct_name);


                // set title
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Validation Successful");
                builder.setMessage(
                        "Account Status: " + acct_sta + " \nAccount Name: " + acct_name+ "\nDue Date: "+ due_date
                );

                builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // "code" and "network" both carry the "plan" argument; the price comes
                        // from the "price" int argument, which Bundle returns as 0 when absent.
                        Intent samji = new Intent( getActivity(), Payment.class);
                        samji.putExtra("phoneno", phone.getText().toString());
                        samji.putExtra("acct_name", acct_name);
                        samji.putExtra("code",bundle.getString("plan"));
                        samji.putExtra("price",bundle.getInt("price"));
                        samji.putExtra("network", bundle.getString("plan"));
                        samji.putExtra("tv_name", bundle.getString("tv"));
                        samji.putExtra("trans_type", "paytv");
                        startActivity(samji);
                    }
                });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }else if(ansJson.success == 0 && error.equals("")){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Validation Error");
                builder.setMessage(
                        ansJson.server_message
                );

                // The empty listener means OK just dismisses the dialog.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            else{
                FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("Whoops!! Connection Error!!"), Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
            }
        }

    }
    
}

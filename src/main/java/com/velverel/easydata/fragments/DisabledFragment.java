/*
 * Shows the user's wallet balance and a stored message from the "esd login" preferences, plus a
 * list of the user's past transactions fetched from the backend. onCreateView reads the stored
 * values and then either shows a no-connection notice or starts GetTransasyncTask. The task fills
 * transList on a background thread and records its outcome in the static fields of ansJson.
 * onPostExecute reads those fields on the UI thread to bind the list or to show the server's
 * message. saveArrayList and getArrayList store string lists as Gson JSON in the default
 * preferences, which is a different file from the named one read here.
 */
package com.velverel.easydata.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.FundWallet;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.helper.HttpJsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class DisabledFragment extends Fragment {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so each load owns one dialog for its
     * whole run.
     */
    private ProgressDialog pDialog;
    /**
     * Only fund, wallet and msgs are bound in onCreateView; fund opens the wallet-funding screen,
     * and wallet and msgs show stored values.
     */
    TextView fund, data, airtime, wallet, msgs;
    /**
     * Assigned in onCreateView before the task starts, and read again by doInBackground for the
     * uid parameter, so the task must not run before onCreateView.
     */
    SharedPreferences sharedpreferences;
    /**
     * A fresh list is made on each onCreateView. The background task fills it and onPostExecute
     * hands it to the adapter, so nothing else may touch it while the task runs.
     */
    ArrayList<HashMap<String, String>> transList;
    private ListView lv;
    TextView lvnocon;
    public View samjiView;

    ImageButton mtn, glo, eti, airtel;

    /**
     * Name of the private preferences file that holds the login data, including "wallet", "fraud"
     * and the user name key below.
     */
    String MyPREFERENCES = "esd login";
    String transPREFERENCES = "esd trans";
    /**
     * Key in the login preferences whose value is sent as "uid" when transactions are fetched.
     */
    String sp_user_name = "user_name";


    public DisabledFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(NavigationDrawerConstants.TAG_DASH);
    }

    /**
     * Replaces whatever sits in R.id.frame with a new HomeFragment. Adding to the back stack lets
     * the Back button restore this dashboard.
     */
    View.OnClickListener dataOnclick = new View.OnClickListener(){
        public void onClick(View v){
            HomeFragment newFragment = new HomeFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.frame, newFragment);
            transaction.addToBackStack(null);

            transaction.commit();
        }
    };

    /**
     * Same navigation as dataOnclick, but it shows Home_AFragment in R.id.frame.
     */
    View.OnClickListener airtimeOnclick = new View.OnClickListener(){
        public void onClick(View v){
            Home_AFragment newFragment = new Home_AFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.frame, newFragment);
            transaction.addToBackStack(null);

            transaction.commit();
        }
    };


    /**
     * Opens FundWallet as a separate activity rather than swapping a fragment, so this fragment
     * stays underneath.
     */
    View.OnClickListener fundOnclick = new View.OnClickListener(){
        public void onClick(View v){
            Intent intent = new Intent(getActivity(), com.velverel.easydata.FundWallet.class);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        samjiView = inflater.inflate(R.layout.fragment_disabled_home, container, false);

        fund = samjiView.findViewById(R.id.fundwallet);
        fund.setOnClickListener(fundOnclick);

        wallet = samjiView.findViewById(R.id.wallet_value);
        sharedpreferences= getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Falls back to "0.00" when no balance has been stored; the msgs line below shows "n/a" in
        // the same case.
        wallet.setText(sharedpreferences.getString("wallet", "0.00"));

        msgs= samjiView.findViewById(R.id.msgs);
        msgs.setText(sharedpreferences.getString("fraud", "n/a"));

        transList = new ArrayList<>();
        lv = samjiView.findViewById(R.id.list);
        lvnocon = samjiView.findViewById(R.id.lvnocon);

        // The list is only requested when a network is up. With no network, the list is hidden and
        // the notice appears both in lvnocon and as a toast.
        if (!isInternetConnected()){
            lv.setVisibility(View.GONE);
            lvnocon.setVisibility(View.VISIBLE);
            lvnocon.setText("No Internet Connection Detected");
            FancyToast.makeText(getActivity(), String.format("No Internet Connection Detected"), FancyToast.LENGTH_LONG, FancyToast.WARNING,true).show();
        }else{
            new GetTransasyncTask().execute();
        }

        return samjiView;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so this is true only when a
     * network exists and reports itself connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info=cm.getActiveNetworkInfo();

        return info!=null && info.isConnected();
    }

    /**
     * Gson turns the list into a JSON array string, e.g. ["a","b"], which is stored under key.
     * apply() writes in the background without blocking the caller.
     */
    public void saveArrayList(ArrayList<String> list, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * The TypeToken keeps the ArrayList<String> element type for Gson. When key is absent,
     * getString yields null and Gson.fromJson returns null, so callers get null rather than an
     * empty list.
     */
    public ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }


    //load data
    private class GetTransasyncTask extends AsyncTask<String, String, String>{
        /**
         * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so the
         * screen stays blocked until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Transaction Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try{
                // The failure defaults are reset before the request, so every early return or
                // exception path leaves success at 0. onPostExecute then shows "Connection
                // Error!!" unless the server sent its own message.
                ansJson.server_message = "Connection Error!!";
                ansJson.success = 0;

                HttpJsonParser httpJsonParserObj = new HttpJsonParser();

                Map<String, String> httpPararms = new HashMap<>();
                httpPararms.put("uid",sharedpreferences.getString(sp_user_name, "not provided"));

                // If this returns null, getInt throws a NullPointerException that the inner catch
                // does not handle. The outer catch (Exception) logs it, and success stays 0.
                JSONObject jsonObj = httpJsonParserObj.makeHttpRequest("https://backend.example/app/get_all_trans.php", "GET", httpPararms);
                try {
                    // A reply without "success" throws JSONException and returns at once, so the
                    // failure defaults set above remain.
                    ansJson.success = jsonObj.getInt("success");

                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                // Any success value other than 1 is treated as failure. The server's "message"
                // replaces the default text only when that key is present.
                if (ansJson.success == 1) {
                    // A missing "trans" array throws into the outer catch after success is already
                    // 1, so onPostExecute binds an empty list and still shows the success toast.
                    JSONArray returnObjArray = jsonObj.getJSONArray("trans");

                    Log.d("trans list", String.valueOf(returnObjArray));
                    // A row lacking any of the ten keys throws JSONException, which leaves the
                    // loop through the outer catch. Rows already added stay in transList and are
                    // still shown, because success is already 1.
                    for(int i = 0; i < returnObjArray.length(); i++){
                        JSONObject obj = returnObjArray.getJSONObject(i);

                        String id = obj.getString("id");
                        String name = obj.getString("name");
                        String amount = obj.getString("amount");
                        String status = obj.getString("status");
                        String description = obj.getString("description");
                        String date = obj.getString("date");
                        String user_name = obj.getString("user_name");
                        String code = obj.getString("code");
                        String i_wallet = obj.getString("i_wallet");
                        String f_wallet = obj.getString("f_wallet");

                        // temp hash map for single transaction
                        HashMap<String, String> mTrans = new HashMap<>();

                        // adding each child node to HashMap key => value
                        mTrans.put("id", id);
                        // All ten fields are kept, but the adapter shows only name, amount,
                        // status, date and description.
                        mTrans.put("name", name);
                        mTrans.put("amount", amount);
                        mTrans.put("status", status);
                        mTrans.put("description", description);
                        mTrans.put("date", date);
                        mTrans.put("user_name", user_name);
                        mTrans.put("code", code);
                        mTrans.put("i_wallet", i_wallet);
                        mTrans.put("f_wallet", f_wallet);

                        // adding the transaction to the list
                        transList.add(mTrans);
                        Log.d("Contact list", String.valueOf(transList));

                    }
                } else {
                    try {
                        ansJson.server_message = jsonObj.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                // Appropriate error messages
                String err = "Json parsing error: " + e.getMessage();
                Log.e("error", err);

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage() );
            }

            // The return value is always null; the result reaches onPostExecute only through
            // transList and the ansJson fields.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // isAdded() is false once the fragment has been detached. Returning early stops
            // getActivity() and the views from being used after that point.
            if (!isAdded()) return; // the screen was left while the request ran

            // dismiss progress dialog
            pDialog.dismiss();

            super.onPostExecute(s);

            if(ansJson.success == 1) {

                // Displaying confirmation message
                FancyToast.makeText(getActivity(), String.format("Transactions Loaded Successfully"), FancyToast.LENGTH_SHORT, FancyToast.INFO,true).show();

                // The from-keys and the to-ids are paired by position: "name" goes to trans_name
                // and so on, up to "description" and trans_desc. Both arrays must keep the same
                // length and order.
                SimpleAdapter adapter2 = new SimpleAdapter(getActivity(), transList,
                        R.layout.trans_list, new String[] { "name", "amount", "status", "date", "description"}, new int[]{R.id.trans_name,
                        R.id.trans_amount, R.id.trans_status, R.id.trans_date, R.id.trans_desc});

                lv.setAdapter(adapter2);

                // lv itself is not made visible here, so a list hidden by an earlier failure stays
                // hidden.
                lvnocon.setVisibility(View.GONE);

            }else{
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                // Shows either the server's message or the "Connection Error!!" default set at the
                // start of doInBackground.
                lvnocon.setText(ansJson.server_message);
                FancyToast.makeText(getActivity(), ansJson.server_message, FancyToast.LENGTH_LONG, FancyToast.WARNING,true).show();

            }


        }

    }




}

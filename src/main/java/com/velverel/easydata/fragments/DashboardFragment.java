/*
 * Builds the dashboard screen. It shows the wallet balance cached in the "esd login" preferences,
 * and wires tiles that swap in another fragment, start the funding activity or open a browser. It
 * also loads recent transactions in the background. onCreateView must run first, because it sets
 * the preferences field and the views that every listener and the task read. The task writes its
 * outcome into the static ansJson fields and appends rows to transList off the UI thread.
 * onPostExecute then reads those fields to show a filled list, the server's message or a
 * no-transactions notice, and it caches the returned wallet value.
 */
package com.velverel.easydata.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.FundWallet;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.HttpJsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment{

    /**
     * Root view inflated in onCreateView and returned to the fragment manager; the views below are
     * looked up from it.
     */
    public View samjiView;
    TextView data, airtime, paytv, wallet, fund, bulksms, lvnocon, calltrans;
    /**
     * One map per transaction, keyed by the JSON field names; the adapter in onPostExecute binds
     * five of these keys.
     */
    ArrayList<HashMap<String, String>> transList;
    private ListView lv;
    // Progress Dialog
    private ProgressDialog pDialog;
    ImageButton airtel, mtn, eti, glo;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preference file that holds the wallet value, the news text, the service flags
     * and the user name.
     */
    String MyPREFERENCES = "esd login";
    String transPREFERENCES = "esd trans";
    /**
     * Preference key whose value is sent to the backend as the uid parameter.
     */
    String sp_user_name = "user_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once the fragment is attached, so getActivity() is non-null here.
        getActivity().setTitle(NavigationDrawerConstants.TAG_DASH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        samjiView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        data = samjiView.findViewById(R.id.buydata);
        data.setOnClickListener(dataOnclick);
        airtime = samjiView.findViewById(R.id.buyairtime);
        airtime.setOnClickListener(airtimeOnclick);
        paytv = samjiView.findViewById(R.id.paytv);
        paytv.setOnClickListener(tvOnclick);
        bulksms = samjiView.findViewById(R.id.bulksms);
        bulksms.setOnClickListener(bulksmsOnclick);
        calltrans = samjiView.findViewById(R.id.calltrans);
        calltrans.setOnClickListener(calltransOnclick);
        fund = samjiView.findViewById(R.id.fundwallet);
        fund.setOnClickListener(fundOnclick);
        wallet = samjiView.findViewById(R.id.wallet_value);
        // get stored data
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        // Shows the last cached balance, or "0.00" before any successful load, until the task
        // refreshes it.
        wallet.setText(sharedpreferences.getString("wallet", "0.00"));

        // The news dialog opens only when stored news text is non-empty, so an absent key shows
        // nothing.
        if(!sharedpreferences.getString("gnews", "").equals("")){
            openGnewsDialog();
        }

        // Hashmap for ListView
        transList = new ArrayList<>();
        lv = samjiView.findViewById(R.id.list);
        lvnocon = samjiView.findViewById(R.id.lvnocon);
        // Calling async task to get json
        if(isInternetConnected())
        {
            // The task is started only when a connected network exists; otherwise the list is
            // hidden and the notice text takes its place.
            new GetTransasyncTask().execute();
        }else{
            lv.setVisibility(View.GONE);
            lvnocon.setVisibility(View.VISIBLE);
            lvnocon.setText("No Internet Connection Detected");
            FancyToast.makeText(getActivity(),
                    String.format("No Internet Connection Detected"),
                    FancyToast.LENGTH_LONG, FancyToast.WARNING, true).show();
        }

        return samjiView;
    }


    View.OnClickListener dataOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each service tile is gated by an int flag in the preferences: a stored 1 opens the
            // screen, while 0 or a missing key (default 0) shows the unavailable dialog.
            if(sharedpreferences.getInt(myJson.data, 0) == 1) {
                Fragment homeFrag = new HomeFragment();
                // Replacing the content of R.id.frame and adding to the back stack lets Back
                // return to this dashboard.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, homeFrag).addToBackStack(null).commit();
            }else{
                serviceUnavail();
            }
        }
    };

    // Event Listeners
    View.OnClickListener airtimeOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(sharedpreferences.getInt(myJson.airtime, 0) == 1) {
                Fragment homeFrag = new Home_AFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, homeFrag).addToBackStack(null).commit();
            }else{
                serviceUnavail();
            }
        }
    };

    View.OnClickListener tvOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(sharedpreferences.getInt(myJson.paytv, 0) == 1) {
                Fragment homeFrag = new Home_TvFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, homeFrag).addToBackStack(null).commit();
            }else{
                serviceUnavail();
            }
        }
    };

    View.OnClickListener calltransOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Transaction history has no service flag and always opens.
            Fragment homeFrag = new TransactionHistoryFragment();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, homeFrag).addToBackStack(null).commit();
        }
    };

    View.OnClickListener fundOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Funding the wallet is a separate activity rather than a fragment swap.
            Intent intent = new Intent(getActivity(), FundWallet.class);
            startActivity(intent);
        }
    };

    View.OnClickListener bulksmsOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the address in whatever app handles ACTION_VIEW for the URI, leaving this app.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://bulksms.example"));
            startActivity(browserIntent);
        }
    };

    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetTransasyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The outer catch takes any exception from the request or the parsing. ansJson then
            // keeps the reset values, so the UI shows the connection error.
            try {
                // Reset before every request so that a failure which never reaches the server
                // message leaves this text for the UI, shown as success 0.
                ansJson.server_message = "Connection Error!!";
                ansJson.success = 0;

                // Creating service handler class instance
                HttpJsonParser jsonParser = new HttpJsonParser();

                Map<String,String> mapa = new HashMap<>();
                // The user id comes from the cached user name, or "not provided" when none is
                // stored.
                mapa.put("uid",sharedpreferences.getString(sp_user_name, "not provided"));
                //making a request to url and getting response
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://backend.example/app/get_limit_trans.php", "GET", mapa);
                try {
                    ansJson.success = json.getInt("success");
                    ansJson.wallet = json.getString("wallet");
                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));

                    // Only success 1 parses the trans array; any other value reads the server's
                    // "message" instead.
                    if (ansJson.success == 1) {
                        try {
                            JSONArray trans = json.getJSONArray("trans");
                            Log.d("trans list", String.valueOf(trans));
                            // looping through All Transactions
                            for (int i = 0; i < trans.length(); i++) {
                                JSONObject d = trans.getJSONObject(i);

                                String id = d.getString("id");
                                String name = d.getString("name");
                                String amount = d.getString("amount");
                                String status = d.getString("status");
                                String description = d.getString("description");
                                String date = d.getString("date");
                                String user_name = d.getString("user_name");
                                String code = d.getString("code");
                                // The two wallet values are stored with readable labels already
                                // prefixed, although the adapter below does not bind them.
                                String i_wallet = "Old wallet: " + d.getString("i_wallet");
                                String f_wallet = "New wallet: " + d.getString("f_wallet");

                                // tmp hashmap for single transaction
                                HashMap<String, String> mTrans = new HashMap<String, String>();

                                // adding each child node to HashMap key => value
                                mTrans.put("id", id);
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
                        } catch (JSONException e) {
                            Log.e("error", "Json parsing error: " + e.getMessage());
                        }

                    }else{
                        // If "message" is absent, the JSONException is caught below and
                        // server_message keeps the reset text.
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());
            }

            // The result is always null; onPostExecute works only from the ansJson fields and
            // transList.
            return null;
        }

        /**
         * After completing background task update the UI
         * **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return; // the dashboard was left while the request ran
            // updating UI
            if (ansJson.success == 1){

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("wallet", ansJson.wallet);
                // commit writes synchronously, so the read-back on the next line already returns
                // the new wallet value.
                editor.commit();
                wallet.setText(sharedpreferences.getString("wallet", "0.00"));
                FancyToast.makeText(getActivity(),
                        String.format("Transactions Loaded Successfully"),
                        FancyToast.LENGTH_SHORT, FancyToast.INFO, true).show();

                /**
                 * Updating parsed JSON data into ListView
                 * */
                ListAdapter adapter = new SimpleAdapter(getActivity(), transList, R.layout.trans_list, new String[] { "name",
                        "amount", "status", "date", "description" }, new int[] { R.id.trans_name,
                        R.id.trans_amount, R.id.trans_status, R.id.trans_date, R.id.trans_desc });

                lv.setAdapter(adapter);
                // The list's own visibility is not reset here; it relies on the list being visible
                // in a newly inflated view.
                lvnocon.setVisibility(View.GONE);

            }else if(ansJson.success == 0){
                // The list is hidden and the notice shows the message text, which after a failed
                // request is "Connection Error!!".
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText(ansJson.server_message);
                FancyToast.makeText(getActivity(),
                        ansJson.server_message,
                        FancyToast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }else{
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText("No Transaction Found");
                FancyToast.makeText(getActivity(),
                        "No Transaction Found",
                        FancyToast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }

        }

    }

    public boolean isInternetConnected() {
        // Needs the fragment to be attached, because the connectivity service is fetched through
        // the activity.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no default network, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Stores the list as one JSON string in the app's default preferences, a different file from
     * the "esd login" preferences. apply writes to disk asynchronously.
     */
    public void saveArrayList(ArrayList<String> list, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();     // This line is IMPORTANT !!!
    }

    public ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        // An absent key gives null, and Gson returns null for null input, so callers receive null
        // rather than an empty list.
        String json = prefs.getString(key, null);
        // The TypeToken subclass keeps the generic element type, so Gson builds an ArrayList of
        // String.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public void openGnewsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("General News");
        // The fallback text is used only when gnews is absent; the call from onCreateView happens
        // only when it is non-empty. Fixed contact lines are appended after the stored text.
        builder.setMessage( sharedpreferences.getString("gnews", "Contact us at")
                + "\n \nE-Mail : info@provider.example \n" +
                "Facebook Page: facebook.com/examplepage \n \n \t\t ...we remain unlimited.");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The positive button only shows a toast; the dialog itself closes on the button
                // press.
                Toast.makeText(getActivity(), "Thank You", Toast.LENGTH_LONG).show();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Shown by the data, airtime and TV tiles whenever their preference flag is not 1.
     */
    public void serviceUnavail(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Service Alert");
        builder.setMessage( "This service is currently unavailable.\n" +
                "Kindly check back later by quitting & login again. \n");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Toast.makeText(getActivity(), "Thanks for your usual understanding.", Toast.LENGTH_LONG).show();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


}

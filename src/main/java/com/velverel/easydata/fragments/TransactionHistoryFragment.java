/*
 * Shows the signed-in user's transactions and wallet balance. When the view is created, it shows
 * the wallet value cached in the login preferences and schedules a one-off notice dialog for ten
 * seconds later. If a network is connected, it also starts GetTransasyncTask; otherwise it shows a
 * no-connection message in place of the list. The task fetches rows on a background thread,
 * records the outcome in the shared static ansJson fields and appends one map per row to
 * transList, and onPostExecute reads those on the UI thread to bind the list or show a message.
 * saveArrayList and getArrayList round-trip a string list through the default preferences as JSON.
 */
package com.velverel.easydata.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancytoastlib.FancyToast;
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

public class TransactionHistoryFragment extends Fragment {
    /**
     * One map per transaction, keyed by the JSON field names. It is recreated in each
     * onCreateView, filled by the background task, and handed to the adapter only in
     * onPostExecute.
     */
    ArrayList<HashMap<String, String>> transList;
    private ProgressDialog pDialog;
    private ListView lv;
    /**
     * Delay in milliseconds before openDialog runs: 10000 ms is ten seconds after the view is
     * created.
     */
    private final int interval = 10000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the posted Runnable runs on that thread.
     */
    private Handler handler = new Handler();
    public View samjiView;
    TextView  wallet;
    SharedPreferences sharedpreferences;
    /**
     * Private preferences file holding login data: the user name sent as uid and the wallet value
     * cached between visits.
     */
    String MyPREFERENCES = "esd login";
    String transPREFERENCES = "esd trans";
    String sp_user_name = "user_name";
    ImageButton airtel, mtn, glo, eti;
    /**
     * Text view that takes the list's place whenever no rows can be shown.
     */
    TextView airtime, fund, data,lvnocon;


    public TransactionHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(NavigationDrawerConstants.TAG_TRANSACTION_HISTORY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        samjiView = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        wallet = samjiView.findViewById(R.id.wallet);
        // Shows the last stored wallet, or "0.00" if none was saved yet; a successful fetch
        // overwrites it.
        sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        wallet.setText(sharedpreferences.getString("wallet", "0.00"));

        // Hashmap for ListView
        transList = new ArrayList<HashMap<String, String>>();
        lv = samjiView.findViewById(R.id.list);
        lvnocon = samjiView.findViewById(R.id.lvnocon);

        // Posted once per view creation and removed with the view. It fires whether the fetch
        // succeeds or not.
        handler.postDelayed(new Runnable() {
            public void run() {
                openDialog();
            }
        }, interval);

            // Connectivity is checked only once, at view creation; nothing retries when the device
            // comes back online.
            if( isInternetConnected() ){
                new GetTransasyncTask().execute();
            }
            else{
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText("No Internet Connection Detected");
                FancyToast.makeText(getActivity(), String.format("No Internet Connection Detected"), Toast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }




        return samjiView;
    }



    @Override
    public void onDestroyView() {
        // A null token removes every pending callback, so the scheduled notice is not built after
        // the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    public boolean isInternetConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Serializes the list to a JSON string under the given key in the app's default preferences;
     * apply writes it asynchronously.
     */
    public void saveArrayList(ArrayList<String> list, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }


    /**
     * Reverses saveArrayList; when the key is absent the stored string is null, and Gson returns
     * null rather than an empty list.
     */
    public ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = prefs.getString(key,null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Builds and shows the notice with a single OK button; it is reached only through the delayed
     * Runnable posted in onCreateView.
     */
    public void openDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Sample Shop");
        dialog.setMessage("If have any issue/complain with your transaction(s). \n Kindly go through Contact us on the App or email us at info@sampleshop.example \n Facebook Page: facebook.com/sampleshop \n \n \t\t ...we remain unlimited.");
        dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button dismisses the dialog by default; the listener only adds a
                // thank-you toast.
                Toast.makeText(getActivity(), "Thank You", Toast.LENGTH_LONG).show();
            }
        });
        dialog.create().show();
    }


    /**
     * Async task class to get json by making HTTP call
     */
    private class GetTransasyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Preparing Account Activity. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Preset so a failure before a server reply leaves this text, shown as success 0.
                ansJson.server_message = "Connection Error!!";
                ansJson.success = 0;

                // Creating service handler class instance
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<String, String>();
                // The uid is the stored user name, or "not provided" when none was saved.
                params.put("uid", sharedpreferences.getString(sp_user_name, "not provided"));
                // A null reply makes json.getInt throw, which the outer catch logs, leaving the
                // preset message and success 0.
                JSONObject json = jsonParser.makeHttpRequest("https://api.sampleshop.example/app/get_all_trans.php", "GET", params);

                try {
                    // The wallet is read before success is checked, so a reply without a wallet
                    // key jumps to the inner catch with success already updated.
                    ansJson.success = json.getInt("success");
                    ansJson.wallet = json.getString("wallet");
                    Log.d("success","Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));

                    // Only 1 means rows follow; any other value takes the server's message
                    // instead.
                    if (ansJson.success == 1) {
                        try {
                            // Getting Array of Trans
                            JSONArray trans = json.getJSONArray("trans");

                            Log.d("trans list", String.valueOf(trans));
                            // looping through All trans Item
                            for (int i = 0; i < trans.length(); i++) {
                                // Each field is read with getString; a missing key throws, ending
                                // the loop while keeping the rows already added.
                                JSONObject c = trans.getJSONObject(i);

                                String id = c.getString("id");
                                String name = c.getString("name");
                                String amount = c.getString("amount");
                                String status = c.getString("status");
                                String description = c.getString("description");
                                String date = c.getString("date");
                                String user_name = c.getString("user_name");
                                String code = c.getString("code");
                                // Labels are prefixed here so the list rows display them as-is,
                                // e.g. "IP: " followed by the address.
                                String ip_address = "IP: " + c.getString("ip_address");
                                String i_wallet = "Old Wallet: " + c.getString("i_wallet");
                                String f_wallet = "New Wallet:" + c.getString("f_wallet");

                                // temporary hashmap for single trans
                                HashMap<String, String> mTrans = new HashMap<>();

                                // adding each child node to HashMap key => value
                                mTrans.put("id", id);
                                mTrans.put("name", name);
                                mTrans.put("amount", amount);
                                mTrans.put("status", status);
                                mTrans.put("description", description);
                                mTrans.put("date", date);
                                mTrans.put("user_name", user_name);
                                mTrans.put("code", code);
                                mTrans.put("ip_address", ip_address);
                                mTrans.put("i_wallet", i_wallet);
                                mTrans.put("f_wallet", f_wallet);


                                // adding trans to trans list
                                transList.add(mTrans);
                                Log.d("Contact list", String.valueOf(transList));
                            }
                        } catch (JSONException e) {
                            Log.e("error", "Json parsing error: " + e.getMessage());
                        }
                    } else {
                        // If the message key is missing, the JSONException leaves the "Connection
                        // Error!!" preset in place.
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());
            }

            // The outcome travels through the ansJson fields, not the task result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the screen was left while the request ran
            // Dismiss the progress dialog
            pDialog.dismiss();
            super.onPostExecute(result);

            // Three outcomes: 1 binds the list; 0 shows server_message (the server's text or the
            // preset); any other value, such as 2, shows "No Transaction Found".
            if (ansJson.success == 1 ) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // commit writes synchronously, so reading the value back on the next line returns
                // the new wallet.
                editor.putString("wallet", ansJson.wallet);
                editor.commit();
                wallet.setText(sharedpreferences.getString("wallet", "0.00"));
                FancyToast.makeText(getActivity(), String.format("Transactions Loaded Successfully"), Toast.LENGTH_SHORT, FancyToast.INFO, true).show();
                // Keys map to view ids by position, e.g. "name" to trans_name and "ip_address" to
                // trans_ip; id, user_name and code are stored but not displayed.
                SimpleAdapter adapter = new SimpleAdapter(getActivity(), transList,
                        R.layout.trans_list2, new String[]{"name", "amount", "status", "date", "description", "i_wallet", "f_wallet", "ip_address"},
                        new int[]{R.id.trans_name, R.id.trans_amount, R.id.trans_status, R.id.trans_date, R.id.trans_desc, R.id.trans_iwallet, R.id.trans_fwallet, R.id.trans_ip});

                lv.setAdapter(adapter);
                lvnocon.setVisibility(View.GONE);


            }
            else if (ansJson.success == 0) {
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText((ansJson.server_message));
                FancyToast.makeText(getActivity(), ansJson.server_message, Toast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }
            else {
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText("No Transaction Found");
                FancyToast.makeText(getActivity(), "No Transaction Found", Toast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }
     }

    }

}

/*
 * Shows a panel with two lists loaded from a backend: a list of wallet entries and a list of
 * agents, each fetched with the logged-in user name sent as "uid". When a network is active,
 * onCreateView starts the wallet task, and the wallet task's onPostExecute starts the users task
 * on both its success and failure branches, so the two requests run one after the other. The two
 * tasks share the pDialog field and the static status in ansJson, and this ordering keeps one task
 * from overwriting the other's dialog or status while it is still in use. The users task also sums
 * every agent's wallet into addwallet and puts that total over the stored wallet figure.
 */
package com.velverel.easydata.fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ListAdapter;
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
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.helper.HttpJsonParser;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelFragment extends Fragment{


    /**
     * Root view inflated in onCreateView; every child view lookup goes through it.
     */
    public View samjiView;

    /**
     * First filled from the stored "wallet" preference, then overwritten by the users task with
     * the summed agent wallets.
     */
    TextView wallet;
    TextView airtime;
    TextView data;
    TextView fund;
    public ListView lv_wallet;
    public ListView lv_user;

    /**
     * Each row is a map whose keys match the adapter's from-array. Rows are added on the
     * background thread and read on the UI thread only after the task finishes. Nothing clears
     * these lists, so a second run of a task on the same view appends duplicates.
     */
    ArrayList<HashMap<String, String>> walletList;
    ArrayList<HashMap<String, String>> userList;

    /**
     * Running total of agent wallets, reset to zero at the start of each users task. For example,
     * wallets "150.50" and "49.50" give 200.00, shown as "#200.00".
     */
    public BigDecimal addwallet=BigDecimal.ZERO;
    /**
     * Shared by both tasks, and each onPreExecute replaces it. This is only sound because the
     * users task starts after the wallet task has dismissed its own dialog.
     */
    private ProgressDialog pDialog;

    TextView lvnocon;
    TextView lvnouser;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file that holds the user name and the cached wallet value.
     */
    String MyPREFERENCES = "esd login" ;
    String transPREFERENCES = "esd trans" ;


    /**
     * Key of the stored user id. If it is absent, the literal "not provided" is sent instead.
     */
    String sp_user_name = "user_name";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //change title name on opening fragment
        getActivity().setTitle(NavigationDrawerConstants.TAG_PANEL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        samjiView = inflater.inflate(R.layout.fragment_panel, container, false);

        wallet = samjiView.findViewById(R.id.wallet_value);
        // Must be assigned before any task starts, because both doInBackground methods read it off
        // the UI thread.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Shows "0.00" until a wallet value has been stored.
        wallet.setText(sharedpreferences.getString("wallet", "0.00"));

        walletList = new ArrayList<>();
        userList = new ArrayList<>();
        lv_wallet = samjiView.findViewById(R.id.list_wallet);
        lvnocon = samjiView.findViewById(R.id.lvnocon);
        lv_user = samjiView.findViewById(R.id.list_user);
        lvnouser = samjiView.findViewById(R.id.lvnouser);


        // When offline, neither request runs, so the user list and its empty-state text keep their
        // layout state.
        if(isInternetConnected()){
            new GetWalletasyncTask().execute();
        }else{
            lv_wallet.setVisibility(View.GONE);
            lvnocon.setVisibility(View.VISIBLE);
            lvnocon.setText("No Internet Connection Detected");
            FancyToast.makeText(getActivity(),String.format("No Internet Connection Detected"),Toast.LENGTH_LONG,FancyToast.WARNING,true).show();

        }

        return samjiView;
    }


    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Stores the list as one JSON string in the app's default preferences, a different file from
     * MyPREFERENCES. apply() writes asynchronously.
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
     * Returns null when the key is absent, since Gson.fromJson on a null string yields null.
     */
    public ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList of
        // String instead of a raw list.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }




    /**
     * Second step of the chain. It loads agents into userList and fills lv_user, and it is started
     * only from the wallet task's onPostExecute.
     */
    private class GetUsersasyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading User Lists. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Reset before the request, so any exception leaves success 0 and this message for
                // onPostExecute to display.
                ansJson.server_message = "Connection Error!!";
                ansJson.success = 0;
                // Cleared here so the sum reflects only this run.
                addwallet = BigDecimal.ZERO;
                // Building Parameters
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> httpParams = new HashMap<>();

                String uid = sharedpreferences.getString(sp_user_name, "not provided");
                httpParams.put("uid", uid);

                JSONObject json;
                json = jsonParser.makeHttpRequest("https://api.example/app/get_agent_details_foradmin.php", "GET", httpParams);
                try {
                    // success is set before the array is read, so a parse error partway through
                    // still reports success with the rows added so far.
                    ansJson.success = json.getInt("success");
                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));
                    if (ansJson.success == 1) {
                        try {
                            JSONArray data = json.getJSONArray("agents");

                            Log.d("agent list", String.valueOf(data));

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject c = data.getJSONObject(i);

                                String id = c.getString("id");
                                String wallet = "#";
                                // The "#" prefix is only for display; the total below is parsed
                                // from the raw string.
                                wallet += c.getString("wallet");
                                String phoneno = c.getString("phoneno");
                                String description = "id: " + id + "; " + "Email: " + c.getString("email") + "; " + "Status: " + c.getString("status")+"_"+ c.getString("level");
                                String date = c.getString("reg_date");
                                String user_name = c.getString("user_name");
                                // A non-numeric wallet throws NumberFormatException, which is not
                                // a JSONException. It passes both inner catches to the outer one
                                // and ends the loop, leaving success at 1, the earlier rows in
                                // place and a partial total.
                                addwallet = addwallet.add(new BigDecimal(c.getString("wallet")));

                                HashMap<String, String> map = new HashMap<String, String>();

                                // adding each child node to HashMap key => value
                                map.put("id", id);
                                map.put("wallet", wallet);
                                map.put("phoneno", phoneno);
                                map.put("description", description);
                                map.put("date", date);
                                map.put("user_name", user_name);

                                // adding agent to user list
                                userList.add(map);
                                Log.d("Contact list", String.valueOf(userList));

                            }
                        } catch (JSONException e) {
                            Log.e("error", "Json parsing error: " + e.getMessage());
                        }
                    } else {
                        // If "message" is missing, this throws and the catch below keeps
                        // "Connection Error!!".
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());
            }


            // The result is unused; onPostExecute reads the shared fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the panel was left while the request ran
            // Dismissed before any toast or adapter work so the non-cancelable dialog cannot stay
            // on screen.
            pDialog.dismiss();
            super.onPostExecute(result);
            // Runs on both branches. After a failure addwallet is still zero, so the label reads
            // "#0".
            wallet.setText("#" + addwallet.toPlainString());

            if (ansJson.success == 1) {

                FancyToast.makeText(getActivity(), String.format("Agents Loaded Successfully"), Toast.LENGTH_SHORT, FancyToast.INFO, true).show();
                // Keys map to view ids by position: user_name goes to trans_name, wallet to
                // trans_amount, phoneno to trans_status, date to trans_date and description to
                // trans_desc.
                ListAdapter adapter = new SimpleAdapter(getActivity(),
                        userList,
                        R.layout.trans_list,
                        new String[]{
                                "user_name",
                                "wallet",
                                "phoneno",
                                "date",
                                "description"
                        },
                        new int[]{
                                R.id.trans_name,
                                R.id.trans_amount,
                                R.id.trans_status,
                                R.id.trans_date,
                                R.id.trans_desc
                        });
                lv_user.setAdapter(adapter);
                lvnouser.setVisibility(View.GONE);
            } else {
                // On failure the list is hidden and the server message, or the reset default, is
                // shown in its place.
                lv_user.setVisibility(View.GONE);
                lvnouser.setVisibility(View.VISIBLE);
                lvnouser.setText(ansJson.server_message);
                FancyToast.makeText(getActivity(), String.format("%s", ansJson.server_message),
                        Toast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }


        }
    }



    /**
     * First step of the chain. It loads wallet entries into walletList, then always hands off to
     * GetUsersasyncTask.
     */
    private class GetWalletasyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Wallet Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Same reset as in the users task, so an exception reports "Connection Error!!"
                // with success 0.
                ansJson.server_message = "Connection Error!!";
                ansJson.success = 0;
                // Building Parameters
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> httpParams = new HashMap<>();

                String uid = sharedpreferences.getString(sp_user_name, "not provided");
                httpParams.put("uid", uid);

                JSONObject json;
                json = jsonParser.makeHttpRequest("https://api.example/app/get_all_wallet_foradmin.php", "GET", httpParams);
                try {
                    // As in the users task, success is set before parsing, so a JSONException in
                    // the loop still reports success with a partial list.
                    ansJson.success = json.getInt("success");
                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));
                    if (ansJson.success == 1) {
                        try {
                            JSONArray data = json.getJSONArray("wallet");

                            Log.d("wallet list", String.valueOf(data));

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject c = data.getJSONObject(i);

                                String id = c.getString("id");
                                String amount = "#";
                                amount += c.getString("amount");
                                String status = c.getString("status");
                                String date = c.getString("date");
                                String user_name = c.getString("user_name");
                                String medium = c.getString("medium");
                                String o_wallet = c.getString("o_wallet");
                                String n_wallet = c.getString("n_wallet");
                                // For example, medium "card", o_wallet "100" and n_wallet "150"
                                // give "Medium: card; o_wallet: 100; n_wallet: 150".
                                String desc = "Medium: " + medium + "; " + "o_wallet: " + o_wallet + "; " + "n_wallet: " + n_wallet;

                                HashMap<String, String> map = new HashMap<String, String>();

                                // adding each child node to HashMap key => value
                                map.put("id", id);
                                map.put("amount", amount);
                                map.put("status", status);
                                map.put("date", date);
                                map.put("user_name", user_name);
                                map.put("medium", medium);
                                map.put("o_wallet", o_wallet);
                                map.put("n_wallet", n_wallet);
                                map.put("desc", desc);

                                // adding wallet entry to wallet list
                                walletList.add(map);
                                Log.d("Wallet list", String.valueOf(walletList));

                            }
                        } catch (JSONException e) {
                            Log.e("error", "Json parsing error: " + e.getMessage());
                        }
                    } else {
                        // A missing "message" throws here and falls to the catch below, keeping
                        // the default text.
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the panel was left while the request ran
            pDialog.dismiss();
            super.onPostExecute(result);

            // ansJson is read before the users task starts, because that task resets it in its
            // background step.
            if (ansJson.success == 1) {

                FancyToast.makeText(getActivity(), String.format("Wallet Loaded Successfully"), Toast.LENGTH_SHORT, FancyToast.INFO, true).show();
                ListAdapter adapter = new SimpleAdapter(getActivity(),
                        walletList,
                        R.layout.trans_list,
                        new String[]{
                                "user_name",
                                "amount",
                                "status",
                                "date",
                                "desc"
                        },
                        new int[]{
                                R.id.trans_name,
                                R.id.trans_amount,
                                R.id.trans_status,
                                R.id.trans_date,
                                R.id.trans_desc
                        });
                // Set visible explicitly so the list shows whatever visibility the layout gave it.
                lv_wallet.setVisibility(View.VISIBLE);
                lv_wallet.setAdapter(adapter);
                lvnocon.setVisibility(View.GONE);

                // Started only after this dialog is dismissed, so the users task can replace
                // pDialog without leaving this one open.
                new GetUsersasyncTask().execute();
            } else {
                lv_wallet.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText(ansJson.server_message);
                FancyToast.makeText(getActivity(), String.format("%s", ansJson.server_message),
                        Toast.LENGTH_LONG, FancyToast.WARNING, true).show();
                // Agents are loaded even when the wallet request fails, so the two lists succeed
                // or fail independently.
                new GetUsersasyncTask().execute();
            }


        }
    }

}

/*
 * Shows a list of transaction rows when either the data or the airtime button is tapped, and uses
 * the shared ansJson.success flag to choose between the list and a message view. onCreateView must
 * run before either click listener fires, because it finds the list and message views that both
 * listeners use. The two listeners bind the same contactList and keys and differ only in the row
 * layout.
 */
package com.velverel.easydata.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velverel.easydata.R;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class free_lancer extends Fragment {
    TextView calltrans,airtime,data,paytv,fund,wallet,lvnocon;
    public double multiplier = 0.0;
    public double price = 0.0;
    public double d_amount;
    public View samjiView;
    ArrayList<HashMap<String, String>> contactList = new ArrayList<>();
    private ListView lv;
    String sp_user_name = "user_name";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used without a check because the fragment is already attached to its
        // activity when onCreate runs.
        getActivity().setTitle(NavigationDrawerConstants.FREE_LANCER);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_free_lancer, container, false);
        // Only the two buttons, the list and the empty-state text are looked up here, and the
        // listeners below rely on lv and lvnocon being set.
        data = view.findViewById(R.id.buydata);
        data.setOnClickListener(dataOnclick);
        airtime = view.findViewById(R.id.buyairtime);
        airtime.setOnClickListener(airtimeOnclick);
        lv = view.findViewById(R.id.list);
        lvnocon = view.findViewById(R.id.lvnocon);
        return view;
    }
    // listener
    View.OnClickListener dataOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A success value of 1 shows the list; any other value hides it and shows the server's
            // message in its place.
            if (ansJson.success == 1){
                // The key array and the view-id array are paired by position, so "amount" lands in
                // trans_amount; both arrays must keep the same order and length of seven.
                SimpleAdapter adapter = new SimpleAdapter(
                        getActivity(), contactList,
                        R.layout.trans_list3, new String[]{"name", "amount","status", "date","description","i_wallet","f_wallet"}, new int[]{R.id.trans_name,
                         R.id.trans_amount,  R.id.trans_status, R.id.trans_date,R.id.trans_desc,R.id.trans_iwallet,R.id.trans_fwallet});

                lv.setAdapter(adapter);
                lv.setVisibility(View.VISIBLE);
                lvnocon.setVisibility(View.GONE);

            }else{
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText(ansJson.server_message);
            }

        }
    };

    View.OnClickListener airtimeOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same steps as the data listener, but rows are drawn with the trans_list4 layout.
            if (ansJson.success == 1){
                SimpleAdapter adapter = new SimpleAdapter(
                        getActivity(), contactList,
                        R.layout.trans_list4, new String[]{"name", "amount","status", "date","description","i_wallet","f_wallet"}, new int[]{R.id.trans_name,
                        R.id.trans_amount,  R.id.trans_status, R.id.trans_date,R.id.trans_desc,R.id.trans_iwallet,R.id.trans_fwallet});

                lv.setAdapter(adapter);
                lv.setVisibility(View.VISIBLE);
                lvnocon.setVisibility(View.GONE);

            }else{
                lv.setVisibility(View.GONE);
                lvnocon.setVisibility(View.VISIBLE);
                lvnocon.setText(ansJson.server_message);
            }

        }
    };
}

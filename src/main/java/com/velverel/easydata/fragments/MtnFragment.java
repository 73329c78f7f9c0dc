/*
 * Lists MTN data bundles as buttons, and each tap starts the Payment activity with extras
 * describing one bundle. onCreateView inflates the list, finds each wired button and attaches an
 * anonymous listener. The listener builds an Intent carrying an int price, the network "MTN", a
 * bundle code, a size label and the transaction type "data". onCreate sets the activity title when
 * the fragment is created.
 */
package com.velverel.easydata.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velverel.easydata.Payment;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.NavigationDrawerConstants;

public class MtnFragment extends Fragment {

    Button btn_m500, btn_m1, btn_m2, btn_m5, btn_m6, btn_m3, btn_m4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after attachment, so getActivity() refers to the host whose title is set
        // to the MTN label.
        getActivity().setTitle(NavigationDrawerConstants.TAG_MTN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_mtn_list, container, false);

        btn_m500 = rootView.findViewById(R.id.m500);
        btn_m500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price goes in as an int extra (300 for the 500MB bundle), so Payment must
                // read it as an int. The other extras are strings.
                Intent intent = new Intent(getActivity(), Payment.class);
                intent.putExtra("price", 300);
                intent.putExtra("network", "MTN");
                // The code string equals the name of the button's view id, for example "m500" for
                // R.id.m500.
                intent.putExtra("code", "m500");
                intent.putExtra("data", "500MB");
                intent.putExtra("trans_type", "data");
                // startActivity opens Payment above the host activity, while this fragment stays
                // in place beneath it.
                startActivity(intent);
            }
        });

        btn_m1 = rootView.findViewById(R.id.m1);
        btn_m1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Payment.class);
                // The 1GB bundle costs 465 and the 2GB bundle costs 930, which is 465 per GB for
                // both.
                intent.putExtra("price", 465);
                intent.putExtra("network", "MTN");
                intent.putExtra("code", "m1");
                intent.putExtra("data", "1GB");
                intent.putExtra("trans_type", "data");
                startActivity(intent);
            }
        });

        btn_m2 = rootView.findViewById(R.id.m2);
        btn_m2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Payment.class);
                intent.putExtra("price", 930);
                intent.putExtra("network", "MTN");
                intent.putExtra("code", "m2");
                intent.putExtra("data", "2GB");
                intent.putExtra("trans_type", "data");
                startActivity(intent);
            }
        });

        btn_m5 = rootView.findViewById(R.id.m5);
        btn_m5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Payment.class);
                // 5GB at 2265 works out to 453 per GB, cheaper per GB than the 1GB and 2GB
                // bundles.
                intent.putExtra("price", 2265);
                intent.putExtra("network", "MTN");
                intent.putExtra("code", "m5");
                intent.putExtra("data", "5GB");
                intent.putExtra("trans_type", "data");
                startActivity(intent);
            }
        });

        return rootView;
    }
}

/*
 * Lists six data bundles for one network, and each button opens the Payment activity. Every
 * listener builds an Intent with the same five extras: an int "price", the network label "GLO", a
 * "code" equal to the button's view id name, a size label in "data", and "trans_type" set to
 * "data". Unlike EtiFragment, no alert is shown before the list.
 */
package com.velverel.easydata.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.velverel.easydata.Payment;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.NavigationDrawerConstants;

/**
 * A simple {@link Fragment} subclass.
 */
public class GloFragment extends Fragment {
    /**
     * One field per bundle button; each suffix matches both the view id and the "code" extra.
     */
    Button btn_g1_6, btn_g3_65, btn_g5_75, btn_g7, btn_g10, btn_g12_5;
    public GloFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity title once, when the fragment is created.
        getActivity().setTitle(NavigationDrawerConstants.TAG_GLO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View samjiView = inflater.inflate(R.layout.fragment_glo_list, container, false);

        // Worked example: g1_6 sends price 900 as an int, code "g1_6" and the label "1.6/2GB". The
        // label is passed through as display text, not as a number.
        btn_g1_6 = samjiView.findViewById(R.id.g1_6);
        btn_g1_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 900);
                i.putExtra("network", "GLO");
                i.putExtra("code", "g1_6");
                i.putExtra("data", "1.6/2GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_g3_65 = samjiView.findViewById(R.id.g3_65);
        btn_g3_65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                // Prices rise with each bundle: 1800, 2200, 2800 and 3500, up to 4500 for the last
                // one.
                i.putExtra("price", 1800);
                i.putExtra("network", "GLO");
                i.putExtra("code", "g3_65");
                i.putExtra("data", "3.65/4.5GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_g5_75 = samjiView.findViewById(R.id.g5_75);
        btn_g5_75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 2200);
                i.putExtra("network", "GLO");
                i.putExtra("code", "g5_75");
                i.putExtra("data", "5.75/7.2GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });

        btn_g7 = samjiView.findViewById(R.id.g7);
        btn_g7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 2800);
                i.putExtra("network", "GLO");
                i.putExtra("code", "g7");
                i.putExtra("data", "7/8.25GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_g10 = samjiView.findViewById(R.id.g10);
        btn_g10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 3500);
                i.putExtra("network", "GLO");
                i.putExtra("code", "g10");
                i.putExtra("data", "10/12.5GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_g12_5 = samjiView.findViewById(R.id.g12_5);
        btn_g12_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 4500);
                i.putExtra("network", "GLO");
                i.putExtra("code", "g12_5");
                // The label is passed through exactly as written, so its format is whatever the
                // receiving screen shows.
                i.putExtra("data", "12.5GB/15.6GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });

        // All six listeners are attached before the view is returned, so every button works as
        // soon as the list is shown.
        return samjiView;
    }
}

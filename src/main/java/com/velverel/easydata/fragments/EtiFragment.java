/*
 * Lists six data bundles for one network, and shows an informational alert each time the view is
 * created. Each button starts the Payment activity with the same five extras: an int "price", the
 * network label "9MOBILE", a "code" equal to the button's view id name, a size label in "data",
 * and "trans_type" set to "data". To add a bundle, add a button to fragment_eti_list and a
 * listener with the same extras.
 */
package com.velverel.easydata.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.Payment;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.NavigationDrawerConstants;

/**
 * A simple {@link Fragment} subclass.
 */
public class EtiFragment extends Fragment {
    /**
     * One field per bundle button, each bound in onCreateView to the view id that matches its
     * suffix.
     */
    Button btn_n250, btn_n1, btn_n1_5, btn_n2, btn_n3, btn_n5;
    public EtiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity title when the fragment is created, not when its view is created.
        getActivity().setTitle(NavigationDrawerConstants.TAG_ETI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View samjiView = inflater.inflate(R.layout.fragment_eti_list, container, false);

        // The alert is built and shown inside onCreateView, so it appears again each time the view
        // is recreated, for example when the fragment returns from the back stack. Its only button
        // shows a thank-you toast.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder
                .setMessage("Kindly be aware that 9mobile Data take some minutes/hours before delivery \nBut it will surely deliver also make sure you exhaust the previous data because 9mobile does not support roll over.")
                .setPositiveButton("ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        FancyToast.makeText(getActivity(), String.format("Thanks for your usual understanding."), FancyToast.LENGTH_LONG, FancyToast.SUCCESS,true).show();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Worked example: tapping n250 sends price 250 as an int, code "n250" and the label
        // "250MB". The other listeners differ only in these three values.
        btn_n250 = samjiView.findViewById(R.id.n250);
        btn_n250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 250);
                i.putExtra("network", "9MOBILE");
                i.putExtra("code", "n250");
                i.putExtra("data", "250MB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });

        btn_n1 = samjiView.findViewById(R.id.n1);
        btn_n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                // The price is passed with putExtra(String, int), so the receiver must read it as
                // an int; the remaining prices rise with size up to 3200 for 5GB.
                i.putExtra("price", 700);
                i.putExtra("network", "9MOBILE");
                i.putExtra("code", "n1");
                i.putExtra("data", "1GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_n1_5 = samjiView.findViewById(R.id.n1_5);
        btn_n1_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 1050);
                i.putExtra("network", "9MOBILE");
                i.putExtra("code", "n1_5");
                i.putExtra("data", "1.5GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_n2 = samjiView.findViewById(R.id.n2);
        btn_n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 1280);
                i.putExtra("network", "9MOBILE");
                i.putExtra("code", "n2");
                i.putExtra("data", "2GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_n3 = samjiView.findViewById(R.id.n3);
        btn_n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                i.putExtra("price", 1950);
                i.putExtra("network", "9MOBILE");
                i.putExtra("code", "n3");
                i.putExtra("data", "3GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });


        btn_n5 = samjiView.findViewById(R.id.n5);
        btn_n5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Payment.class);

                // The code string is the same as the button's view id name, "n5", which every
                // listener in this fragment follows.
                i.putExtra("price", 3200);
                i.putExtra("network", "9MOBILE");
                i.putExtra("code", "n5");
                i.putExtra("data", "5GB");
                i.putExtra("trans_type", "data");

                startActivity(i);
            }
        });

        return samjiView;
    }
}

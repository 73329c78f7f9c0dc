/*
 * Shows the airtime home screen: four network buttons, plus target and news lines read from the
 * shared "esd login" preferences. Every button opens the same AirtimeFragment in R.id.frame. The
 * buttons differ only in the "network" string they put into that fragment's arguments. Each change
 * goes onto the back stack, so Back returns here. The text setup matches the data home screen: a
 * missing target shows blank, and the news line stays hidden unless "gnews" holds a non-empty
 * value.
 */
package com.velverel.easydata.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velverel.easydata.R;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;

public class Home_AFragment extends Fragment {

    ImageButton mtn, eti, glo, airtel;
    SharedPreferences sharedpreferences;
    TextView tv_target, tv_gnews;
    String MyPREFERENCES = "esd login";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the airtime title constant, so the toolbar tells this screen apart from the data
        // home screen that shares its layout pattern.
        getActivity().setTitle(NavigationDrawerConstants.TAG_HOME_A);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_a, container, false);

        mtn = rootView.findViewById(R.id.imgbtnMtn);
        mtn.setOnClickListener(mtnOnclick);

        eti = rootView.findViewById(R.id.imgbtnEti);
        eti.setOnClickListener(etiOnclick);

        glo = rootView.findViewById(R.id.imgbtnGlo);
        glo.setOnClickListener(gloOnclick);

        airtel = rootView.findViewById(R.id.imgbtnAirtel);
        airtel.setOnClickListener(airtelOnclick);

        // This is the same private preferences file as the other home screens. Keys that were
        // never written come back as the "" default.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        tv_target = rootView.findViewById(R.id.tv_target);
        tv_target.setText(sharedpreferences.getString(myJson.target, ""));

        tv_gnews = rootView.findViewById(R.id.tv_gnews);
        // Both an absent and an empty "gnews" value hide the line with GONE. Otherwise the text is
        // prefixed with "General News: ".
        if (!sharedpreferences.getString("gnews", "").equals("")) {
            tv_gnews.setVisibility(View.VISIBLE);
            tv_gnews.setText("General News: " + sharedpreferences.getString("gnews", ""));
        } else {
            tv_gnews.setVisibility(View.GONE);
        }

        return rootView;
    }

    View.OnClickListener mtnOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            // This handler takes its transaction from getFragmentManager(), the manager this
            // fragment belongs to, and builds it step by step. The other three handlers chain
            // calls on the activity's support manager. All four replace the view in R.id.frame and
            // add to the back stack.
            FragmentTransaction trans = getFragmentManager().beginTransaction();

            fragment = new AirtimeFragment();

            // The arguments are attached to the new fragment before the transaction commits, so
            // AirtimeFragment can read "network" ("MTN" here) from its arguments.
            Bundle bundle = new Bundle();
            bundle.putString("network", "MTN");
            fragment.setArguments(bundle);

            trans.replace(R.id.frame, fragment);
            trans.addToBackStack(null);
            trans.commit();
        }
    };

    View.OnClickListener etiOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            // Each tap builds a fresh fragment and Bundle, so the network value from one tap never
            // carries over to another.
            fragment = new AirtimeFragment();

            Bundle bundle = new Bundle();
            bundle.putString("network", "9MOBILE");
            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener gloOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            fragment = new AirtimeFragment();

            Bundle bundle = new Bundle();
            bundle.putString("network", "GLO");
            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener airtelOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            fragment = new AirtimeFragment();

            Bundle bundle = new Bundle();
            bundle.putString("network", "AIRTEL");
            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };
}

/*
 * Shows the data home screen: four network image buttons, plus a target line and a news line read
 * from the "esd login" preferences file. onCreate sets the activity title, and onCreateView
 * inflates the layout, attaches the listener fields to the buttons and fills the two text views.
 * Each listener puts a network-specific fragment into the activity's R.id.frame container and
 * pushes that change onto the back stack, so Back returns to this screen.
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

import com.velverel.easydata.R;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;

public class HomeFragment extends Fragment {

    ImageButton mtn, eti, glo, airtel;
    SharedPreferences sharedpreferences;
    TextView tv_target, tv_gnews;
    /**
     * Name of the preferences file; the other home screens use the same literal, so they all read
     * one store.
     */
    String MyPREFERENCES = "esd login";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() returns the host whose
        // title is replaced.
        getActivity().setTitle(NavigationDrawerConstants.TAG_HOME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The listener fields are assigned by instance initializers when the fragment is
        // constructed, so they already hold listeners when they are attached here.
        mtn = rootView.findViewById(R.id.imgbtnMtn);
        mtn.setOnClickListener(mtnOnclick);

        eti = rootView.findViewById(R.id.imgbtnEti);
        eti.setOnClickListener(etiOnclick);

        glo = rootView.findViewById(R.id.imgbtnGlo);
        glo.setOnClickListener(gloOnclick);

        airtel = rootView.findViewById(R.id.imgbtnAirtel);
        airtel.setOnClickListener(airtelOnclick);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        tv_target = rootView.findViewById(R.id.tv_target);
        // A target key that was never written returns the "" default, which shows as blank text.
        tv_target.setText(sharedpreferences.getString(myJson.target, ""));

        tv_gnews = rootView.findViewById(R.id.tv_gnews);
        // A missing "gnews" key and an empty stored value both read as "" and take the GONE
        // branch, which also frees the view's layout space. A stored "Promo" would display as
        // "General News: Promo".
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

            fragment = new MtnFragment();

            // replace removes whatever fragment fills R.id.frame. addToBackStack(null) records the
            // change without a name, so Back pops it and restores this screen. A new MtnFragment
            // is built on every tap.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener etiOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            fragment = new EtiFragment();

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener gloOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            fragment = new GloFragment();

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener airtelOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment;

            fragment = new AirtelFragment();

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
        }
    };
}

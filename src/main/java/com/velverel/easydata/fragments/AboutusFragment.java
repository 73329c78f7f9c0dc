/*
 * Shows the about screen, sets the activity title when the fragment is created, and wires a
 * contact button that opens an email composer with a fixed recipient and copy address and the
 * stored user name in the subject. The preferences store is opened in onCreateView before the
 * button listener is set, which is what lets sendEmail read it when the button is clicked.
 */
package com.velverel.easydata.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.NavigationDrawerConstants;

public class AboutusFragment extends Fragment {
    SharedPreferences sharedpreferences;
    String sp_user_name = "user_name";
    String sp_phone_no = "phone_no";
    String sp_email = "email";
    String sp_pass = "pass";
    /**
     * Same text as myJson.MyPREFERENCES; the two must stay equal so this screen reads the same
     * saved user name.
     */
    String MyPREFERENCES = "esd login";
    Button btnContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached during onCreate, so getActivity returns its host here.
        getActivity().setTitle(NavigationDrawerConstants.TAG_ABOUTUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aboutus, container, false);
        // Opened before the listener is wired below; the button click is sendEmail's only caller
        // here, so the field is set by then.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        btnContact = v.findViewById(R.id.contactButton);
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        return v;
    }

    protected void sendEmail() {
        Log.i("sendMail", "Send email");
        String[] TO = {"info@service.example"};
        String[] CC = {"contact@mail.example"};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        // Falls back to a default name when none is stored; the suffix is appended with no space,
        // so the stored name is followed directly by the opening parenthesis.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sharedpreferences.getString(sp_user_name, "jdoe") + "(Easy Data Client)");
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

        try {
            // The chooser lets the user pick a mail app; if no activity can handle the intent,
            // startActivity throws ActivityNotFoundException, which is caught below and shown as
            // an error toast instead of a crash.
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            Log.i("sendMail", "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            FancyToast.makeText(getActivity(), "There is no email client installed.", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
        }
    }
}

/*
 * Shows the activity_disabled_home layout and replaces whatever sits in its frame container with a
 * new DisabledFragment, so this screen's content and behaviour come from that fragment.
 */
package com.velverel.easydata;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velverel.easydata.fragments.DisabledFragment;

public class DisabledHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disabled_home);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, new DisabledFragment());
        fragmentTransaction.commit();
    }
}

/*
 * Lists five Airtel data bundles as buttons. Each button opens Payment with fixed extras: the
 * price as an int, the network "AIRTEL", a bundle code, a size label and the trans_type "data".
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

public class AirtelFragment extends Fragment {
    /**
     * Field names follow the layout ids, but the extras each button sends are set in its own
     * listener.
     */
    Button btn_a1_5, btn_a3_5, btn_a10, btn_a16, btn_a22;

    public AirtelFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, before the view exists.
        getActivity().setTitle(NavigationDrawerConstants.TAG_AIRTEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_airtel_list, container, false);
        btn_a1_5 = rootView.findViewById(R.id.a1_5);
        btn_a1_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment receives price as an int extra, and network, code, data and trans_type
                // as strings.
                Intent intent = new Intent(getActivity(),Payment.class);

                intent.putExtra("price",980);
                intent.putExtra("network","AIRTEL");
                intent.putExtra("code","a1_5");
                intent.putExtra("data","1.5GB");
                intent.putExtra("trans_type","data");
                startActivity(intent);
            }
        });
        btn_a3_5 = rootView.findViewById(R.id.a3_5);
        btn_a3_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Payment.class);
                // 1950 for the 3.5GB bundle with code a3_5.
                intent.putExtra("price",1950);
                intent.putExtra("network","AIRTEL");
                intent.putExtra("code","a3_5");
                intent.putExtra("data","3.5GB");
                intent.putExtra("trans_type","data");
                startActivity(intent);
            }
        });
        btn_a10 = rootView.findViewById(R.id.a10);
        btn_a10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound to R.id.a10, but it sends code "a7", label "7GB" and price 4800.
                Intent intent = new Intent(getActivity(),Payment.class);
                intent.putExtra("price",4800);
                intent.putExtra("network","AIRTEL");
                intent.putExtra("code","a7");
                intent.putExtra("data","7GB");
                intent.putExtra("trans_type","data");
                startActivity(intent);
            }
        });
        btn_a16 = rootView.findViewById(R.id.a16);
        btn_a16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Payment.class);
                // 7700 for 16GB with code a16.
                intent.putExtra("price",7700);
                intent.putExtra("network","AIRTEL");
                intent.putExtra("code","a16");
                intent.putExtra("data","16GB");
                intent.putExtra("trans_type","data");
                startActivity(intent);
            }
        });
        btn_a22 = rootView.findViewById(R.id.a22);
        btn_a22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Payment.class);
                // 9600 for 22GB with code a22.
                intent.putExtra("price",9600);
                intent.putExtra("network","AIRTEL");
                intent.putExtra("code","a22");
                intent.putExtra("data","22GB");
                intent.putExtra("trans_type","data");
                startActivity(intent);
            }
        });

        return rootView;

    }


}

/*
 * Lets the user buy airtime for the network passed in the fragment arguments. On continue, the
 * amount must be a whole number from 50 to 4000 and the phone number must fit a 10- or 11-digit
 * pattern. The price is the amount minus a 2% discount, truncated. Payment is then started with
 * the phone, the amount, a generated code, the price and the network.
 */
package com.velverel.easydata.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.Payment;
import com.velverel.easydata.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AirtimeFragment extends Fragment {
    Button btn_continue;
    EditText phone,amt;
    /**
     * Taken from the "network" argument; String.valueOf turns a missing value into "null".
     */
    String network;

    public double d_amount;
    /**
     * Discounted price, set only by getAmount after a valid amount.
     */
    public double price = 0;
    /**
     * Discount fraction; it stays zero until onCreateView sets it to 0.02.
     */
    public double multiplier = 0;
    public AirtimeFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle; with none, getArguments() returns null and this line throws.
        network = String.valueOf(getArguments().getString("network"));
        getActivity().setTitle(network+"Airtime");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_airtime, container, false);
        network = String.valueOf(getArguments().getString("network"));
        amt = rootView.findViewById(R.id.edtamount);
        phone = rootView.findViewById(R.id.phoneno);
        multiplier = 0.02;
        btn_continue = rootView.findViewById(R.id.btncontinue);
        btn_continue.setOnClickListener(continueClickListener);

        return rootView;
    }
    View.OnClickListener continueClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            // isPriceValid runs first and also fills price. The && stops the phone check, and its
            // toast, when the amount fails.
            if (isPriceValid() && isPhoneValid(phone.getText().toString())){

                Intent intent = new Intent(getActivity(),Payment.class);
                intent.putExtra("phoneno",phone.getText().toString());
                intent.putExtra("amount",amt.getText().toString());
                // For an amount of 1000 the code is "airtime_" + network + "_1000".
                intent.putExtra("code","airtime_"+network+"_"+amt.getText().toString());
                // Truncated to an int; an amount of 1000 gives 980.
                intent.putExtra("price",(int) price);
                intent.putExtra("network",network);
                intent.putExtra("trans_type","airtime");
                startActivity(intent);

            }
            else{

                Snackbar.make(view, "Invalid Details Supplied. Kindly check for correction", Snackbar.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Parses the amount again and subtracts the discount. For example, 1000 − 1000×0.02 = 980, and
     * 75 − 1.5 = 73.5, which truncates to 73. It runs only after isPriceValid has parsed the same
     * text.
     */
    private void getAmount(){
        String acc= amt.getText().toString();

        double amount= (acc.equals(""))?0:Integer.valueOf(acc);

        price = (int) (amount-((amount*multiplier)));
    }
    public Boolean isPriceValid(){
        String acc= amt.getText().toString();

        double amount;
        try {
            // Integer.valueOf rejects decimals such as "100.5". It accepts a sign, so "-5" parses
            // and then fails the under-50 check.
            amount= (acc.equals(""))?0:Integer.valueOf(acc);
        } catch (NumberFormatException e) {
            FancyToast.makeText(getActivity(),"Price must be a whole number of naira",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
            return false;
        }
        Boolean flg = false;
        // Empty text parses as 0 and lands here.
        if (amount ==0){
            FancyToast.makeText(getActivity(),"Price cannot be empty",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
        }
        else if (amount < 50){
            FancyToast.makeText(getActivity(),"Price cannot be less than #50 for now",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
        }
        else if (amount > 4000){
            FancyToast.makeText(getActivity(),"Sorry, price cannot be greater than #4000. Because of abuse of service",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
        }
        else{
            FancyToast.makeText(getActivity(),"Price is OK",FancyToast.LENGTH_LONG,FancyToast.SUCCESS,true).show();
            // Price is computed only once the amount is accepted.
            getAmount();
            flg = true;
        }
        return flg;
    }

    public boolean isPhoneValid(String ph){
        /*operator code to lowest length of 10 number*/

        Matcher m;
        Pattern pattern ;
        Boolean flag = false;

        // An optional 0, then one of 7, 8 or 9, then nine digits: 10 or 11 characters in all.
        pattern = Pattern.compile("(0)?[789][0-9]{9}");
        m = pattern.matcher(ph);

        // find can match part of the input, so the match must also equal the whole string. For
        // example, "080123456789" matches "08012345678", which is not the full input, so it is
        // rejected. "8012345678" with no leading 0 is accepted.
        if(m.find() && m.group().equals(ph)){
            flag = true;
        }else{
            FancyToast.makeText(getActivity(),"Invalid Phone No",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();

        }

        return flag;
    }
}

/*
 * Runs the checkout screen for an airtime, data or pay-TV purchase described by intent extras. It
 * works out a card total (totalpay) and a wallet total (totalpay2), then lets the user pick a card
 * route or the in-app wallet from a floating bottom sheet. Card routes return through
 * onActivityResult, while the wallet route first revalidates the balance with
 * FetchDetailsAsyncTask. A confirmed payment starts one of three purchase tasks, whose outcome
 * InsertTransasyncTask logs and may follow with mailasyncTask. Every stage passes results through
 * the static ansJson fields, the stored preferences and the single pDialog field, so each task
 * reads what the task before it left there.
 */
package com.velverel.easydata;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flutterwave.raveandroid.Meta;
import com.flutterwave.raveandroid.RaveConstants;
import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RavePayManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.muddzdev.styleabletoast.StyleableToast;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.HttpJsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the whole checkout flow; the intent must carry trans_type ("airtime", "data"
 * or "paytv") and a price int, plus code, network, amount, phoneno, acct_name or tv_name depending
 * on the type.
 */
public class Payment extends AppCompatActivity   {
    /**
     * Shared by every AsyncTask below: each onPreExecute replaces it with a fresh dialog and each
     * onPostExecute dismisses it before chaining the next task, so the visible dialog is the one
     * referenced here.
     */
    private ProgressDialog pDialog;
    private Button btnPay;
    private TextView tvDueAmt,tvMyFee,tvServiceDesc,tvTotalDue,tvCheckBal;
    private EditText edtName, edtPhoneNumber;
    /**
     * totalpa holds the airtime fee before truncation, totalpay is the amount charged through a
     * card route and totalpay2 is the amount debited from the wallet; onCreate sets them once per
     * screen.
     */
    private double totalpa;
    private int totalpay,totalpay2;
    /**
     * Holds whichever sheet is showing, either the checkout options or a result sheet; the dismiss
     * listener sets it back to null, while hide() keeps the reference.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    private View parent_view,bottom_sheet;
    private TextView tvCancel;
    /**
     * payment_method becomes "atm" for the three card routes or "wallet" for the wallet route, and
     * later tasks read it to pick refund and mail rules; nWallet is the balance after the
     * purchase, sent as f_wallet.
     */
    public String payment_method,nWallet= "0";
    public String email;
    /**
     * Built once when the activity instance is created, so the Rave, the two in-app gateway
     * screens and the mail request all reuse the same reference for this purchase.
     */
    public final String ref = "easydata_" + Calendar.getInstance().getTimeInMillis();
    /**
     * Narration text built in showBottomSheetDialog and passed to each card route as its
     * description.
     */
    public String nar;
    SharedPreferences sharedpreferences;
    TextToSpeech textToSpeech;
    /**
     * Purchase type from the intent; every branch in this class compares against "airtime", "data"
     * or "paytv".
     */
    String trans;




    /**
     * Builds the checkout screen from the intent extras and stored preferences, fills in the
     * totals and wires the cancel and pay buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main2);
        parent_view = findViewById(android.R.id.content);

        bottom_sheet = findViewById(R.id.bottom_sheet);

        // The persistent bottom sheet in the layout; both sheet methods collapse it before they
        // open a BottomSheetDialog on top of it.
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
       edtName = findViewById(R.id.edt_name);
        edtPhoneNumber = findViewById(R.id.edt_phone);
        tvServiceDesc = findViewById(R.id.serviceDesc);
        // Shows type and network; the paytv branch below replaces this text with plan code and TV
        // name.
        tvServiceDesc.setText(getIntent().getStringExtra("trans_type") + " (" + getIntent().getStringExtra("network")+")");
        sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        // The payer name comes from the logged-in profile and is locked, so the gateways always
        // get the stored user name.
        edtName.setText(sharedpreferences.getString("user_name","nt/p"));
        edtName.setEnabled(false);

        // Loads the payment-option switches into static ansJson fields for showBottomSheetDialog;
        // a missing key gives 5, which counts as enabled because only 0 hides an option.
        ansJson.fund_rave = sharedpreferences.getInt("fund_rave",5);
        ansJson.fund_paystack = sharedpreferences.getInt("fund_paystack",5);
        ansJson.fund_payant = sharedpreferences.getInt("fund_payant",5);
        ansJson.fund_bank = sharedpreferences.getInt("fund_bank",5);
        tvDueAmt = findViewById(R.id.tvAmountDueAns);
        tvMyFee = findViewById(R.id.tvMyFeeAns);
        tvTotalDue = findViewById(R.id.tvTotalDueAns);
        tvCheckBal = findViewById(R.id.check_balance);
        // String.valueOf turns a missing extra into the text "null", so the equals checks below
        // stay free of null errors and no branch matches.
        trans = String.valueOf(getIntent().getStringExtra("trans_type"));

        // Airtime charges 1.5% on the card route and nothing on the wallet route.
        if (trans.equals("airtime")) {
            tvMyFee.setText("1.5% / 0.0 esdW");
            // Multiplying an int by 0.015 yields a double, e.g. price 1000 gives 15.0 so totalpay
            // is 1015 and totalpay2 is 1000.
            totalpa = (getIntent().getIntExtra("price", 0)) * 0.015;
            // The (int) cast truncates the fee: price 150 gives 2.25, which becomes 2, so totalpay
            // is 152.
            totalpay = (getIntent().getIntExtra("price", 0)+(int) totalpa);
            totalpay2 = getIntent().getIntExtra("price", 0);
            tvDueAmt.setText("#"+getIntent().getStringExtra("amount"));
            tvTotalDue.setText("#"+String.valueOf(totalpay)+" / "+ String.valueOf(totalpay2));
            // The number to top up comes from the previous screen but stays editable.
            edtPhoneNumber.setText(String.valueOf(getIntent().getStringExtra("phoneno")));
            tvCheckBal.setText(NavigationDrawerConstants.CHECK_AIRTIMEBALANCE);

        }
        else if (trans.equals("data")){
            // Data adds a flat 50 on the card route and 20 on the wallet route, e.g. price 500
            // gives totalpay 550 and totalpay2 520.
            tvMyFee.setText("#50 / 20 esdW");
            totalpay = (getIntent().getIntExtra("price",0)+50);
            totalpay2 = (getIntent().getIntExtra("price",0)+20);
            tvDueAmt.setText("#"+String.valueOf(getIntent().getIntExtra("price",0)));
            tvTotalDue.setText("#"+String.valueOf(totalpay)+" / "+ String.valueOf(totalpay2));
            tvCheckBal.setText(NavigationDrawerConstants.CHECK_DATABALANCE);
        }
        else if (trans.equals("paytv")){
            // Pay-TV carries no fee, so both totals equal the price.
            tvMyFee.setText("#0.0 / 0.0 esdW");
            totalpay = (getIntent().getIntExtra("price",0));
            totalpay2 = (getIntent().getIntExtra("price",0));
            tvDueAmt.setText("#"+String.valueOf(getIntent().getIntExtra("price",0)));
            tvTotalDue.setText("#"+String.valueOf(totalpay)+" / "+ String.valueOf(totalpay2));
            // For pay-TV this label shows the decoder account name instead of a balance-check
            // hint.
            tvCheckBal.setText(String.valueOf(getIntent().getStringExtra("acct_name")));
            edtPhoneNumber.setText(String.valueOf(getIntent().getStringExtra("phoneno")));
            // The pay-TV phone field holds the decoder number from the previous screen, so it is
            // locked.
            edtPhoneNumber.setEnabled(false);
            tvServiceDesc.setText(getIntent().getStringExtra("code") + " (" + getIntent().getStringExtra("tv_name")+")");
        }
        // The speech engine must exist before any dialog calls speak, and result sheets can appear
        // as soon as a payment returns.
        initText2Speech();
        tvCancel = findViewById(R.id.textView_cancel);
        // Cancel closes the screen without any payment or request.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        btnPay = findViewById(R.id.button_pay);

        // The pay button only opens the options sheet; no money moves until an option in the sheet
        // is chosen.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty number falls back to the stored profile number, or "nt/p" when none is
                // stored.
                if (edtPhoneNumber.getText().toString().equals(""))
                {
                    edtPhoneNumber.setText(sharedpreferences.getString("phoneno","nt/p"));
                }
                if (trans.equals("data")) {

                    // The && stops early, so device_details (and its permission prompt) runs only
                    // when a network is connected; a true result also fills the device ids sent
                    // with later requests.
                    if (isInternetConnected() && device_details()) {
                        showBottomSheetDialog();
                    }
                        else {
                        showsnack("No Internet Connection or Required Permission not granted", view);
                    }
                }
                else if (trans.equals("airtime")) {
                    if (isInternetConnected() && device_details()) {
                        showBottomSheetDialog();
                    }
                    else {
                        showsnack("No Internet Connection or Required Permission not granted", view);
                    }
                }
                else if (trans.equals("paytv")) {
                    if (isInternetConnected() && device_details()) {
                        showBottomSheetDialog();
                    }
                    else {
                        showsnack("No Internet Connection or Required Permission not granted", view);
                    }
                }
            }
        });
        // initToolbar needs setContentView to have run, since it looks up the toolbar in the
        // inflated layout.
        initToolbar();
        // Profile email passed to the Rave and in-app gateway routes.
        email = sharedpreferences.getString("email","user@mail.example");
    }

    /**
     * Sets up the action bar with a back arrow and tints the status bar with the primary colour.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_shopping_cart);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Make Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Window window = getWindow();
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }



    /**
     * Builds and shows the floating options sheet: texts describing the purchase, one button per
     * enabled payment route and a close button.
     */
    private void showBottomSheetDialog() {
        // Narration for the card routes, e.g. user "ade" buying code "D1" on "080" reads "ade buy
        // D1 on 080 with this user email - ..."; code is null for airtime, so the text then reads
        // "buy null".
        nar = sharedpreferences.getString("user_name","guest")+" buy "+getIntent().getStringExtra("code")+" on "+edtPhoneNumber.getText().toString()+ " with this user email - "+sharedpreferences.getString("email","user@sample.example");

        // Collapses the layout's own sheet so it does not sit expanded under the dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Inflated without a parent because the BottomSheetDialog supplies its own container in
        // setContentView below.
        View view = getLayoutInflater().inflate(R.layout.sheet_bottom_sheet_floating, null);
        if (trans.equals("paytv")) {
            ((TextView) view.findViewById(R.id.name)).setText("Make Payment for "+ getIntent().getStringExtra("tv_name")+" "+ getIntent().getStringExtra("code"));
            ((TextView) view.findViewById(R.id.brief)).setText("Are u sure you want to buy "+ getIntent().getStringExtra("tv_name")+" "+ getIntent().getStringExtra("code")+" on "+edtPhoneNumber.getText().toString());
        } else {
            ((TextView) view.findViewById(R.id.name)).setText("Make Payment for " + getIntent().getStringExtra("network") + " " + trans);
            ((TextView) view.findViewById(R.id.brief)).setText("Are u sure you want to buy " + getIntent().getStringExtra("network") + " " + getIntent().getStringExtra("trans_type") + " on " + edtPhoneNumber.getText().toString());
        }

        ((TextView) view.findViewById(R.id.description)).setText("Total Due for ATM is #"+totalpay);
        ((TextView) view.findViewById(R.id.description2)).setText("Total Due for Wallet is #"+totalpay2);

        // hide() leaves the dialog object in place, so the dismiss listener does not fire and
        // mBottomSheetDialog keeps its reference.
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.hide();
            }
        });
        // Each route is shown only while its stored switch is non-zero, matching the values
        // FetchDetailsAsyncTask last saved.
        if (ansJson.fund_rave == 0)
        {
            view.findViewById(R.id.pay_rave).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.pay_rave).setVisibility(View.VISIBLE);
        }
        if (ansJson.fund_paystack == 0)
        {
            view.findViewById(R.id.pay_paystack).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.pay_paystack).setVisibility(View.VISIBLE);
        }
        if (ansJson.fund_payant == 0)
        {
            view.findViewById(R.id.pay_payant).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.pay_payant).setVisibility(View.VISIBLE);
        }
        // fund_bank zero both hides the wallet route and puts up a closed notice over the sheet.
        if (ansJson.fund_bank == 0)
        {
            view.findViewById(R.id.pay_esdw).setVisibility(View.GONE);
            // Built on this activity so the notice belongs to the checkout screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Business Closed");

            builder.setMessage("Business is currently closed. Check back later \nKindly make sure you logout & login again next time \n\t\t ...we remain unlimited.");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FancyToast.makeText(getApplicationContext(), String.format("Thanks for your usual understanding."), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Clears every stored preference, not just the switches, before returning to
                    // MainActivity; the user therefore starts again without a stored profile.
                    editor.clear();
                    editor.commit();
                    Intent ib = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(ib);
                    finish();

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else {
            view.findViewById(R.id.pay_esdw).setVisibility(View.VISIBLE);
        }
        // Each route handler hides the sheet first and checks connectivity again, because the
        // network may have dropped since the pay button was tapped.
        view.findViewById(R.id.pay_rave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.hide();
                if (isInternetConnected()) {
                    payment_method = "atm";
                    // The int total widens to double for the Rave amount; the result arrives in
                    // onActivityResult under the Rave request code.
                    pay2ruRave(totalpay, email, edtName.getText().toString(), nar, ref, edtPhoneNumber.getText().toString(), getIntent().getStringExtra("code"));
                }
                else{
                    FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                }
            }
        });
        // Opens the in-app gateway screen with request code 21; onActivityResult treats its result
        // 1 as paid and 2 as aborted.
        view.findViewById(R.id.pay_paystack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.hide();
                if (isInternetConnected()) {
                    FancyToast.makeText(getApplicationContext(), String.format("Loading paystack channel.."), FancyToast.LENGTH_SHORT, FancyToast.INFO, true).show();
                    payment_method = "atm";
                    Intent ii = new Intent(getApplicationContext(), com.velverel.easydata.paystack.MainActivity.class);
                    ii.putExtra("name", edtName.getText().toString());
                    ii.putExtra("email", email);
                    ii.putExtra("phone", edtPhoneNumber.getText().toString());
                    ii.putExtra("nar", nar);
                    ii.putExtra("ref", ref);
                    // The amount travels as a string of the card total, e.g. "550" for a 500 data
                    // plan.
                    ii.putExtra("amount", String.valueOf(totalpay));
                    startActivityForResult(ii, 21);
                }
                else{
                    FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                }
            }
        });
        // Uses the same request code 21 as the other in-app gateway, so both share one result
        // branch; this screen takes first and last name, desc and item instead of name, nar and
        // ref.
        view.findViewById(R.id.pay_payant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.hide();
                if (isInternetConnected()) {
                    FancyToast.makeText(getApplicationContext(), String.format("Loading payant channel.."), FancyToast.LENGTH_SHORT, FancyToast.INFO, true).show();
                    payment_method = "atm";
                    Intent ii = new Intent(getApplicationContext(), Payant.class);
                    ii.putExtra("fname", sharedpreferences.getString("user_name", "ntp"));
                    ii.putExtra("lname", "Easy Data");
                    ii.putExtra("email", email);
                    ii.putExtra("phone", edtPhoneNumber.getText().toString());
                    ii.putExtra("desc", nar);
                    ii.putExtra("item", ref);
                    ii.putExtra("amount",String.valueOf(totalpay));
                    startActivityForResult(ii, 21);
                }
                else{
                    FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                }
            }
        });
        // The wallet route charges nothing here; FetchDetailsAsyncTask first revalidates the
        // balance and then starts the purchase itself.
        view.findViewById(R.id.pay_esdw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.hide();
                if (isInternetConnected()) {
                    payment_method = "wallet";
                    new FetchDetailsAsyncTask().execute();
                }
                else{
                    FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                }
            }
        });



        // A new dialog is built on each call, so button wiring and texts always match the current
        // state of the totals and switches.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        // Resetting the field on dismiss marks that no sheet is open; hide() calls elsewhere do
        // not trigger it.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }
    /**
     * Starts a Rave card or bank-account payment for the given amount in NGN; the library opens
     * RavePayActivity and reports back through onActivityResult with
     * RaveConstants.RAVE_REQUEST_CODE.
     */
    public void pay2ruRave(double amount, String email, String name, String narration, String ref, String phone, String code) {
        // Both keys come from preferences written by FetchDetailsAsyncTask; they read as empty
        // strings when that task has not stored them.
        String publicKey = sharedpreferences.getString(myJson.fund_rave_details,"");
        String encryptionKey = sharedpreferences.getString(myJson.fund_rave_key,"");
        // The meta entries attach narration, phone and plan code to the gateway transaction
        // record.
        List<Meta> metaList = new ArrayList<>();
        metaList.add(new Meta("Description", narration));
        metaList.add(new Meta("customer phone", phone));
        metaList.add(new Meta("Tranx Code", code));


        // onStagingEnv(false) sends the payment to the live environment and isPreAuth(false)
        // charges at once instead of holding funds.
        new RavePayManager(this).setAmount(amount)
                .setCountry("NG")
                .setCurrency("NGN")
                .setEmail(email)
                .setfName(name)
                .setlName("easydata")
                .setNarration(narration)
                .setPublicKey(publicKey)
                .setEncryptionKey(encryptionKey).setTxRef(ref)
                .setMeta(metaList)
                .acceptAccountPayments(true)
                .acceptCardPayments(true)
                .onStagingEnv(false)
                .allowSaveCardFeature(true)
                .isPreAuth(false)
                .initialize();
    }

    /**
     * Routes gateway results into the purchase step: a successful payment starts the matching
     * server task, a failure or abort shows a result sheet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A Rave result without data is passed on to super like any other request code.
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE && data != null) {
            String message = data.getStringExtra("response");
            // On success the purchase task runs at once; the toast warns the user because the
            // follow-up tasks need this activity alive.
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                Toast.makeText(this,"Payment Successful. Please do not leave this page!!" ,Toast.LENGTH_SHORT).show();
                if (trans.equals("data")) {
                    dataProcess();
                }
                else if (trans.equals("airtime")) {
                    Airtime();
                }
                else if (trans.equals("paytv")) {
                    PayTv();
                }
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {

                // The library's response text is shown and also spoken by bottomSheetDialog.
                bottomSheetDialog("Opps !!","ERROR in Payment \n "+message,"fail");

            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                bottomSheetDialog("Opps !!","Transaction Aborted by user","fail");

            }
        } else{
            // Only non-Rave results reach the base class; the check below still runs for every
            // call.
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Results from the two in-app gateway screens; RESULT_CANCELED (0) is skipped, so a plain
        // back press there does nothing here.
        if (requestCode == 21 && resultCode != RESULT_CANCELED) {
            // Reads the gateway screen's message extra before the result code is checked.
            String message = data.getStringExtra("mssg");

            Log.d("resultCode", String.valueOf(resultCode));
            Log.d("Message", String.valueOf(message));
                // Result 1 is the success code these screens return; it leads to the same purchase
                // step as a Rave success.
                if (resultCode == 1) {

                    Toast.makeText(this, "Payment Successful. Please do not leave this page!!", Toast.LENGTH_SHORT).show();
                    if (trans.equals("data")) {
                        dataProcess();
                    } else if (trans.equals("airtime")) {
                        Airtime();
                    } else if (trans.equals("paytv")) {
                        PayTv();
                    }

                } else if (resultCode == 2) {

                    // Result 2 is treated as an abort: a toast with the screen's message, then a
                    // failure sheet.
                    Toast.makeText(this, "CANCELLED" + " " + message, Toast.LENGTH_SHORT).show();
                    Log.d("cede come",getIntent().getStringExtra("code"));
                    bottomSheetDialog("Opps !!","Transaction Aborted by user","fail");
                }


        }
    }
    /**
     * Checks the stored wallet balance against amount and starts a data or airtime purchase when
     * it is at least equal; pay-TV has no branch here.
     */
    public void pay2ruesdw(int amount, String email, String name, String narration, String ref, String phone, String code) {
        // With no stored balance the default "001" parses to 1, so any amount above 1 takes the
        // low-balance path.
        if (Integer.valueOf(sharedpreferences.getString("wallet","001"))>=amount)
        {
            if (trans.equals("data")) {
                dataProcess();
            } else if (trans.equals("airtime")) {
                Airtime();
            }
        }
        else {
            FancyToast.makeText(getApplicationContext(),"Your wallet balance is too low for the transaction you are trying to do!!",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
        }

    }

    /**
     * Shows a full dialog for a transaction result and speaks it; status "success" shows a fixed
     * success text and sends the user home on OK, any other status shows the given message and
     * only closes.
     */
    public void customDialogSuccess(final String status, final String message){
        // custom dialog
        final Dialog dialog = new Dialog(Payment.this);
        dialog.setContentView(R.layout.dialog_general);

        // set the custom dialog components - text, image and button
        TextView text = dialog.findViewById(R.id.titleTextView);
        TextView messageTv = dialog.findViewById(R.id.messageTextView);
        ImageView image = dialog.findViewById(R.id.dialogImageView);
        if (status.equals("success"))
        {
            text.setText("Success !");
            messageTv.setText("Your transaction was successful");
            image.setImageDrawable(getResources().getDrawable(R.drawable.success));
            // QUEUE_FLUSH drops any speech still playing so only this result is heard.
            textToSpeech.speak("Your transaction was successful", TextToSpeech.QUEUE_FLUSH, null);
        } else {
            text.setText("Opps!!");
            messageTv.setText(message);
            image.setImageDrawable(getResources().getDrawable(R.drawable.error));
            textToSpeech.speak("Transaction Aborted. "+message, TextToSpeech.QUEUE_FLUSH, null);
        }

        Button dialogButton = dialog.findViewById(R.id.okButton);
        // on success go home, otherwise close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a success leaves the screen; a failure leaves the user on checkout to
                // retry.
                if (status.equals("success"))
                {
                    FancyToast.makeText(getApplicationContext(),"Thank you for transacting with us",FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,true).show();
                    Intent i = new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(i);
                    finish();

                }else {
                    dialog.dismiss();
                    StyleableToast.makeText(getApplicationContext(), "Dismissed..!!", R.style.AlertStyle).show();
                }
            }
        });


        dialog.show();



    }


    /**
     * Creates the speech engine; the language is set in the init callback because the engine is
     * only usable once onInit reports a status.
     */
    public void initText2Speech(){
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than ERROR counts as ready, so the UK locale is applied then.
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });


    }

    /**
     * Speaks msg at once, cutting off anything already queued.
     */
    public void ttsspeak(String msg) {

        textToSpeech.speak(msg,TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Shows msg as a long snackbar anchored to the given view.
     */
    public void showsnack(String msg, View v)
    {
        Snackbar.make(v,msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Stopping and shutting down the engine before super releases the speech service bound by this
     * screen.
     */
    @Override
    public void onDestroy(){
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
    /**
     * Returns true only when there is an active network and it reports itself connected; no
     * network gives a null NetworkInfo and false.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager=(ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        return (networkInfo!=null && networkInfo.isConnected());
    }

    /**
     * Shows a result sheet with title, message and icon, and speaks the message; type "fail" only
     * hides the sheet on either button, "success" goes home and closes this screen.
     */
    private void bottomSheetDialog(String title,String message,String type){

        // Collapses the layout's own sheet as in showBottomSheetDialog before the result dialog
        // opens.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_general, null);

        ((TextView) view.findViewById(R.id.titleTextView)).setText(title);
        ((TextView) view.findViewById(R.id.messageTextView)).setText(message);
        ttsspeak(message);

        // An unknown type leaves the layout's default image and makes both buttons do nothing.
        if (type.equals("fail")){
            ((ImageView)view.findViewById(R.id.dialogImageView)).setImageDrawable(getResources().getDrawable(R.drawable.error));
        }else if (type.equals("success"))
        {
            ((ImageView)view.findViewById(R.id.dialogImageView)).setImageDrawable(getResources().getDrawable(R.drawable.success));
        }
        // The close and OK buttons behave the same, so either one finishes the result flow.
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("fail")) {
                    mBottomSheetDialog.hide();
                } else if (type.equals("success"))
                {
                    Intent ib = new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(ib);
                    FancyToast.makeText(getApplicationContext(), String.format("Thank You!!"), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                    finish();
                }
            }
        });
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("fail")) {
                    mBottomSheetDialog.hide();
                } else if (type.equals("success"))
                {
                    Intent ib = new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(ib);
                    FancyToast.makeText(getApplicationContext(), String.format("Thank You!!"), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                    finish();
                }
            }
        });



        // Replaces the field's reference, so any earlier options sheet is no longer reachable
        // through mBottomSheetDialog.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        // Set after show(), which is fine because dismissal can only happen after the dialog is
        // visible.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Airtime, dataProcess and PayTv each start a fresh task, since an AsyncTask instance can run
     * only once.
     */
    public void Airtime(){

        new buyAirtime4rmOurServer().execute();
    }
    private void dataProcess() {
        new buyData4rmOurServer().execute();
    }
    public void PayTv(){

        new PayTV4rmOurServer().execute();
    }

    /**
     * Returns whether READ_PHONE_STATE is held and, when it is, stores the device id, subscriber
     * id and Android id in ansJson for the purchase and logging requests.
     */
    public Boolean device_details(){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
        { Boolean granted = false;
            FancyToast.makeText(getApplicationContext(),"Required permission not granted",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
            // requestPermissions returns before the user answers, so the check right after sees
            // the grant state as it stands at that moment.
            ActivityCompat.requestPermissions(Payment.this, new String[]
                            {Manifest.permission.READ_PHONE_STATE},
                    0);
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                // These values are read by the log request's device_details field, while the
                // purchase tasks send only androidId.
                ansJson.deviceId = telephonyManager.getDeviceId();
                ansJson.subscriberId = telephonyManager.getSubscriberId();
                ansJson.androidId = Settings.Secure.getString(Payment.this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                granted = true;
            }
            if (granted)
                return true;
            else{
                FancyToast.makeText(getApplicationContext(),"Required permission not granted",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                return false;
            }

        }
        else{
            // Permission already held: read the ids directly and report success.
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            ansJson.deviceId = telephonyManager.getDeviceId();
            ansJson.subscriberId = telephonyManager.getSubscriberId();
            ansJson.androidId = Settings.Secure.getString(Payment.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return true;
        }
    }
    /**
     * Asks the backend to deliver the data plan given by the intent code to the entered number,
     * then logs the outcome.
     */
    private class buyData4rmOurServer extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog keeps the user from leaving mid-request; it is dismissed in
            // onPostExecute.
            pDialog = new ProgressDialog(Payment.this);
            pDialog.setMessage("Performing Transaction. Do not minimize yet...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // Preset so that a failed request or unreadable reply leaves success at -1 and
            // server_message at "Connection Error", which onPostExecute treats as not delivered.
            ansJson.success = -1; // until the backend answers
            ansJson.server_message = "Connection Error";
            try {
                HttpJsonParser sjParser = new HttpJsonParser();

                // Building Parameters
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // Reads the UI field and intent from the background thread; the values were fixed
                // before the task started.
                params.put("coded", getIntent().getStringExtra("code")); //code for data plan
                params.put("phone", edtPhoneNumber.getText().toString());
                params.put("service", "data");

                params.put("user_name", sharedpreferences.getString("user_name","nt/p"));
                params.put("wallet", sharedpreferences.getString("wallet","nt/p"));
                params.put("deviceid", ansJson.androidId); //Device ID for accountability

                // The app version lets the backend tell which client sent the request.
                params.put("version", NavigationDrawerConstants.version);

                // Sending request to server
                JSONObject json = sjParser.makeHttpRequest("https://app-backend.example/service/server.php", "GET", params);
                try {
                    // Set before the message is read, so a reply with success but no message keeps
                    // the new success value.
                    ansJson.success = json.getInt("success");
                    Log.d("success", "gotten successfully");
                    Log.d("json",String.valueOf(ansJson.success));

                        // On success the message goes to ansJson.message; otherwise it replaces
                        // the "Connection Error" text shown to the user.
                        if (ansJson.success == 1) {
                            ansJson.message = json.getString("message");

                        } else {
                            ansJson.server_message = json.getString("message");
                            Log.d("msg 4rm serva", ansJson.server_message);
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() +": "+ e.getMessage());
            }

            // The task returns nothing; results travel through ansJson fields instead.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once done
            pDialog.dismiss();
            // The dialog is dismissed before the next task runs, because that task's onPreExecute
            // overwrites pDialog.
            super.onPostExecute(result);

            Log.d("msg", "Got here2");
            Log.d("result", String.valueOf(result));



            // onPostExecute already runs on the main thread, so runOnUiThread executes the block
            // right away.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Three outcomes: 1 is delivered, 0 is a backend refusal logged as
                    // "cancelled", and anything else (including the -1 preset) is logged as
                    // "not_delivered".
                    if (ansJson.success == 1) {
                        //call to backend means success=1
                        ansJson.trans_status= "delivered";
                        FancyToast.makeText(getApplicationContext(), String.format("Data Delivered on " + edtPhoneNumber.getText().toString()), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                        new InsertTransasyncTask().execute();
                    }
                    else if (ansJson.success == 0) {
                        // A "cancelled" log matches neither success branch in
                        // InsertTransasyncTask's result handler, so no mail step follows.
                        ansJson.trans_status= "cancelled";
                        new InsertTransasyncTask().execute();

                        bottomSheetDialog("Opps !","There was a problem buying data for "+edtPhoneNumber.getText().toString()+" on the backend: "+ansJson.server_message+" . Do not panic, you will get a refund into your wallet. If error persist kindly contact us.","fail");
                    }

                    else {
                        // Covers connection errors and unreadable replies, e.g. success still -1.
                        ansJson.trans_status = "not_delivered";
                        new InsertTransasyncTask().execute();
                        bottomSheetDialog("Opps !","There was a problem buying data for "+edtPhoneNumber.getText().toString()+" on the backend: "+ansJson.server_message+" . Do not panic, you will get a refundinto your wallet. If error persist kindly contact us.","fail");
                    }

                }
            });

        }
    }
    /**
     * Same flow as buyData4rmOurServer for a pay-TV plan code, with two outcomes: 1 is delivered
     * and every other value is not delivered.
     */
    private class PayTV4rmOurServer extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Payment.this);
            pDialog.setMessage("Performing Transaction. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Preset as in the data task so a failed call ends in the not-delivered branch.
         */
        protected String doInBackground(String... args) {
            ansJson.success = -1; // until the backend answers
            ansJson.server_message = "Connection Error";
            try {
                HttpJsonParser sjParser = new HttpJsonParser();

                // Building Parameters
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // The TV plan code comes from the intent; the phone field here holds the locked
                // decoder number.
                params.put("coded", getIntent().getStringExtra("code")); //code for Tv plan
                params.put("phone", edtPhoneNumber.getText().toString());
                params.put("service", "paytv");


                params.put("user_name", sharedpreferences.getString("user_name","nt/p"));
                params.put("wallet", sharedpreferences.getString("wallet","nt/p"));
                params.put("deviceid", ansJson.androidId); //Device ID for accountability

                params.put("version", NavigationDrawerConstants.version);

                // Sending request to server
                JSONObject json = sjParser.makeHttpRequest("https://app-backend.example/service/server.php", "GET", params);
                try {
                    ansJson.success = json.getInt("success");
                    Log.d("success", "gotten successfully");
                    // Logs the whole reply, unlike the data and airtime tasks, which log only the
                    // success code.
                    Log.d("json",String.valueOf(json));

                    // Non-success replies supply the text shown in the failure sheet.
                    if (ansJson.success == 1) {
                        ansJson.message = json.getString("message");

                    } else {
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() +": "+ e.getMessage());
            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once done
            pDialog.dismiss();
            super.onPostExecute(result);

            Log.d("msg", "Got here2");
            Log.d("result", String.valueOf(result));



            runOnUiThread(new Runnable() {
                public void run() {
                    // Any value other than 1, including the -1 preset, counts as not delivered
                    // here.
                    if (ansJson.success == 1){
                        //call to backend means success=1
                        ansJson.trans_status= "delivered";
                        // The success toast names the plan, number and account holder from the
                        // intent.
                        FancyToast.makeText(getApplicationContext(),String.format("Package " + getIntent().getStringExtra("code")+ " Delivered on "+edtPhoneNumber.getText().toString()+"("+ getIntent().getStringExtra("acct_name")+")"),FancyToast.LENGTH_LONG,FancyToast.SUCCESS,true).show();
                        new InsertTransasyncTask().execute();
                    }
                    else {
                        ansJson.trans_status= "not_delivered";
                        new InsertTransasyncTask().execute();
                        bottomSheetDialog("Opps !","There was a problem paying TV for "+edtPhoneNumber.getText().toString()+" on the backend: "+ansJson.server_message+" . Do not panic, you will get a refund into your wallet. If error persist kindly contact us.","fail");
                    }

                }
            });

        }
    }
    /**
     * Asks the backend to send airtime of the entered amount to the entered number, then logs the
     * outcome.
     */
    private class buyAirtime4rmOurServer extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Payment.this);
            pDialog.setMessage("Performing Transaction. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // Preset as in the other purchase tasks.
            ansJson.success = -1; // until the backend answers
            ansJson.server_message = "Connection Error";
            try {
                // Airtime uses the network extra instead of a plan code.
                String coded = getIntent().getStringExtra("network");
                HttpJsonParser sjParser = new HttpJsonParser();

                // Building Parameters
                Map<String, String> params = new HashMap<>();
                params.put("api", "YOUR_API_KEY");
                // Only the first character of the network name is sent; a null or empty network
                // throws here, the outer catch logs it and the preset -1 leads to not delivered.
                params.put("coded", coded.substring(0, 1)); //first letter of the network name
                params.put("phone", edtPhoneNumber.getText().toString());
                // The face value from the amount extra is sent, not price or either total.
                params.put("amount", getIntent().getStringExtra("amount"));
                params.put("service", "airtime");


                params.put("user_name", sharedpreferences.getString("user_name","nt/p"));
                params.put("wallet", sharedpreferences.getString("wallet","nt/p"));
                params.put("deviceid", ansJson.androidId); //Device ID for accountability

                params.put("version", NavigationDrawerConstants.version);

                // Sending request to server
                JSONObject json = sjParser.makeHttpRequest("https://app-backend.example/service/server.php", "GET", params);
                try {
                    ansJson.success = json.getInt("success");
                    Log.d("success", "gotten successfully");
                    Log.d("json",String.valueOf(ansJson.success));

                    // The failure message replaces the preset text for the sheet.
                    if (ansJson.success == 1) {
                        ansJson.message = json.getString("message");

                    } else {
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.d("error", e.getClass().getSimpleName() +": "+ e.getMessage());
            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once done
            pDialog.dismiss();
            super.onPostExecute(result);

            Log.d("msg", "Got here2");
            Log.d("result", String.valueOf(result));



            runOnUiThread(new Runnable() {
                public void run() {
                    // Two outcomes, as for pay-TV: 1 is delivered, every other value is not
                    // delivered.
                    if (ansJson.success == 1){
                        //call to backend means success=1
                        ansJson.trans_status= "delivered";
                        FancyToast.makeText(getApplicationContext(),String.format("Airtime Delivered on " + edtPhoneNumber.getText().toString()),FancyToast.LENGTH_LONG,FancyToast.SUCCESS,true).show();
                        new InsertTransasyncTask().execute();
                    }
                    else {
                        ansJson.trans_status= "not_delivered";
                        new InsertTransasyncTask().execute();
                        bottomSheetDialog("Opps !","There was a problem buying airtime for "+edtPhoneNumber.getText().toString()+" on the backend: "+ansJson.server_message+" . Do not panic, you will get a refund into your wallet. If error persist kindly contact us.","fail");
                    }

                }
            });

        }
    }
    /**
     * Refreshes the stored profile from the backend and asks it to validate the wallet against
     * totalpay2; onPostExecute then either starts the purchase or explains why not.
     */
    private class FetchDetailsAsyncTask extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Payment.this);
            pDialog.setMessage("Validating Wallet Balance. Please wait...");
            // Indeterminate because the wait has no measurable progress.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected String doInBackground(String... args) {
            // Preset to 0 so a failed request takes the early return in onPostExecute.
            ansJson.success_flg = 0;
            ansJson.server_message = "Connection Error";
            try{
                HttpJsonParser sjParser = new HttpJsonParser();

                // Building Parameters
                Map<String, String> params = new HashMap<>();
                // uid comes from the static ansJson.user_name, not preferences, so it holds
                // whatever value was last assigned there, including by an earlier run of this
                // task.
                params.put("uid", ansJson.user_name);
                // The backend checks the wallet against the wallet total, e.g. 520 for a 500 data
                // plan.
                params.put("trans_amount", String.valueOf(totalpay2));
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);


                // Sending request to server
                JSONObject json = sjParser.makeHttpRequest("https://app-backend.example/app/get_agent_details.php", "GET", params);
                try{
                    // success_flg is a separate field from success, so this check does not disturb
                    // the purchase tasks' result code.
                    ansJson.success_flg = json.getInt("success");
                    Log.d("success","gotten successfully");
                    Log.d("json",String.valueOf(ansJson.success_flg));

                    // Only on 1 are the profile fields copied; otherwise only the message is kept
                    // for the toast.
                    if (ansJson.success_flg == 1){
                        Log.d("user_name",json.getString("user_name"));
                        Log.d("trans_status",json.getString(myJson.trans_success));

                        ansJson.full_name = json.getString("full_name");
                        ansJson.company_name = json.getString("company_name");
                        ansJson.dob = json.getString("dob");
                        ansJson.wallet = json.getString("wallet");
                        ansJson.status = json.getString("status");
                        ansJson.level = json.getString("level");
                        ansJson.photo = json.getString("photo");
                        ansJson.reg_date = json.getString("reg_date");
                        ansJson.target = json.getString(myJson.target);
                        ansJson.user_name = json.getString("user_name");
                        ansJson.email = json.getString("email");
                        ansJson.phoneno = json.getString("phoneno");
                        // The password is kept from preferences, not the reply, so the rewrite
                        // below stores it back unchanged.
                        ansJson.password = sharedpreferences.getString("password", "");
                        ansJson.gnews = json.getString("gnews");
                        ansJson.fraud = json.getString("fraud");
                        ansJson.wallet_msg = json.getString("wallet_msg");
                        // Fresh switches for the payment routes; onPostExecute stores them so the
                        // next options sheet reflects them.
                        ansJson.fund_rave = json.getInt("fund_rave");

                        ansJson.fund_paystack = json.getInt("fund_paystack");
                        ansJson.fund_payant = json.getInt("fund_payant");
                        ansJson.fund_bank = json.getInt("fund_bank");
                        ansJson.fund_carbon = json.getInt(myJson.fund_carbon);
                        ansJson.fund_opay = json.getInt(myJson.fund_opay);
                        ansJson.fund_opay_details = json.getString(myJson.fund_opay_details);
                        ansJson.fund_carbon_details = json.getString(myJson.fund_carbon_details);
                        ansJson.fund_bank_details = json.getString("fund_bank_details");
                        ansJson.fund_paystack_details = json.getString("fund_paystack_details");
                        ansJson.fund_rave_details = json.getString(myJson.fund_rave_details);
                        ansJson.fund_rave_key = json.getString(myJson.fund_rave_key);
                        // trans_success is the backend's verdict on whether the wallet covers
                        // trans_amount.
                        ansJson.trans_success = json.getInt(myJson.trans_success);

                        // Per-service switches stored for other screens.
                        ansJson.data = json.getInt(myJson.data);
                        ansJson.airtime = json.getInt(myJson.airtime);
                        ansJson.paytv = json.getInt(myJson.paytv);



                    }
                    else {
                        // A refusal message replaces "Connection Error" for the toast.
                        ansJson.server_message = json.getString("message");
                        Log.d("msg 4rm serva", ansJson.server_message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName()+": "+e.getMessage());
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once done
            pDialog.dismiss();
            super.onPostExecute(result);

            Log.d("msg","Got here2");
            Log.d("result",String.valueOf(result));



            runOnUiThread(new Runnable() {
                public void run() {

                    //Shared Pref
                    Log.d("Shared pref","i want 2 start");
                    // Reloads the preferences handle before writing the refreshed profile.
                    sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
                    // Without a validated reply the stored profile stays untouched and no purchase
                    // starts.
                    if (ansJson.success_flg != 1) { // no validated details: keep the stored ones
                        FancyToast.makeText(getApplicationContext(),ansJson.server_message,FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                        return;
                    }
                    // The wallet text must parse as an int; it is used below to tell a validation
                    // error from a low balance.
                    int wallet = Integer.parseInt(ansJson.wallet);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    // Every field from the reply is written back, so later screens and the
                    // purchase tasks read the refreshed values.
                    editor.putString("full_name",ansJson.full_name);
                    editor.putString("company_name",ansJson.company_name);
                    editor.putString("dob",ansJson.dob);
                    editor.putString("wallet",ansJson.wallet);
                    editor.putString("status",ansJson.status);
                    editor.putString("level",ansJson.level);
                    editor.putString("photo",ansJson.photo);
                    editor.putString("reg_date",ansJson.reg_date);
                    editor.putString(myJson.target,ansJson.target);
                    editor.putString("user_name",ansJson.user_name);
                    editor.putString("email",ansJson.email);
                    editor.putString("phoneno",ansJson.phoneno);
                    editor.putString("password",ansJson.password);
                    editor.putString("gnews",ansJson.gnews);
                    editor.putString("fraud",ansJson.fraud);
                    editor.putString("wallet_msg",ansJson.wallet_msg);
                    editor.putInt("fund_rave",ansJson.fund_rave);

                    editor.putInt("fund_paystack",ansJson.fund_paystack);
                    editor.putInt("fund_payant",ansJson.fund_payant);
                    editor.putInt("fund_bank",ansJson.fund_bank);
                    editor.putInt(myJson.fund_carbon,ansJson.fund_carbon);
                    editor.putInt(myJson.fund_opay,ansJson.fund_opay);
                    editor.putString(myJson.fund_opay_details,ansJson.fund_opay_details);
                    editor.putString(myJson.fund_carbon_details,ansJson.fund_carbon_details);
                    editor.putString("fund_bank_details",ansJson.fund_bank_details);
                    editor.putString("fund_paystack_details",ansJson.fund_paystack_details);
                    editor.putString(myJson.fund_rave_details,ansJson.fund_rave_details);
                    editor.putString(myJson.fund_rave_key,ansJson.fund_rave_key);
                    editor.putInt(myJson.data,ansJson.data);
                    editor.putInt(myJson.airtime,ansJson.airtime);
                    editor.putInt(myJson.paytv,ansJson.paytv);

                    // commit writes synchronously, so the purchase tasks started below already see
                    // the new wallet and user name.
                    editor.commit();
                    Log.d("Shared pref","All committed");

                    // A non-empty fraud field sends the user to the disabled home screen instead
                    // of buying.
                    if (!ansJson.fraud.equals("")){

                        Intent i = new Intent(getApplicationContext(),DisabledHomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                    else if (ansJson.trans_success == 1) {  //wallet balance validated
                        // Validated balance: the matching purchase starts directly, with
                        // payment_method already "wallet".
                        if (trans.equals("data")) {
                            dataProcess();
                        }
                        else if (trans.equals("airtime")) {
                            Airtime();
                        }
                        else if (trans.equals("paytv")) {
                            PayTv();
                        }

                    }
                    else if (ansJson.trans_success == 0 && wallet > totalpay2) {   //something broke
                        // The backend refused although the parsed balance exceeds totalpay2, e.g.
                        // wallet 1000 against 520, so this is shown as a validation error rather
                        // than a low balance.
                        FancyToast.makeText(getApplicationContext(),String.format("There was an error validating your wallet balance"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();

                    }
                    else if (ansJson.trans_success == 0){ //do not have enough money to transact
                        // Refused with a balance at or below totalpay2, e.g. 300 against 520:
                        // offer to fund the wallet.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);

                        builder.setTitle("esd Wallet Balance");

                        builder.setMessage("Your esd Wallet balance is currently low: esdW "+wallet+ "\n\nDo you wish to Continue? \n");

                        builder.setPositiveButton("Fund esd Wallet", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // Opens the funding screen while this screen stays on the back
                                // stack.
                                Intent ib = new Intent(Payment.this, FundWallet.class);
                                startActivity(ib);

                            }
                        });
                        // Cancel just closes the dialog and leaves the user on checkout.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {



                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        FancyToast.makeText(getApplicationContext(),String.format("Your wallet balance is currently low, Kindly top up"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                    }
                    else {
                        // Reached when trans_success is neither 0 nor 1.
                        FancyToast.makeText(getApplicationContext(),String.format("Connection Error"),FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
                    }

                }
            });

        }
    }
    /**
     * Logs the finished purchase on the backend with its status and the wallet balance before and
     * after, updating the stored balance first when the payment method and status call for it.
     */
    private class InsertTransasyncTask extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Payment.this);
            pDialog.setMessage("Logging Transaction Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }


        /**
         * All work sits in one try, so any exception, such as an unparsable stored wallet, skips
         * the log request and leaves ansJson.success as the purchase task set it.
         */
        protected String doInBackground(String... args) {
            try{
                // Default description, e.g. "ade buy D1 on 080 using wallet".
                ansJson.description = sharedpreferences.getString("user_name","nt/p")+" buy "+getIntent().getStringExtra("code")+" on "+edtPhoneNumber.getText().toString()+ " using "+payment_method;
                // The balance before any change here, sent as i_wallet.
                ansJson.i_wallet = sharedpreferences.getString("wallet","not provided");
                // The item name joins network and type, e.g. network "X" and trans "data" give
                // "Xdata"; pay-TV replaces it with the plan code.
                String trans_name = getIntent().getStringExtra("network") + trans;
                if (trans.equals("paytv")) {
                    ansJson.description = sharedpreferences.getString("user_name", "nt/p") + " buy " + getIntent().getStringExtra("code") + " on " + edtPhoneNumber.getText().toString() + "-"+ getIntent().getStringExtra("acct_name")+" using " + payment_method;
                    trans_name = getIntent().getStringExtra("code");
                }
                // A delivered wallet purchase debits the wallet total locally, e.g. stored 2000
                // minus totalpay2 520 gives 1480.
                if (payment_method.equals("wallet") && ansJson.trans_status.equals("delivered")){
                    nWallet = String.valueOf((Integer.valueOf(sharedpreferences.getString("wallet","not provided")))-totalpay2);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("wallet",nWallet);
                    editor.commit();


                }
                else if (!payment_method.equals("wallet") && !ansJson.trans_status.equals("delivered")){
                    // A failed card purchase credits the card total locally, e.g. stored 2000 plus
                    // totalpay 550 gives 2550, and the description notes the refund.
                    nWallet = String.valueOf((Integer.valueOf(sharedpreferences.getString("wallet","not provided")))+totalpay);
                    ansJson.description = sharedpreferences.getString("user_name","nt/p")+" buy "+getIntent().getStringExtra("code")+" on "+edtPhoneNumber.getText().toString()+ " using "+payment_method + " and your wallet has been refund";
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("wallet",nWallet);
                    editor.commit();

                }
                else {
                    // Delivered card purchases and failed wallet purchases leave the stored
                    // balance unchanged.
                    nWallet = sharedpreferences.getString("wallet","not provided");
                }

                HttpJsonParser sjParser = new HttpJsonParser();

                // Building Parameters
                Map<String, String> params = new HashMap<>();
                params.put("name",trans_name); //name of item bought
                // The logged amount is the base price with a "#" prefix, not either total.
                params.put("amount", "#"+getIntent().getIntExtra("price",0)); //amount
                params.put("status",ansJson.trans_status);
                params.put("description", ansJson.description); //description
                params.put("user_name", sharedpreferences.getString("user_name","not provided"));
                params.put("code",getIntent().getStringExtra("code")); //plan code
                params.put("i_wallet", ansJson.i_wallet);
                params.put("f_wallet", nWallet);
                // Semicolon-joined ids collected by device_details.
                params.put("device_details", ansJson.androidId+";"+ansJson.deviceId+";"+ansJson.subscriberId);


                // Sending request to server
                JSONObject json = sjParser.makeHttpRequest("https://app-backend.example/app/insert_trans.php", "GET", params);
                try{
                    // Preloads the purchase step's message so a parse failure below still leaves
                    // readable text for the warning toast.
                    ansJson.message = ansJson.server_message;
                    ansJson.success = json.getInt("success");
                    Log.d("success","Connection to backend successful");
                    Log.d("json",String.valueOf(ansJson.success));
                    // On a full reply the log message replaces that text.
                    ansJson.message = json.getString("message");
                    Log.d("msg 4rm serva-ins_trans",ansJson.message);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName()+": "+e.getMessage());            }

            return null;
        }
        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once done
            pDialog.dismiss();
            super.onPostExecute(result);



            runOnUiThread(new Runnable() {
                public void run() {
                    // Logged and delivered: wallet payments go on to the mail step, card payments
                    // go straight home.
                    if (ansJson.success == 1 && ansJson.trans_status.equals("delivered")){
                        //call to backend means success=1
                        FancyToast.makeText(getApplicationContext(), String.format("Logged Successfully"), FancyToast.LENGTH_SHORT, FancyToast.INFO, true).show();
                        FancyToast.makeText(getApplicationContext(), String.format("Order Received. Thank you for transacting with us."), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                        if (payment_method.equals("wallet")){
                            new mailasyncTask().execute();
                        }else{
                            Intent ib = new Intent(getApplicationContext(),HomeActivity.class);
                            startActivity(ib);
                            finish();
                        }


                    }else if (ansJson.success == 1 && ansJson.trans_status.equals("not_delivered")){
                        // Logged but not delivered: only card payments, which were refunded to the
                        // wallet above, trigger the mail step; the failure sheet from the purchase
                        // task stays open.
                        FancyToast.makeText(getApplicationContext(), String.format("Logged Successfully"), FancyToast.LENGTH_SHORT, FancyToast.INFO, true).show();

                        // A failed wallet payment had nothing debited, so no mail is sent and the
                        // user stays on checkout.
                        if (!payment_method.equals("wallet")){
                            new mailasyncTask().execute();
                        }
                    }
                    else {
                        // Covers a failed log call and the "cancelled" status, whose log result
                        // matches neither branch above.
                        FancyToast.makeText(getApplicationContext(), String.format(ansJson.message), FancyToast.LENGTH_LONG, FancyToast.WARNING, true).show();
                    }

                }

            });

        }

    }

    /**
     * Asks the backend to mail a wallet notice for this purchase, a debit when delivered or a
     * refund credit otherwise, then returns home on success.
     */
    private class mailasyncTask extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Payment.this);
            pDialog.setMessage("Finalizing Transaction. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected String doInBackground(String... args) {
            try{
                // Plain purchase text used for the debit notice.
                String descr = sharedpreferences.getString("user_name","guest")+" buy "+getIntent().getStringExtra("code")+" on "+edtPhoneNumber.getText().toString();
                // Refund text used for the credit notice; it also replaces the shared
                // ansJson.description.
                ansJson.description = "Being refund of failed transaction on "+getIntent().getStringExtra("code")+" for "+edtPhoneNumber.getText().toString()+" using "+payment_method;

                HttpJsonParser sjParser = new HttpJsonParser();

                // Building Parameters
                Map<String, String> params = new HashMap<>();
                params.put("email", sharedpreferences.getString("email", "nt/p"));
                params.put("user_name", sharedpreferences.getString("user_name","nt/p"));
                // The same ref as the card routes ties the mail to the payment.
                params.put("ref", ref);
                // Delivered means a wallet debit of totalpay2, e.g. "520, Dr on esd Wallet";
                // otherwise it is the card refund of totalpay, e.g. "550, Cr on esd Wallet".
                if (ansJson.trans_status.equals("delivered")) {
                    params.put("amount",String.valueOf(totalpay2) +", Dr on esd Wallet"); //amount
                    params.put("desc",descr);
                }
                else {
                    params.put("amount", String.valueOf(totalpay) + ", Cr on esd Wallet"); //amount
                    params.put("desc",ansJson.description);
                }

                // Sending request to server
                JSONObject json = sjParser.makeHttpRequest("https://app-backend.example/app/mail_wallet_trans.php", "GET", params);
                try{
                    // A null reply is caught by the outer catch, leaving ansJson.success from the
                    // log step.
                    ansJson.success = json.getInt("success");
                    Log.d("success","Connection to backend successful");
                    Log.d("json",String.valueOf(ansJson.success));
                    Log.d("msg 4rm serva-mail",json.getString("message"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName()+": "+e.getMessage());            }

            return null;
        }
        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once done
            pDialog.dismiss();
            super.onPostExecute(result);



            runOnUiThread(new Runnable() {
                public void run() {
                    // The user leaves checkout only when the mail call reports success; otherwise
                    // the screen stays for another attempt.
                    if (ansJson.success == 1){
                        //call to backend means success=1
                        FancyToast.makeText(getApplicationContext(), String.format("Transaction Completed"), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                        Intent in = new Intent(getApplicationContext(),HomeActivity.class);
                        startActivity(in);
                        finish();

                    }
                    else {
                        FancyToast.makeText(getApplicationContext(), String.format("Connection Error"), FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
                    }

                }

            });

        }

    }
}

/*
 * Runs the wallet top-up screen: it checks the amount the user entered, offers the payment
 * channels that cached settings allow, and records each attempt with the backend. A tap on the
 * fund button passes a connectivity and phone-state check, then showBottomSheetDialog stores the
 * old and projected balances in static ansJson fields. A channel button first logs a pending
 * record through InsertWalletAsyncTask, then opens a payment screen or shows transfer details.
 * onActivityResult maps the payment result to ansJson.n_status and runs UpdateWalletAsyncTask,
 * which saves the new balance and, on success, starts mailasyncTask to send the receipt and leave
 * the screen. Everything depends on ansJson being filled in this order.
 */
package com.velverel.easydata;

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

import static android.Manifest.permission.READ_PHONE_STATE;

public class FundWallet extends AppCompatActivity {
    /**
     * One progress dialog field shared by all three AsyncTasks: each onPreExecute replaces it with
     * a new dialog, and each onPostExecute dismisses whatever it holds at that moment.
     */
    private ProgressDialog pDialog;
    /**
     * Holds whichever sheet was built last, either the channel picker or the result sheet. Click
     * handlers read this field when they run, not when they are created, and the dismiss listeners
     * set it back to null.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior; // BottomSheetBehavior.from(bottom_sheet)
    private View bottom_sheet;
    private View parent_view;
    /**
     * Narration text built in showBottomSheetDialog from the cached user name and email. It is
     * passed to Rave as description and narration, to the Paystack screen as "nar" and to Payant
     * as "desc".
     */
    public String nar;
    SharedPreferences sharedpreferences;
    private EditText amnt;
    private Button cancel, fund;
    TextToSpeech textToSpeech;
    private TextView wallet_msg;
    /**
     * Result flag written by InsertWalletAsyncTask and UpdateWalletAsyncTask in the background and
     * read in their onPostExecute; each task resets it to 0 first, so a failed request or a
     * missing reply reads as 0.
     */
    public int success_flg;
    /**
     * Set once when the activity instance is created, for example the prefix followed by
     * 1700000000000 milliseconds. Every payment call and the receipt mail from this screen reuse
     * this one reference until the activity is recreated.
     */
    public final String ref = "easydata_fundwallet_" + Calendar.getInstance().getTimeInMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom-sheet behaviour and the views below come from this layout, so the layout must
        // be set before any findViewById call.
        setContentView(R.layout.app_bar_main3);
        parent_view = findViewById(android.R.id.content);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        amnt = findViewById(R.id.amount);
        wallet_msg = findViewById(R.id.wallet_msg);
        // Copies the cached profile and funding settings into static ansJson fields, which the
        // rest of this class and its tasks read instead of the preferences. Each channel flag
        // defaults to 5 when missing; any value other than 0 shows that channel.
        sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        ansJson.email = sharedpreferences.getString("email", "nt/p");
        ansJson.user_name = sharedpreferences.getString("user_name", "nt/p");
        ansJson.phoneno = sharedpreferences.getString("phoneno", "nt/p");
        ansJson.status = sharedpreferences.getString("status", "nt/p");
        ansJson.level = sharedpreferences.getString("level", "nt/p");
        ansJson.fund_rave = sharedpreferences.getInt("fund_rave", 5);
        ansJson.fund_paystack = sharedpreferences.getInt("fund_paystack", 5);
        ansJson.fund_payant = sharedpreferences.getInt("fund_payant", 5);
        ansJson.fund_bank = sharedpreferences.getInt("fund_bank", 5);
        ansJson.fund_bank_details = sharedpreferences.getString("fund_bank_details", "nt/p");
        ansJson.fund_carbon = sharedpreferences.getInt(myJson.fund_carbon, 5);
        ansJson.fund_carbon_details = sharedpreferences.getString(myJson.fund_carbon_details, "nt/p");
        wallet_msg.setText(sharedpreferences.getString("wallet_msg", "nt/p"));
        // The TextToSpeech engine starts asynchronously here. The result sheets later speak
        // through textToSpeech, and onDestroy shuts it down.
        initText2Speech();

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without touching ansJson or the backend.
                finish();
            }
        });
        fund = findViewById(R.id.fund_wallet);
        fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so device_details and its permission request run only
                // when a network is up. The sheet opens only when both checks pass.
                if(isInternetConnected()&&device_details()){
                    showBottomSheetDialog();
                }else{
                    showsnack("No Internet Connection or Required Permission not granted",view);
                }
            }
        });
        initToolbar();
    }

    /**
     * Puts the toolbar in place of the action bar with the title and an up arrow. On API 21 and
     * later it clears the translucent status flag and colours the status bar with colorPrimary.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_shopping_cart);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fund Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    private void showBottomSheetDialog() {
        // Falls back to "guest_user" and "not available" here, while onCreate falls back to "nt/p"
        // for the same keys.
        nar =  sharedpreferences.getString("user_name", "guest_user")+" fund wallet with this user email - "+sharedpreferences.getString("email", "not available");
        // An empty amount field is only replaced with "0" and no sheet opens. A second tap then
        // reads 0, which falls into the minimum-amount branch below.
        if (amnt.getText().toString().equals("")){
            amnt.setText("0");
        }else if (Integer.valueOf(amnt.getText().toString())<500){
            FancyToast.makeText(getApplicationContext(),String.format("Minimum wallet funding is #500. kindly enter amount greater than #500"),FancyToast.LENGTH_LONG,FancyToast.WARNING, true).show();
        }else {
            // Projects the new balance from the cached "wallet" value. For example, a wallet of
            // "1200" plus an amount of "500" gives n_wallet "1700". Both the insert and update
            // tasks send o_wallet and n_wallet, so these must be set before any channel button is
            // tapped.
            ansJson.o_wallet = sharedpreferences.getString("wallet","nt/p");
            ansJson.n_wallet = String.valueOf(Integer.valueOf(ansJson.o_wallet)+Integer.valueOf(amnt.getText().toString()));
            // Every record starts as "pending". UpdateWalletAsyncTask later sends the outcome
            // separately as n_status and leaves this field unchanged.
            ansJson.status = "pending";
            ansJson.user_name = sharedpreferences.getString("user_name", "nt/p");
            if (amnt.getText().toString().equals("")){ ansJson.amount = "0"; }else{ ansJson.amount = amnt.getText().toString(); }
            // Collapses the in-layout sheet if it is open, so it does not sit under the floating
            // dialog built next.
            if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            View view = getLayoutInflater().inflate(R.layout.sheet_bottom_wallet_floating, null);
            // Each channel's visibility follows its cached flag: 0 hides the button, and any other
            // value, including the default 5, shows it.
            if (ansJson.fund_rave == 0){
                view.findViewById(R.id.pay_rave).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.pay_rave).setVisibility(View.VISIBLE);
            }
            if (ansJson.fund_paystack == 0){
                view.findViewById(R.id.pay_paystack).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.pay_paystack).setVisibility(View.VISIBLE);
            }
            if (ansJson.fund_payant == 0){
                view.findViewById(R.id.pay_payant).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.pay_payant).setVisibility(View.VISIBLE);
            }
            // A bank flag of 0 hides the bank button and also opens a "Business Closed" dialog.
            // Its OK button clears every saved preference, including the cached wallet and
            // profile, and returns to MainActivity. This is why the message asks the user to log
            // in again.
            if (ansJson.fund_bank == 0){
                view.findViewById(R.id.pay_bank).setVisibility(View.GONE);

                AlertDialog.Builder adb= new AlertDialog.Builder(this);
                adb.setTitle("Business Closed");
                adb.setMessage("Business is currently closed. Check back later \nKindly make sure you logout & login again next time \n\t\t ...we remain unlimited.");
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        FancyToast.makeText(getApplicationContext(),String.format("Thanks for your usual understanding."),FancyToast.LENGTH_LONG,FancyToast.SUCCESS, true).show();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.clear();
                        editor.commit();
                        Intent act = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(act);
                        finish();
                    }});
                adb.create().show();
            }else{
                view.findViewById(R.id.pay_bank).setVisibility(View.VISIBLE);
            }
            if (ansJson.fund_carbon == 0){
                view.findViewById(R.id.pay_carbon).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.pay_carbon).setVisibility(View.VISIBLE);
            }
            ((TextView)view.findViewById(R.id.name)).setText("Fund Wallet");
            ((TextView)view.findViewById(R.id.brief)).setText("Are u sure you want to fund your wallet with the sum of #"+ ansJson.amount);
            // Joins the cached status with ansJson.level. For example, status "client" and level
            // "1" give "client_1". For that user the Rave, Paystack and Payant buttons stay
            // visible but disabled, and bank transfer stays enabled.
            if ((sharedpreferences.getString("status", "")+"_"+ansJson.level).equals("client_1")){
                ((TextView)view.findViewById(R.id.brief)).setText("Are u sure you want to fund your wallet with the sum of #"+ ansJson.amount +"\n\nNote: Wallet can only be funded through bank transfer for a new client.");
                view.findViewById(R.id.pay_rave).setEnabled(false);
                view.findViewById(R.id.pay_paystack).setEnabled(false);
                view.findViewById(R.id.pay_payant).setEnabled(false);
                view.findViewById(R.id.pay_bank).setEnabled(true);
            }

            // hide() keeps the dialog object, so the field is not set to null by the dismiss
            // listener on this path.
            view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                }
            });
            // The pending record is logged before the Rave checkout opens. The checkout result
            // returns to onActivityResult under RaveConstants.RAVE_REQUEST_CODE. The "code" extra
            // comes from the Intent that started this activity.
            view.findViewById(R.id.pay_rave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                    if (isInternetConnected()){
                        ansJson.medium = "Rave";
                        new InsertWalletAsyncTask().execute();
                            // ansJson.amount passed the 500 check above, so it parses. The int is
                            // widened to the double parameter of pay2ruRave.
                            pay2ruRave(Integer.valueOf(ansJson.amount),ansJson.email,ansJson.name,nar,ref,ansJson.phoneno,getIntent().getStringExtra("code"));
                    }else{
                        FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
                    }
                }
            });
            // Sets the medium before the insert task reads it, then opens the Paystack screen with
            // request code 21. onActivityResult handles code 21 for both this screen and Payant.
            view.findViewById(R.id.pay_paystack).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                    if (isInternetConnected()){
                        ansJson.medium = "Paystack";
                        new InsertWalletAsyncTask().execute();
                        Intent ps = new Intent(getApplicationContext(), com.velverel.easydata.paystack.MainActivity.class);
                        ps.putExtra("name", ansJson.name);
                        ps.putExtra("email", ansJson.email);
                        ps.putExtra("phone", ansJson.phoneno);
                        ps.putExtra("nar", nar);
                        ps.putExtra("ref", ref);
                        ps.putExtra("amount", ansJson.amount);
                        startActivityForResult(ps, 21);
                    }else{
                        FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
                    }
                }});
            // Same flow as Paystack, but with the extra keys the Payant screen reads: fname,
            // lname, desc, item. The reference goes in as "item".
            view.findViewById(R.id.pay_payant).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                    if (isInternetConnected()){
                        ansJson.medium = "Payant";
                        new InsertWalletAsyncTask().execute();
                        FancyToast.makeText(getApplicationContext(),String.format("Loading payant channel.."),FancyToast.LENGTH_LONG,FancyToast.INFO, true).show();
                        Intent ps = new Intent(getApplicationContext(), Payant.class);
                        ps.putExtra("fname", sharedpreferences.getString("user_name", "ntp"));
                        ps.putExtra("lname", "Easy Data");
                        ps.putExtra("email", ansJson.email);
                        ps.putExtra("phone", ansJson.phoneno);
                        ps.putExtra("desc", nar);
                        ps.putExtra("item", ref);
                        ps.putExtra("amount", ansJson.amount);
                        startActivityForResult(ps, 21);
                    }else{
                        FancyToast.makeText(getApplicationContext(),String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
                    }
                }});

            // The bank and Carbon handlers do not hide the sheet. Instead they reuse it to show
            // transfer details. Here `view` is the sheet's root captured from the enclosing
            // method, not the clicked button, which is named v.
            view.findViewById(R.id.pay_bank).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (isInternetConnected()){
                        //bank code here
                        ansJson.medium = "Bank Transfer";
                        FancyToast.makeText(getApplicationContext(), String.format("Sending notification to SALES REPRESENTATIVE ahead of you"),FancyToast.LENGTH_LONG,FancyToast.INFO, true).show();
                        // Only the pending record is sent for a transfer. No payment screen is
                        // opened and no UpdateWalletAsyncTask runs from this screen, so the stored
                        // balance is not changed here.
                        new InsertWalletAsyncTask().execute();
                        ((TextView)view.findViewById(R.id.name)).setText("Bank Transfer");
                        ((TextView)view.findViewById(R.id.brief)).setText("Make transfer of the sum of #"+ ansJson.amount +" to \n "+ansJson.fund_bank_details);
                        view.findViewById(R.id.pay_rave).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_paystack).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_payant).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_carbon).setVisibility(View.GONE);
                        // Disabling the button stops a second tap from logging another pending
                        // record while the details are shown.
                        view.findViewById(R.id.pay_bank).setEnabled(false);
                    }else{
                        FancyToast.makeText(getApplicationContext(), String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
                    }
                }});
            // Mirrors the bank handler, but with the "Carbon Transfer" medium and the cached
            // Carbon details text.
            view.findViewById(R.id.pay_carbon).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (isInternetConnected()){
                        ansJson.medium = "Carbon Transfer";
                        FancyToast.makeText(getApplicationContext(), String.format("Sending notification to SALES REPRESENTATIVE ahead of you"),FancyToast.LENGTH_LONG,FancyToast.INFO, true).show();
                        new InsertWalletAsyncTask().execute();
                        ((TextView)view.findViewById(R.id.name)).setText("Carbon Transfer");
                        ((TextView)view.findViewById(R.id.brief)).setText("Make transfer of the sum of #"+ ansJson.amount +" to \n "+ansJson.fund_carbon_details);
                        view.findViewById(R.id.pay_rave).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_paystack).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_payant).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_bank).setVisibility(View.GONE);
                        view.findViewById(R.id.pay_carbon).setEnabled(false);
                    }else{
                        FancyToast.makeText(getApplicationContext(), String.format("No Internet Connection"),FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
                    }
                }});
            // The dialog is created after the listeners are attached. This works because the
            // listeners read mBottomSheetDialog only when clicked, by which time this assignment
            // has run.
            mBottomSheetDialog = new BottomSheetDialog(this);
            mBottomSheetDialog.setContentView(view);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // make the bottom sheet background transparent
            ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mBottomSheetDialog.show();
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field after a dismiss, so the next showBottomSheetDialog or
                    // bottomSheetDialog call builds a new dialog.
                    mBottomSheetDialog = null;
                }
            });
        }
    }
    ////////////////////rave payment code//////////
    public void pay2ruRave(double amount,String email, String fname, String des, String refe, String phone, String code){
        // The Rave public key and encryption key come from preferences under myJson keys, with ""
        // when they are missing. The three Meta entries travel with the transaction as metadata.
        String pub = sharedpreferences.getString(myJson.fund_rave_details,"");
        String sk = sharedpreferences.getString(myJson.fund_rave_key,"");
        List<Meta> meta_details = new ArrayList<>();
        meta_details.add(new Meta("Description", des));
        meta_details.add(new Meta("customer phone", phone));
        meta_details.add(new Meta("Tranx Code", code));

        // Fixes country NG and currency NGN, uses the live environment because onStagingEnv is
        // false, and enables account, card and saved-card payments without pre-authorisation.
        // initialize() opens the Rave checkout, whose result comes back to onActivityResult.
        new RavePayManager(this).setAmount(amount)
                .setCountry("NG")
                .setCurrency("NGN")
                .setEmail(email)
                .setfName(fname)
                .setlName("easydata")
                .setNarration(des)
                .setPublicKey(pub)
                .setEncryptionKey(sk)
                .setTxRef(refe)
                .setMeta(meta_details)
                .acceptAccountPayments(true)
                .acceptCardPayments(true)
                .onStagingEnv(false)
                .allowSaveCardFeature(true)
                .isPreAuth(false)
                .initialize();
    }
    /**
     * Turns a payment result into ansJson.n_status. Rave success and error both run
     * UpdateWalletAsyncTask. Rave cancel only sets the status and shows a failure sheet, so no
     * update request is sent for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //rave webcallback
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE && data != null) {
            String message = data.getStringExtra("response");
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                Toast.makeText(this, "Payment Successful. Please do not leave this page!!", Toast.LENGTH_SHORT).show();
                ansJson.n_status = "successful";
                new UpdateWalletAsyncTask().execute();
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                ansJson.n_status = "Error";
                new UpdateWalletAsyncTask().execute();
                // An error both sends the update and shows a failure sheet with the message from
                // the "response" extra.
                bottomSheetDialog("Opps !!","ERROR "+message,"fail");
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                ansJson.n_status = "Cancelled";
                 bottomSheetDialog("Opps !!","Transaction Aborted by user","fail");
            }
        } else {
            // This else pairs only with the Rave check, so results for request code 21 also reach
            // super before the block below handles them.
            super.onActivityResult(requestCode, resultCode, data);
        }
        //paystack / payant callback
        if (requestCode == 21 && resultCode != RESULT_CANCELED) {
            String message = data.getStringExtra("mssg");
            Log.d("resultCode", String.valueOf(resultCode));
            Log.d("Message", String.valueOf(message));
            // The same success path as Rave: n_status becomes "successful" and
            // UpdateWalletAsyncTask saves the balance and then starts the receipt mail.
            if (resultCode == 1) {
                Toast.makeText(this, "Payment Successful. Please do not leave this page!!", Toast.LENGTH_SHORT).show();
                ansJson.n_status = "successful";
                new UpdateWalletAsyncTask().execute();
            } else if (resultCode == 2) {
                Log.d("cede come",getIntent().getStringExtra("code"));
                // As with a Rave cancel, no update request is sent, so the record logged by the
                // insert task stays as it was sent.
                ansJson.n_status = "Cancelled";
                bottomSheetDialog("Opps !!","Transaction Aborted by user","fail");
            }
        }
    }

    /**
     * Shows a centred dialog from dialog_general. Status "success" uses fixed text, an image and
     * speech, and its OK button goes to HomeActivity. Any other status shows msg, and OK only
     * closes the dialog.
     */
    public void customDialogSuccess(final String  status, String msg){
        final Dialog dialog = new Dialog(FundWallet.this);
        dialog.setContentView(R.layout.dialog_general);

        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        TextView messageTextView = dialog.findViewById(R.id.messageTextView);
        ImageView imageView = dialog.findViewById(R.id.dialogImageView);

        if(status.equals("success")){
            titleTextView.setText("Success !");
            messageTextView.setText("Your transaction was successful");
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.success));
            textToSpeech.speak("Your transaction was successful", TextToSpeech.QUEUE_FLUSH, null);
        }
        else{
            titleTextView.setText("Opps!!");
            messageTextView.setText(msg);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.error));
            textToSpeech.speak("Transaction Aborted. "+msg, TextToSpeech.QUEUE_FLUSH, null);
        }
        Button okButton = dialog.findViewById(R.id.okButton);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status.equals("success") ){
                    FancyToast.makeText(getApplicationContext(), "Thank you for transacting with us", FancyToast.LENGTH_SHORT,  FancyToast.SUCCESS, true).show();
                    Intent act = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(act);
                    finish();
                }else{
                    dialog.dismiss();
                    StyleableToast.makeText(getApplicationContext(), "Dismissed..!!", R.style.AlertStyle).show();
                }
            }
        });
        dialog.show();
    }
    // Text to Speech Code
    public void initText2Speech(){
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
    }
    /**
     * QUEUE_FLUSH drops any speech still playing, so only the latest message is heard.
     */
    public void ttsspeak(String speak){
        textToSpeech.speak(speak, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void showsnack(String msg,View pv){
        Snackbar.make(pv, msg, Snackbar.LENGTH_LONG).show();
    }
    @Override
    public void onDestroy() {
        // The engine is stopped and released before super.onDestroy. The null check covers the
        // case where onCreate did not reach initText2Speech.
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. No network at
     * all gives null, which yields false.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds a result sheet in place of any picker sheet, because it overwrites
     * mBottomSheetDialog. Type "fail" closes it with hide() on either button. Type "success" goes
     * to HomeActivity and finishes. Any other type leaves both buttons doing nothing.
     */
    private void bottomSheetDialog(final String title, String msg, final String type){
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_general, null);
        ((TextView)view.findViewById(R.id.titleTextView)).setText(title);
        ((TextView)view.findViewById(R.id.messageTextView)).setText(msg);
        // Speaks the same text shown in the message view.
        ttsspeak(msg);
        if(type.equals("fail")){
            ((ImageView)view.findViewById(R.id.dialogImageView)).setImageDrawable(getResources().getDrawable(R.drawable.error));
        }else if(type.equals("success")){
            ((ImageView)view.findViewById(R.id.dialogImageView)).setImageDrawable(getResources().getDrawable(R.drawable.success));
        }
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.equals("fail")){
                    mBottomSheetDialog.hide();
                }else if(type.equals("success")){
                    Intent th = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(th);
					FancyToast.makeText(getApplicationContext(),String.format("Thank You!!"),FancyToast.LENGTH_LONG,FancyToast.SUCCESS, true).show();
                    finish();
                }
            }
        });
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.equals("fail")){
                    mBottomSheetDialog.hide();
                }else if(type.equals("success")){
                    Intent th = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(th);
					FancyToast.makeText(getApplicationContext(),String.format("Thank You!!"),FancyToast.LENGTH_LONG,FancyToast.SUCCESS, true).show();
                    finish();
                }
            }
        });
        // Same construction order as the picker sheet: set the content first, then make its parent
        // transparent, then show.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // make the bottom sheet background transparent
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }
    /**
     * Returns true only when READ_PHONE_STATE is already held. requestPermissions only opens the
     * system prompt and returns at once, so the check right after it still sees the old state, and
     * the first tap after a grant is needed to pass. On success it stores the device ID,
     * subscriber ID and ANDROID_ID in ansJson, which UpdateWalletAsyncTask sends.
     */
    public Boolean device_details(){
        int granted=0;
        if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            FancyToast.makeText(getApplicationContext(),"Required permission not granted",FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
            ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE},0);
            // Only the permission result on the line above decides which branch runs.
            if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                granted=0; }else{
                TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                ansJson.deviceId = tManager.getDeviceId();
                ansJson.subscriberId = tManager.getSubscriberId();
                ansJson.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                granted = 1;
            }
        }else{
            TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            ansJson.deviceId = tManager.getDeviceId();
            ansJson.subscriberId = tManager.getSubscriberId();
            ansJson.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            granted = 1;
        }
        // With no permission, a second error toast follows the one shown before the request.
        if(granted==1){
            return true;
        }else{
            FancyToast.makeText(getApplicationContext(),"Required permission not granted",FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
            return false;
        }
    }
    /**
     * Sends the receipt request for a credited ("Cr") funding, with the opening and closing
     * balances and the shared ref. It starts only from UpdateWalletAsyncTask after a confirmed
     * successful payment.
     */
    private class mailasyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FundWallet.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Builds the description from the amount and medium. For example, amount "500" and
                // medium "Paystack" give "...sum of #500 using Paystack".
                ansJson.description = "Wallet funded successfully with the sum of #"+ansJson.amount+" using "+ ansJson.medium;
                HttpJsonParser jParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();
                params.put("email", ansJson.email);
                params.put("user_name", ansJson.user_name);
                params.put("ref", ref);
                params.put("amount", ansJson.amount);
                params.put("desc", ansJson.description);
                params.put("type", "Cr");
                params.put("method", ansJson.medium);
                params.put("i_wallet", ansJson.o_wallet);
                params.put("f_wallet", ansJson.n_wallet);
                JSONObject json = jParser.makeHttpRequest(
                        "https://easydata.example/app/mail_wallet_trans_v2.php", "GET", params);
                try {
                    // Unlike the other tasks, the reply flag goes into static ansJson.success, not
                    // success_flg, and it is not reset before the request.
                    ansJson.success = json.getInt("success");
                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(ansJson.success));
                    Log.d("msg 4rm serva-mail", json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            return null;
        }
        /**
         * onPostExecute already runs on the main thread, so the Runnable runs there as well.
         */
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {
                    if (ansJson.success == 1) {
                        FancyToast.makeText(getApplicationContext(), String.format("Transaction Completed"),FancyToast.LENGTH_LONG,FancyToast.SUCCESS, true).show();
                        // An empty "fraud" preference leads to HomeActivity. Any other stored
                        // value leads to DisabledHomeActivity. Either way, this screen finishes.
                        ansJson.fraud = sharedpreferences.getString("fraud","");
                        if (ansJson.fraud.equals("")){
                            Intent act = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(act);
                            finish();
                        }else{
                            Intent act = new Intent(getApplicationContext(), DisabledHomeActivity.class);
                            startActivity(act);
                            finish();
                        }

                    } else {
                        FancyToast.makeText(getApplicationContext(), String.format("Connection Error"),FancyToast.LENGTH_LONG,FancyToast.ERROR, true).show();
                    }
                }
            });

        }
    }
    /**
     * Reports the payment outcome for the current funding attempt. It reads amount, medium,
     * balances, n_status and the device IDs from ansJson, so showBottomSheetDialog, the channel
     * click and device_details must all have run first.
     */
    private class UpdateWalletAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FundWallet.this);
            pDialog.setMessage("Updating wallet Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            success_flg = 0;
            try {
                // On a cancel or error the projected balance is replaced with the opening one. For
                // example, o_wallet "1200" and n_wallet "1700" both become "1200", so the server
                // and the saved wallet keep the old balance.
                if(ansJson.n_status.equals("Cancelled") || ansJson.n_status.equals("Error")){
                    ansJson.n_wallet = ansJson.o_wallet;
                }
                ansJson.name = "wallet funding";
                ansJson.description = sharedpreferences.getString("user_name", "nt/p")+ " wallet funded using "+ ansJson.medium+" with the sum of #"+ ansJson.amount;
                // Derived from the medium, so a Rave payment sends code "fund_Rave".
                ansJson.code = "fund_"+ansJson.medium;
                HttpJsonParser jParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();
                params.put("o_wallet", ansJson.o_wallet);
                params.put("n_wallet", ansJson.n_wallet);
                params.put("medium", ansJson.medium);
                params.put("status", ansJson.status);
                params.put("user_name", ansJson.user_name);
                params.put("amount", ansJson.amount);
                params.put("n_status", ansJson.n_status);
                // The three device values are joined with ";" in the order ANDROID_ID, device ID,
                // subscriber ID.
                params.put(myJson.user_device,ansJson.androidId+";"+ansJson.deviceId+";"+ansJson.subscriberId);
                params.put("name", ansJson.name);
                params.put("description", ansJson.description);
                params.put("code", ansJson.code);
                JSONObject json = jParser.makeHttpRequest(
                        "https://easydata.example/app/fund_wallet.php", "GET", params);
                try {
                    success_flg = json.getInt("success");
                    Log.d("success", "gotten successfully");
                    Log.d("json", String.valueOf(success_flg));
                    if (success_flg==1){
                        // When the server confirms, its n_wallet replaces the locally projected
                        // value. onPostExecute then saves that value.
                        ansJson.n_wallet = json.getString("n_wallet");
                        Log.d("msg 4rm serva", json.getString("message"));
                    }else{
                        Log.d("msg 4rm serva", json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            return null;
        }
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {
                    // A confirmed reply saves n_wallet as the cached "wallet" for every n_status,
                    // including "Error", where it holds the server's value or the reset opening
                    // balance. Only "successful" adds the success toast and the receipt mail.
                    if (success_flg == 1) {
                        if(ansJson.n_status.equals("successful")) {
                            FancyToast.makeText(getApplicationContext(), String.format("Your wallet has been funded Successfully!!"), FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
                            new mailasyncTask().execute();
                        }
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("wallet", ansJson.n_wallet);
                        editor.commit();
                    } else {
                        Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
    /**
     * Logs the pending attempt before any payment runs, with the opening balance, the projected
     * balance, the medium, the status "pending", the user name and the amount. Its result is only
     * shown in a toast, and it does not change ansJson or preferences.
     */
    private class InsertWalletAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FundWallet.this);
            pDialog.setMessage("Logging Wallet Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Shares success_flg with UpdateWalletAsyncTask. Each task resets it at the start of
            // doInBackground and reads it in its own onPostExecute.
            success_flg = 0;
            try {
                HttpJsonParser jParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();
                params.put("o_wallet", ansJson.o_wallet);
                params.put("n_wallet", ansJson.n_wallet);
                params.put("medium", ansJson.medium);
                params.put("status", ansJson.status);
                params.put("user_name", ansJson.user_name);
                params.put("amount", ansJson.amount);
                JSONObject json = jParser.makeHttpRequest(
                        "https://easydata.example/app/insert_wallet.php", "GET", params);
                try {
                    success_flg = json.getInt("success");
                    Log.d("success", "Connection to backend successful");
                    Log.d("json", String.valueOf(success_flg));
                    if (success_flg==1){
                        Log.d("msg 4rm serva", json.getString("message"));
                    }else{
                        Log.d("msg 4rm serva", json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            return null;
        }
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only the toast depends on the flag. The payment flow started beside this
                    // task goes on whatever the result.
                    if (success_flg == 1) {
                        Toast.makeText(getApplicationContext(), "Logged Successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
}

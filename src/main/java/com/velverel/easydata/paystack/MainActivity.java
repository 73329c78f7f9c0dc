/*
 * Collects card details, mirrors them on an on-screen card preview and charges the card through
 * the Paystack SDK, then returns a result to the calling activity. The amount, reference and
 * narration come from the launching intent, and the email, phone, user name and an optional public
 * key come from shared preferences. A charge either carries its amount, email and reference
 * directly or first fetches an access code from the backend in an AsyncTask. Both paths end in
 * chargeCard, whose callbacks fill the reference and error views and ask the backend to verify the
 * reference.
 */
package com.velverel.easydata.paystack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.exceptions.ExpiredAccessCodeException;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.myJson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity {
    EditText  mEditCardNum,mEditExpiryMonth, mEditExpiryYear,mEditCVC;
    TextView mTextError,mTextBackendMessage;
    TextView mycardnumber,mycvv,mymm,myyy;
    private TextView mTextReference;

    /**
     * A new dialog is created by each startAFreshCharge call; dismissDialog and onPause close it.
     */
    ProgressDialog dialog;
    SharedPreferences sharedpreferences;

    /**
     * Set by the SDK callbacks in chargeCard and read by updateTextViews.
     */
    private Transaction transaction;
    private Charge charge;

    /**
     * Base URL for the backend; "/new-access-code" and "/verify/<reference>" are appended to it
     * below.
     */
    String backend_url = "https://payments-backend.example";
    String paystack_pub_live = "pk_live_YOUR_PUBLIC_KEY";
    String paystack_pub_test = "pk_test_**********";
    /**
     * The live key is the default, and onCreate replaces it with a stored key when one is saved.
     */
    String paystack_public_key = paystack_pub_live;
    EditText mAmount;
    public String sPrice,sRef,sEmail,sPhone,datenow;
    TextView temail;
    TextToSpeech textToSpeech;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card_details);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("ENTER CARD DETAILS");
        //initialize shared prefs
        sharedpreferences = getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
        // "nt/p" is the fallback when a preference is missing, and on the local path it is then
        // sent as the charge email or phone.
        sEmail = sharedpreferences.getString("email","nt/p");
        sPhone= sharedpreferences.getString("phoneno","nt/p");
        // sPrice must hold a whole number, because the local charge path parses it with
        // Integer.valueOf.
        sPrice = getIntent().getStringExtra("amount");
        sRef = getIntent().getStringExtra("ref");
        ansJson.description = getIntent().getStringExtra("nar");
        ansJson.user_name= sharedpreferences.getString("user_name","nt/p");

        // A non-empty fund_paystack_details preference overrides the built-in key, and this has to
        // happen before PaystackSdk.setPublicKey below.
        if (!sharedpreferences.getString("fund_paystack_details","").equals("")){
            paystack_public_key = sharedpreferences.getString("fund_paystack_details","");
        }

        PaystackSdk.setPublicKey(paystack_public_key);

        //My Edit Text Boxes
        mEditCardNum = findViewById(R.id.edit_card_number);
        mEditCVC = findViewById(R.id.edit_cvc);
        mEditExpiryMonth = findViewById(R.id.edit_expiry_month);
        mEditExpiryYear = findViewById(R.id.edit_expiry_year);

        //getDate-time
        Date datedefault = new Date();
        // Pattern gives the short weekday, day/month/year, the literal "at", then a 12-hour time
        // with seconds and AM/PM.
        SimpleDateFormat formatter7 = new SimpleDateFormat("E dd/MM/yyyy 'at' hh:mm:ss a");
        datenow = formatter7.format(datedefault);
        //my buttons
        Button performButton = findViewById(R.id.button_perform_transaction);
        Button localButton = findViewById(R.id.button_perform_local_transaction);

        // my errors and messages
        mTextError = findViewById(R.id.textview_error);
        mTextBackendMessage = findViewById(R.id.textview_backend_message);
        mTextReference = findViewById(R.id.textview_reference);

        //my layout data
        mycardnumber = findViewById(R.id.card_number);
        mycvv = findViewById(R.id.card_cvv);
        mymm = findViewById(R.id.card_expireMM);
        myyy = findViewById(R.id.card_expireYY);
        mAmount = findViewById(R.id.eAmount);
        temail = findViewById(R.id.tvemail);
        temail.setText(ansJson.user_name);
        // The charge amount comes from sPrice, not from this field, which only displays it with a
        // '#' prefix.
        mAmount.setText("#"+sPrice);

        //initialize text to speech
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
        // Each keystroke redraws the preview number in groups of four, and afterTextChanged puts
        // back the masked placeholder when the field is emptied.
        mEditCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = formatCardNumber();
                mycardnumber.setText(number);
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (mEditCardNum.getText().toString().equals("")){
                    mycardnumber.setText("**** **** **** ****");
                }
            }
        });
        // The CVC, month and year watchers copy the raw text to the preview and restore "xxx",
        // "MM" or "YY" when their field is cleared.
        mEditCVC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mycvv.setText(s);
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (mEditCVC.getText().toString().equals("")){
                    mycvv.setText("xxx");
                }
            }
        });
        mEditExpiryMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mymm.setText(s);
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (String.valueOf(editable).equals("")){
                    mymm.setText("MM");
                }
            }
        });
        mEditExpiryYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                myyy.setText(s);
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (mEditExpiryYear.getText().toString().equals("")){
                    myyy.setText("YY");
                }
            }
        });
        // Initialises the SDK before any button can start a charge.
        PaystackSdk.initialize(getApplicationContext());

        // This button takes the backend access-code path, and any exception thrown while starting
        // is shown in the error view.
        performButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startAFreshCharge(false);
                }catch (Exception e){
                    mTextError.setText(String.format("An error occurred while charging card: %s %s", e.getClass().getSimpleName(), e.getMessage()));
                }
            }
        });

        // This button builds the whole charge on the device. Its catch also dismisses the progress
        // dialog, which startAFreshCharge shows before the amount is parsed.
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startAFreshCharge(true);
                }catch (Exception e){
                    dismissDialog();
                    mTextError.setText(String.format("An error occurred while charging card: %s %s", e.getClass().getSimpleName(), e.getMessage()));
                }
            }
        });
    }

    /**
     * Builds a new Charge from the form and shows a non-cancelable progress dialog. pass then
     * chooses between setting amount, email and reference here and charging at once, or fetching
     * an access code first and charging when it arrives.
     */
    private void startAFreshCharge(boolean pass) {
        charge = new Charge();
        charge.setCard(loadCardFromForm());
        dialog = new ProgressDialog(MainActivity.this);
        dialog.setMessage("Performing transaction... please wait");
        dialog.setCancelable(false);
        dialog.show();
       if (pass) {
           // Multiplying by 100 gives the amount in hundredths, so "50" becomes 5000; a null or
           // non-integer sPrice throws NumberFormatException to the button's catch.
           int _amount = Integer.valueOf(sPrice) * 100;
           charge.setAmount(_amount);
           charge.setEmail(sEmail);
           charge.setReference(sRef);
           try {
               // Custom fields travel with the charge as metadata; a JSONException here is only
               // logged, and the charge still goes ahead.
               charge.putCustomField("Name", ansJson.user_name);
               charge.putCustomField("Phone", sPhone);
               charge.putCustomField("Narration", ansJson.description);
           } catch (JSONException e) {
               e.printStackTrace();
           }
           chargeCard();

       }else {
           // The fetch runs off the main thread, and the charge continues in onPostExecute once an
           // access code comes back.
           new fetchAccessCodeFromServer().execute(backend_url + "/new-access-code");
       }
    }

    private Card loadCardFromForm() {
        String cardNum = mEditCardNum.getText().toString().trim();
        // The builder gets zero expiry values and an empty CVC, which the setters below replace
        // with the form input.
        Card card = new Card.Builder(cardNum, 0, 0, "").build();
        String cvc = mEditCVC.getText().toString().trim();
        card.setCvc(cvc);
        String sExpiryMonth = mEditExpiryMonth.getText().toString().trim();
        int expiryMonth = 0;
        try {
            // An empty or non-numeric month stays 0 instead of aborting the charge; the same holds
            // for the year below.
            expiryMonth = Integer.parseInt(sExpiryMonth);
        } catch (Exception ignored) {}
        card.setExpiryMonth(expiryMonth);
        String sExpiryYear = mEditExpiryYear.getText().toString().trim();
        int expiryYear = 0;
        try {
            expiryYear = Integer.parseInt(sExpiryYear);
        } catch (Exception ignored) {}
        card.setExpiryYear(expiryYear);
        return card;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed and dropped so it is not left attached to a paused window, and
        // the text-to-speech engine is stopped and released.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
        if(textToSpeech !=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    private void chargeCard() {
        // Clears the previous transaction so the callbacks below see only the one for this charge.
        transaction = null;
        PaystackSdk.chargeCard(MainActivity.this, charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                dismissDialog();
                FancyToast.makeText(getApplicationContext(),String.format("Payment Successful!!!"),
                        FancyToast.LENGTH_LONG,
                        FancyToast.SUCCESS,true).show();
                // onPaymentSuccessful sets result code 1 and calls finish, and the steps after it
                // still run while the activity is finishing.
                onPaymentSuccessful();
                MainActivity.this.transaction = transaction;
                mTextError.setText("");
                Toast.makeText(MainActivity.this,transaction.getReference(),Toast.LENGTH_LONG).show();
                updateTextViews();
                // Asks the backend to confirm the reference, and its reply appears in the backend
                // message view.
                verifyOnServer(transaction.getReference());
            }

            @Override
            public void beforeValidate(Transaction transaction) {
                // Keeps the in-progress transaction so its reference is shown while the charge
                // continues.
                MainActivity.this.transaction = transaction;
                updateTextViews();
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                MainActivity.this.transaction = transaction;
                if (error instanceof ExpiredAccessCodeException) {
                    dismissDialog(); // the fresh charge shows its own and charges once the new code comes
                    MainActivity.this.startAFreshCharge(false);
                    return;
                }
                dismissDialog();
                // With a reference, the failed charge is still checked on the backend; without
                // one, only the error text and toasts are shown.
                if (transaction.getReference() != null) {
                    mTextError.setText(String.format("%s  concluded with error: %s %s", transaction.getReference(), error.getClass().getSimpleName(), error.getMessage()));
                    FancyToast.makeText(getApplicationContext(),String.format("Transaction not successful: \n"+"%s  concluded with error: %s \n %s", transaction.getReference(), error.getClass().getSimpleName(), error.getMessage()),
                            FancyToast.LENGTH_LONG,
                            FancyToast.ERROR,true).show();
                    verifyOnServer(transaction.getReference());
                } else {
                    Toast.makeText(MainActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
                    mTextError.setText(String.format("Error: %s %s", error.getClass().getSimpleName(), error.getMessage()));
                    FancyToast.makeText(getApplicationContext(),String.format("Transaction not successful: %s \n %s", error.getClass().getSimpleName(), error.getMessage()),
                            FancyToast.LENGTH_LONG,
                            FancyToast.ERROR,true).show();
                }
                updateTextViews();
            }

        });
    }

    private void dismissDialog() {
        // Guards against a null or already closed dialog, which occurs after onPause or a second
        // dismiss call.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void updateTextViews() {
        // Reads transaction, so it relies on a chargeCard callback having set it first.
        if (transaction.getReference() != null) {
            mTextReference.setText(String.format("Reference: %s", transaction.getReference()));
        }else{
            mTextReference.setText(String.format("No transaction"));
        }
    }

    /**
     * Sends a GET to the verify endpoint for this reference in a background task. It then shows
     * the first line of the reply, or the captured error when the request fails.
     */
    private void verifyOnServer(final String reference) {

        class verifyOnServer extends AsyncTask<String, Void, String> {
            private String error;
            /**
             * Shadows the outer parameter; doInBackground sets it from the task argument, and
             * onPostExecute reads it for the error message.
             */
            private String reference;
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null result means doInBackground caught an exception, whose class and message
                // are held in error.
                if (s != null){
                    mTextBackendMessage.setText(String.format("Gateway response: %s",s));
                } else {
                    mTextBackendMessage.setText(String.format("There was a problem verifying %s on the backend: %s ", reference, error));
                    FancyToast.makeText(getApplicationContext(),String.format("Transaction not successful: \n There was a problem verifying %s on the backend: %s ", reference, error),
                            FancyToast.LENGTH_LONG,
                            FancyToast.ERROR,true).show();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    reference = strings[0];

                    URL url = new URL(backend_url + "/verify/" + reference);
                    BufferedReader in = new BufferedReader(new InputStreamReader((url.openStream())));
                    // Only the first line of the response is read and returned.
                    String response = in.readLine();
                    in.close();
                    return response;
                } catch (Exception e) {
                    error = e.getClass().getSimpleName() + ": " + e.getMessage();
                    return null;
                }
            }
        }
        new verifyOnServer().execute(reference);
    }
    /**
     * Reads an access code as the first line of the backend reply. On success it attaches the code
     * to the shared charge and charges the card; otherwise it closes the dialog and reports the
     * error.
     */
    private class fetchAccessCodeFromServer extends AsyncTask<String, Void, String> {
        private String error;

        @Override
        protected void onPostExecute(String accessCode) {
            super.onPostExecute(accessCode);
            if (accessCode != null) {
                // Uses the charge that startAFreshCharge built before this task was started.
                charge.setAccessCode(accessCode);
                chargeCard();
            } else {
                dismissDialog();
                mTextBackendMessage.setText(String.format("There was a problem getting a new access code form the backend: %s", error));
                FancyToast.makeText(getApplicationContext(),String.format("Transaction not successful: \n There was a problem getting a new access code form the backend: %s",error),
                        FancyToast.LENGTH_LONG,
                        FancyToast.ERROR,true).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                BufferedReader in = new BufferedReader(new InputStreamReader((url.openStream())));
                String response = in.readLine();
                in.close();
                return response;
            } catch (Exception e) {
                // The error text is kept for onPostExecute, which receives the null returned
                // below.
                error = e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            return null;
        }
    }


    /**
     * Returns true for null or "", and false for any other string, including one made only of
     * spaces.
     */
    private boolean isEmpty(String edt_string) {
        return edt_string == null || edt_string.length() < 1;
    }

    /**
     * Strips spaces and regroups the characters in fours, so "1234567890123456" becomes "1234 5678
     * 9012 3456" and "12345" becomes "1234 5". Each level adds a space only when more than four
     * characters remain, so the last group never ends in a space, and anything past sixteen
     * characters is appended after the fourth group.
     */
    private String formatCardNumber() {
        String cardNumber = mEditCardNum.getText().toString().replaceAll(" ", "");
        String format = "";
        //format = 0124 5555 7777 8888
        if (cardNumber.length() > 4) {
            format += cardNumber.substring(0, 4);
            cardNumber = cardNumber.substring(4);
            format += " ";
            if(cardNumber.length() > 4) {
                format += cardNumber.substring(0, 4);
                cardNumber = cardNumber.substring(4);
                format += " ";
                if(cardNumber.length() > 4) {
                    format += cardNumber.substring(0, 4);
                    cardNumber = cardNumber.substring(4);
                    format += " ";
                    if(cardNumber.length() > 4) {
                        format += cardNumber.substring(0, 4);
                        cardNumber = cardNumber.substring(4);
                        format += " " + cardNumber;
                    } else {
                        format += cardNumber;
                    }
                } else {
                    format += cardNumber;
                }
            }else {
                format += cardNumber;
            }
        }else{
            format += cardNumber;
        }
        return format;
    }
    /**
     * Returns result code 1 with mssg "success" to the caller and closes this screen.
     */
    public void onPaymentSuccessful(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mssg","success");
        setResult(1,returnIntent);
        finish();
    }
    /**
     * Returns result code 2 with mssg "cancel" to the caller and closes this screen.
     */
    public void onPaymentFailed(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mssg","cancel");
        setResult(2,returnIntent);
        finish();
    }
}

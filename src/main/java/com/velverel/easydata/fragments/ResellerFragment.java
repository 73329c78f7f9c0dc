/*
 * Shows a reseller information screen and collects a reseller request from the user. The contact
 * button opens a confirmation alert: confirming builds a bottom sheet form, and declining swaps in
 * the dashboard fragment. The form's request button passes the five field texts to signup, which
 * validates them and checks connectivity before starting UpdateAgentAsyncTask. That task posts the
 * fields, the stored user name and email, a device id and the app version, and reports the
 * server's reply through static fields of ansJson, which onPostExecute reads. Tapping the preview
 * image starts a camera capture into an app file; its path is kept in mCurrentPhotoPath and
 * decoded in onActivityResult.
 */
package com.velverel.easydata.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.muddzdev.styleabletoast.StyleableToast;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.R;
import com.velverel.easydata.constants.ansJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.helper.HttpJsonParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResellerFragment extends Fragment {

    /**
     * Created anew for each request in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Holds the form sheet while it is shown; the close button and a successful request both
     * dismiss it through this field.
     */
    private BottomSheetDialog mBottomSheetDialog;
    public Button btnRequest;
    /**
     * Form fields bound each time showBottomSheetDialog inflates the sheet; UpdateAgentAsyncTask
     * reads their text again when it builds the request, so they refer to the last sheet shown.
     */
    public EditText edtFullname;
    public EditText edtCompany_name;
    public EditText edtDate_of_Birth;
    public EditText edtAddress;
    public EditText edtBVN;
    public ImageView ivCameraPreview;
    /**
     * Absolute path of the latest file handed to the camera; createImageFile sets it before the
     * camera starts and onActivityResult decodes it afterwards.
     */
    public String mCurrentPhotoPath;
    /**
     * onActivityResult compares against this code to recognise the camera's reply.
     */
    public static final int CAMERA_REQUEST_CODE = 1450;
    TextView words;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file name and the key of the stored user name, which becomes the request's uid
     * and part of sendEmail's subject.
     */
    String sp_user_name = "user_name";
    String MyPREFERENCES = "esd login";
    Button btnContact;
    /**
     * Compared with the empty string in onPostExecute; a non-empty value sends a reply with
     * success 0 to the connection-error toast instead of the error alert.
     */
    public String error = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, before the view exists, from a shared constant.
        getActivity().setTitle(NavigationDrawerConstants.RESELLER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reseller, container, false);
        // Opened here as well as in showBottomSheetDialog, so sendEmail can read the user name
        // even if the form sheet is never shown.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        words = v.findViewById(R.id.textView283);
        // The explanatory text is set in code and replaces whatever the layout gives this
        // TextView.
        words.setText("As a reseller, you will get a portal and market all our products & services as yours. Sample Network designs & create a web portal for you. This portal offers all the various products and services offered on our App. The portal uses a powerful software that is capable of serving 5,000 request/seconds. Sample Network handles all the technicalities, while you can focus on making money. \n" +
                "You don't need to send your orders to us, your portal is connected directly to us in such a way that all orders made on your portal are automatically sent to us in your name and the amount to be deducted from your wallet will the amount on the cost price attached to your letter.\n" +
                "All the record and status of all orders made on the portal can be viewed by the admin of the portal only. \n\n" +
                "The owner/ceo/md of the portal handles the customer service or provide someone to. The portal will have his/her phone number for clients to contact him/her directly. \n" +
                "There are no discount for reseller, but a cost price is available which is lesser than the prices here on our App, so reseller can add intended profit. For instance, if a product on the cost price is #470 such can be sold by reseller at #600 or more on his/her portal. \n" +
                "Your profit totally depends on you. It is indefinite. The number of sales you make determines your profit.\n" +
                "How sure am I that I will get good income on my investment? Of course, Easy Data services are what people use everyday, in as much you have enough clients/users on your portal, you will forever make money on your investment. You can also advertise your portal on any platform. \n" +
                "You don't need much capital to startup, you can start with any amount. After getting your reseller portal running, a capital of #5,000 to #20,000 is ok.\n\n" +
                "So, how much does it cost to get a reseller portal and what do I need to provide? Getting a reseller portal only costs #5,000 for setup fee with monthly due of #500 for subsidize fee and maintenance.\n\n" +
                "How long will it take for the portal to be ready?It takes 3-7 days. You don't have to contact us, we shall contact you immediately your portal is ready.\n" +
                "Note: This does not have Mobile App for reseller portal unless on request and is not free \n\n" +
                "To see a sample of what the portal will look like?? Please visit www.reseller-one.example or www.reseller-two.example or www.reseller-three.example go through the portal." +
                "If you have any other enquiry or want to make a request, please contact us via info@company.example or click on contact us button below.\n" +
                "Thanks.");
        btnContact = v.findViewById(R.id.contactButton);
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGnewsDialog();
            }
        });
        return v;
    }

    /**
     * Asks the user to accept the setup and monthly charges before the form appears; only the yes
     * button leads on to showBottomSheetDialog, and closing the alert without a button leaves this
     * screen as it is.
     */
    public void openGnewsDialog(){
        AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Reseller Request");
        builder.setMessage("Hope you are aware that #5,000 will be deducted from your wallet and you will " +
                "be paying #500 as monthly fee for maintenance and subsidise fee.\n " +
                "\nDo you wish to Continue?");

        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showBottomSheetDialog();
            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            // Declining replaces the content of the frame container with a new dashboard fragment;
            // adding the transaction to the back stack lets Back return to this screen.
            DashboardFragment fragB = new DashboardFragment();
           FragmentTransaction fragmentTransaction =  getFragmentManager().beginTransaction();
           fragmentTransaction.replace(R.id.frame, fragB);
           fragmentTransaction.addToBackStack(null);
           fragmentTransaction.commit();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Inflates and wires a fresh form on every call, rebinding the field references and replacing
     * mBottomSheetDialog with a new sheet.
     */
    private void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.sheet_bottom_form_reseller, null);
        ivCameraPreview = view.findViewById(R.id.imageView2);
        btnRequest = view.findViewById(R.id.agentrequest);
        edtFullname = view.findViewById(R.id.Fullname);
        edtCompany_name = view.findViewById(R.id.Company_name);
        edtDate_of_Birth = view.findViewById(R.id.Date_Of_Birth);
        edtBVN = view.findViewById(R.id.BVN);
        edtAddress = view.findViewById(R.id.Address);
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        sharedpreferences = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current texts; signup starts the request only when every check
                // passes.
                signup(edtFullname.getText().toString(), edtCompany_name.getText().toString(), edtDate_of_Birth.getText().toString(), edtBVN.getText().toString(), edtAddress.getText().toString(), v);
            }
        });
        ivCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File photoFile = null;
                // On an IOException photoFile stays null and the camera is not launched.
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    showsnack("The photo file could not be created", arg0);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws; the content URI lets the camera app write into this
                    // app's private picture folder.
                    Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.velverel.easydata", photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Started from the fragment, so the reply arrives in this fragment's
                    // onActivityResult with CAMERA_REQUEST_CODE.
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                }
            }
        });
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        // setContentView attaches the form to the sheet's container; the following lines rely on
        // this, since the parent whose background is made transparent exists only after this call.
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent status bar flag is applied only on API 21 and newer.
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();

        // The close button and a successful request dismiss the sheet, which clears the field.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure, each showing one red toast: emptiness of
     * all five fields first, then minimum lengths of 3 for the full name and 5 for the company
     * name. For example a full name "Al" passes the empty check but fails the length check, since
     * 2 < 3, and a company name "Shop" fails since 4 < 5.
     */
    public void signup(String Fullname, String Company_name, String Date_Of_Birth, String BVN, String Address, View v) {

        if (Fullname.equals("")) {
            showsnack("Fullname can't be empty", v);
        } else if (Company_name.equals("")) {
            showsnack("Company name can't be empty", v);
        } else if (Date_Of_Birth.equals("")) {
            showsnack("Date of birth can't be empty", v);
        } else if (BVN.equals("")) {
            showsnack("Bvn can't be empty", v);
        } else if (Address.equals("")) {
            showsnack("Address can't be empty", v);
        } else if (Fullname.length() < 3) {
            showsnack("Username can't be less than 3", v);
        } else if (Company_name.length() < 5) {
            showsnack("Password can't be less than 5", v);
        } else if (isInternetConnected()) {

            // The request starts only with an active connection; otherwise a toast is shown and
            // nothing is sent.
            new UpdateAgentAsyncTask().execute();

        } else {
            FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("No Internet Connection"), FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
        }

    }

    /**
     * Shows the message as a toast with white text on a dark red background over the host
     * activity.
     */
    public void showsnack(String message, View v) {
        new StyleableToast.Builder(getActivity()).text(message).textColor(getResources().getColor(R.color.white))
                .backgroundColor(getResources().getColor(R.color.red_900)).show();
    }

    /**
     * True only when there is an active network that reports itself connected; a network that is
     * still connecting gives false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Creates an empty .jpg in the app's external pictures folder; createTempFile puts random
     * digits between the prefix and the suffix, so two captures within the same second still get
     * distinct files. If creation fails, the IOException reaches the caller, which shows a toast
     * and skips the camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path to load the preview after the camera returns
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful camera reply with a known path changes the preview; a cancelled
        // capture leaves it as it was.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, a sixteenth of the pixels: a 4000 by
            // 3000 photo becomes 1000 by 750, enough for a preview and far lighter in memory.
            options.inSampleSize=4;
            if(!mCurrentPhotoPath.equals("")){
                Bitmap thumbnail = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                ivCameraPreview.setImageBitmap(thumbnail);
            }else {
                ivCameraPreview.setImageResource(R.drawable.ic_menu_camera);
            }
        }
    }

    // Send Email
    protected void sendEmail() {
        // Opens a chooser of apps able to send a message, prefilled with the recipients and a
        // subject built from the stored user name, or guest when none is stored.
        Log.i("sendMail", "Send email");
        String[] TO = {"info@company.example"};
        String[] CC = {"copy@company.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        // setType clears the data set by setData, so the rfc822 type alone decides which apps are
        // offered.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sharedpreferences.getString(sp_user_name, "guest") + "(esd Reseller Request)");
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

        try {
            // Starting the chooser can throw ActivityNotFoundException, which is reported as a
            // toast instead of a crash.
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            Log.i("sendMail", "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            FancyToast.makeText(getActivity(), "There is no email client installed.", FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
        }
    }

    /**
     * Background Async Task to send the reseller request
     */
    private class UpdateAgentAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Registering User as Reseller. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Sending the request details
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                ansJson.message = "Connection Error";
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();

                params.put("full_name", edtFullname.getText().toString());
                params.put("company_name", edtCompany_name.getText().toString());
                params.put("bvn", edtBVN.getText().toString());
                params.put("dob", edtDate_of_Birth.getText().toString());
                params.put("address", edtAddress.getText().toString());
                params.put("request", "Reseller");
                // Stored values fall back to the text nt/p when the preference is missing.
                params.put("uid", sharedpreferences.getString(sp_user_name, "nt/p"));
                params.put("email", sharedpreferences.getString("email", "nt/p"));
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://portal.example/app/update_agent_details.php",
                        "POST", params);

                // check log cat fro response
                try {
                    // Results reach onPostExecute through static fields of ansJson rather than the
                    // return value, which is null on every path here. A missing key throws
                    // JSONException, leaving the message field as it was.
                    ansJson.success = json.getInt("success");
                    Log.d("success", "connection to backend successful");
                    Log.d("json", String.valueOf(json));
                    ansJson.message = json.getString("message");
                    Log.d("msg 4rm serva", ansJson.message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other failure, including a null reply from the parser, ends up here and
                // leaves the preset message in place.
                Log.d("error", e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the screen was left while the request ran

            pDialog.dismiss();
            super.onPostExecute(result);
            Log.d("msg", "Got here2");
            Log.d("result", String.valueOf(result));
            // Success needs success 1 together with a message other than the preset, so a success
            // value still at 1 from an earlier request does not count when this run never read a
            // reply.
            if (ansJson.success == 1 && !ansJson.message.equals("Connection Error")) {
                mBottomSheetDialog.dismiss();
                FancyToast.makeText(FacebookSdk.getApplicationContext(), ansJson.message, FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();
            } else if (ansJson.success == 0 && error.equals("")) {
                AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Request Error");
                builder.setMessage(ansJson.message);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("Whoops!! Connection Error!!"), FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();
            }
        }
    }

}

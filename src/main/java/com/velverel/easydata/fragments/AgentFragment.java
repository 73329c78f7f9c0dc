/*
 * Shows agent information text and a contact button that opens a bottom-sheet form for requesting
 * agent status. The form is checked by signup and, when a network is connected,
 * UpdateAgentAsyncTask posts the fields together with the stored user name and email to a server.
 * The task hands its outcome back through static fields in ansJson, not through its result, and
 * onPostExecute then closes the sheet or shows an error. The form fields and mBottomSheetDialog
 * are instance state shared by the sheet's listeners and the task. Tapping the preview image takes
 * a photo into a temp file and shows a downsampled copy.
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
import android.speech.tts.TextToSpeech;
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

public class AgentFragment extends Fragment {

    TextView  words;
    TextView sample1,sample2;

    Button btnContact;
    /**
     * Keys into the "esd login" preferences file; the upload task reads the user_name and email
     * entries by the same literal strings.
     */
    SharedPreferences sharedpreferences; String sp_user_name="user_name", sp_phone_no="phone_no",sp_email="email",sp_pass="pass";
    String MyPREFERENCES = "esd login";

   /**
    * Rebound each time showBottomSheetDialog inflates a new sheet, and read again by
    * UpdateAgentAsyncTask while it builds its request, so the values sent come from the most
    * recently opened form.
    */
   public EditText edtFullname,edtCompany_name,edtDate_of_Birth,edtBVN,edtAddress;
   public Button btnRequest;
   /**
    * onPostExecute shows the server's failure dialog only while this is empty.
    */
   public  String error = "";

    // progress dialog
    private ProgressDialog pDialog;



    TextToSpeech textToSpeech;

    /**
     * Set by createImageFile just before the camera launches, and read in onActivityResult to
     * delete or decode that file.
     */
    public String mCurrentPhotoPath;
    /**
     * Lets onActivityResult match a result to the camera launch made from the preview image.
     */
    public static final int CAMERA_REQUEST_CODE = 1450;
    public ImageView ivCameraPreview;


    public AgentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(NavigationDrawerConstants.AGENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_agent, container, false);


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        words = rootView.findViewById(R.id.textView283);
        sample1 = rootView.findViewById(R.id.sample1);
        sample2 = rootView.findViewById(R.id.sample2);

        words.setText(NavigationDrawerConstants.AGENT_WORDS);

        sample1.setText(NavigationDrawerConstants.AGENT_SAMPLE1);
        sample2.setText(NavigationDrawerConstants.AGENT_SAMPLE2);

        btnContact = rootView.findViewById(R.id.contactButton);

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                showBottomSheetDialog(); // popup agent request form

            }
        });


        return rootView;

    }


    /**
     * The sheet now on screen; the dismiss listener sets it to null, so every contact click builds
     * a new one.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Inflates a fresh form on every call and wires its close, submit and camera listeners before
     * showing it in a BottomSheetDialog.
     */
    public void showBottomSheetDialog(){
        View view = getLayoutInflater().inflate(R.layout.sheet_bottom_form_agent, null);

        ivCameraPreview = view.findViewById(R.id.imageView2);

        btnRequest = view.findViewById(R.id.agentrequest);

        edtFullname = view.findViewById(R.id.Fullname);
        edtCompany_name = view.findViewById(R.id.Company_name);
        edtDate_of_Birth = view.findViewById(R.id.Date_Of_Birth);
        edtBVN = view.findViewById(R.id.BVN);
        edtAddress = view.findViewById(R.id.Address);

        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        //btn request
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signup(edtFullname.getText().toString(), edtCompany_name.getText().toString(),
                        edtDate_of_Birth.getText().toString(), edtBVN.getText().toString(), edtAddress.getText().toString(),v);

            }
        });


        // take a photo into a temp file and show it as preview
        ivCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File image = null;

                // If the temp file can't be created, the IOException is dropped, image stays null
                // and the camera is not launched.
                try {
                    image = createImageFile();
                } catch (IOException e) {

                }

                if (image != null) {
                    // The FileProvider authority "com.velverel.easydata" must match a provider
                    // declared for the app, so that the camera app gets a content URI and writes
                    // the full-size photo into the temp file.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.velverel.easydata", image));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                }
            }
        });



        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);

        // Translucent status bar is requested only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        // The listener runs for any dismissal, whether from the close button, a back press or a
        // successful request.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * The checks run in this order: each of the five fields must be non-empty, in form order; then
     * name needs at least 3 characters and the second argument, the company name, at least 5. The
     * first failure shows its message and stops. For example, "Al" with every other field filled
     * gives "Username can't be less than 3". The task starts only when every check passes and a
     * network is connected. The arguments are only checked here; the task reads the EditTexts
     * again.
     */
    public void signup(String name, String phone, String pass, String cpass, String email, View view) {
        if (name.equals("")) {
            showsnack("Fullname can't be empty", view);
        } else if (phone.equals("")) {
            showsnack("Company name can't be empty", view);
        } else if (pass.equals("")) {
            showsnack("Date of birth can't be empty", view);
        } else if (cpass.equals("")) {
            showsnack("Bvn can't be empty", view);
        } else if (email.equals("")) {
            showsnack("Address can't be empty", view);
        } else if (name.length() < 3) {
            showsnack("Username can't be less than 3", view);
        } else if (phone.length() < 5) {
            showsnack("Password can't be less than 5", view);
        } else if (isInternetConnected()) {
            new UpdateAgentAsyncTask().execute();
        } else {
            // Uses the Facebook SDK's application context rather than the fragment's activity.
            FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("No Internet Connection"),
                    FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();

        }
    }


    /**
     * Shows msg as a red StyleableToast built on the activity.
     */
    public void showsnack(String msg, View view) {

        new StyleableToast.Builder(getActivity())
                .text(msg)
                .textColor(getResources().getColor(R.color.white))
                .backgroundColor(getResources().getColor(R.color.red_900))
                .show();


    }

    /**
     * Reports true only when an active network exists and isConnected says so; with no active
     * network it returns false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }


    /**
     * Names the file JPEG_ followed by a yyyyMMdd_HHmmss timestamp, then lets createTempFile add a
     * unique suffix. The file goes in the app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture leaves an empty temp file, so it is deleted.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode != Activity.RESULT_OK && mCurrentPhotoPath != null) {
            new File(mCurrentPhotoPath).delete(); // no photo was taken
        } else if (requestCode == CAMERA_REQUEST_CODE && mCurrentPhotoPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inSampleSize = 4;
            // An inSampleSize of 4 decodes at one quarter of the width and height. For example, a
            // 4000x3000 photo becomes 1000x750, one sixteenth of the pixels.
            if (!mCurrentPhotoPath.equals("")) {
                Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                ivCameraPreview.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Opens a chooser for an ACTION_SEND email whose subject is the stored user name, or
     * "someuser" if none is stored, followed by the request suffix.
     */
    protected void sendEmail() {
        Log.i("sendMail", "Send email");
        String[] TO = { "info@vendor.example" };
        String[] CC = { "staff@vendor.example" };
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sharedpreferences.getString(sp_user_name, "someuser") + "(esd Agent Request)");
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            Log.i("sendMail", "Finished sending email...");
        }
        catch (ActivityNotFoundException ex) {
            // Reached when no activity can handle the chooser intent.
            FancyToast.makeText(getActivity(),"There is no email client installed.",FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
        }
    }





    /**
     * Sends the form as a POST request and passes the outcome back through the static fields in
     * ansJson, not through the task result.
     */
    private class UpdateAgentAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Registering User as Agent. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so a back press can't close it before onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // Building Parameters
                ansJson.message = "Connection Error";
                // fulllname, company name,dob, bvn,address
                HttpJsonParser jsonParser = new HttpJsonParser();
                Map<String, String> params = new HashMap<>();

                // EditText text is read on the background thread.
                params.put("full_name",edtFullname.getText().toString());
                params.put("company_name",edtCompany_name.getText().toString());
                params.put("bvn",edtBVN.getText().toString());
                params.put("dob",edtDate_of_Birth.getText().toString());
                params.put("address",edtAddress.getText().toString());
                params.put("request","Agent");
                // "nt/p" is sent when no login is stored.
                params.put("uid", sharedpreferences.getString("user_name", "nt/p"));
                params.put("email", sharedpreferences.getString("email", "nt/p"));
                params.put("deviceid", ansJson.androidId);
                params.put("version", NavigationDrawerConstants.version);


                // The response is expected to hold an int "success" and a string "message".
                JSONObject json = jsonParser.makeHttpRequest("https://api.vendor.example/app/update_agent_details.php",
                        "POST", params);


                // check for success tag
                try {
                    // If "success" is missing, the JSONException below is caught and message stays
                    // "Connection Error". If json is null, the outer catch logs the exception.
                    ansJson.success = json.getInt("success");
                    Log.d("success", "connection to backend successful");
                    Log.d("json",String.valueOf(ansJson.success));

                    ansJson.message = json.getString("message");

                    Log.d("msg 4rm serva",ansJson.message );

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("error",e.getClass().getSimpleName()+": "+e.getMessage());
            }

            // Always null; the outcome is carried only in ansJson.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Returns before any dialog or getActivity call if the fragment is no longer attached.
            if (!isAdded()) return; // the screen was left while the request ran
            // Dismiss the progress dialog once done
            pDialog.dismiss();
            super.onPostExecute(result);
            Log.d("msg","Got here2");
            Log.d("result",String.valueOf(result));
            // There are three outcomes. success 1 with a real message closes the sheet and shows a
            // success toast. success 0 shows the message in a dialog, and that message may still
            // be "Connection Error". Any other case gives the connection toast, for example
            // success 1 left over from an earlier run while the message is still "Connection
            // Error".
            if (ansJson.success == 1 && !ansJson.message.equals("Connection Error")){


                mBottomSheetDialog.dismiss();
                FancyToast.makeText(FacebookSdk.getApplicationContext(), ansJson.message, FancyToast.LENGTH_LONG, FancyToast.SUCCESS, true).show();


            } else if (ansJson.success == 0 && error.equals("")){
                new AlertDialog.Builder(getActivity())
                        .setTitle("Request Error")
                        .setMessage(ansJson.message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();


            } else {

                FancyToast.makeText(FacebookSdk.getApplicationContext(), String.format("Whoops!! Connection Error!!"),
                        FancyToast.LENGTH_LONG, FancyToast.ERROR, true).show();

            }

        }
    }



}

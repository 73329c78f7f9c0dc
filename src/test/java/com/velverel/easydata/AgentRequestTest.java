package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;
import com.velverel.easydata.fragments.AgentFragment;
import com.velverel.easydata.fragments.DashboardFragment;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AgentRequestTest extends BackendTest {

    /**
     * Opens HomeActivity with the intent the login screen starts, selects the drawer item, lets
     * the main looper run the fragment change, then taps contactButton to bring up the fee or
     * terms dialog.
     */
    private HomeActivity open(String user, String password, int item) {
        HomeActivity home = launch(HomeActivity.class, logIn(user, password));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.contactButton).performClick();
        return home;
    }

    /**
     * Accepts the latest alert dialog and then fills the sheet it opens. fields must hold at least
     * five values, given in the order of ids.
     */
    private Dialog form(String... fields) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.Fullname, R.id.Company_name, R.id.Date_Of_Birth, R.id.BVN, R.id.Address};
        for (int i = 0; i < ids.length; i++) ((EditText) sheet.findViewById(ids[i])).setText(fields[i]);
        sheet.findViewById(R.id.agentrequest).performClick();
        return sheet;
    }

    @Test
    public void resellerRequestIsSentAndTheFeeTaken() {
        HomeActivity home = open("ada", "ada12345", R.id.nav_reseller);
        // The reseller dialog must appear and mention the #5,000 fee before the sheet is opened.
        assertTrue(waitForDialog("Reseller Request").startsWith("Hope you are aware that #5,000"));
        form("Ada Obi", "Ada Ventures", "1990-04-12", "22212345678", "1 Marina, Lagos");
        waitForToast("Your Reseller request has been received. We shall contact you shortly");
        // ada starts with 20000 in the seed (see FundWalletTest), so after the 5000 fee the
        // backend holds 15000.
        assertEquals("15000", wallet("ada"));
    }

    @Test
    public void resellerFormIsCheckedAndAShortWalletRefused() {
        HomeActivity home = open("chi", "chi12345", R.id.nav_reseller);
        // All five fields are empty, so the first check reports Fullname.
        form("", "", "", "", "");
        assertTrue(ShadowToast.showedToast("Fullname can't be empty"));
        form("Ch", "Chi Stores", "2000-12-01", "22212345678", "Lagos");
        // "Ch" is 2 characters, below the minimum of 3.
        assertTrue(ShadowToast.showedToast("Username can't be less than 3"));
        form("Chioma Eze", "Chi Stores", "2000-12-01", "22212345678", "Lagos");
        // chi holds 300, short of 5000, so the server refuses the request and the wallet below
        // stays 300.
        assertEquals("Your wallet is short of the #5,000 reseller setup fee", waitForDialog("Request Error"));
        assertEquals("300", wallet("chi"));
    }

    @Test
    public void declinedFeeGoesBackToTheDashboard() {
        HomeActivity home = open("ada", "ada12345", R.id.nav_reseller);
        // Declining the fee must leave the dialog and put DashboardFragment in the frame.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DashboardFragment);
    }

    @Test
    public void cameraPhotoIsPreviewedThroughTheFileProvider() throws Exception {
        HomeActivity home = open("ada", "ada12345", R.id.nav_reseller);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView2).performClick();
        // Tapping the image starts the camera intent; the test plays the camera's part by writing
        // the photo itself.
        Intent camera = nextStarted(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT must be a content URI whose authority is the app's package, which is served
        // by the FileProvider that hostDevice installed.
        assertEquals("com.velverel.easydata", photo.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            // A 400x300 JPEG is written where the camera would have saved its photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap preview = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView2)).getDrawable()).getBitmap();
        // The 400-pixel-wide photo must come back as a preview 100 pixels wide.
        assertEquals(100, preview.getWidth());
    }

    @Test
    public void cancelledCameraLeavesNoPhotoFile() {
        HomeActivity home = open("chi", "chi12345", R.id.nav_agent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView2).performClick();
        Intent camera = nextStarted(home);
        // The fragment creates its photo file before the camera runs, so it must already exist at
        // this point.
        File photo = new File(((AgentFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame)).mCurrentPhotoPath);
        assertTrue(photo.exists());
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled capture must delete that file again.
        assertFalse(photo.exists());
    }

    @Test
    public void requestAnsweredAfterTheScreenClosedDoesNotCrash() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, logIn("chi", "chi12345")).setup();
        ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reseller, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.contactButton).performClick();
        form("Chioma Eze", "Chi Stores", "2000-12-01", "22212345678", "Lagos");
        // The activity is destroyed while the request may still be running. waitForTasks then lets
        // the task finish, and the test passes if nothing is thrown.
        home.pause().stop().destroy();
        waitForTasks();
    }

    @Test
    public void agentRequestIsSentWithoutAFee() {
        HomeActivity home = open("chi", "chi12345", R.id.nav_agent);
        form("Chioma Eze", "Chi Stores", "2000-12-01", "22212345678", "Lagos");
        waitForToast("Your Agent request has been received. We shall contact you shortly");
        // Agent requests take no fee, so chi's wallet stays at 300.
        assertEquals("300", wallet("chi"));
        assertTrue(((android.widget.TextView) home.findViewById(R.id.textView283)).getText().toString().startsWith("Your compensation package"));
    }
}

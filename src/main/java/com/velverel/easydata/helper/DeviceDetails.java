/*
 * Reads the device ID, subscriber ID and Android ID into the shared ansJson fields when the
 * phone-state permission is held, and reports whether it did so. When the permission is missing,
 * it shows an error toast and asks for the permission first.
 */
package com.velverel.easydata.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.ansJson;

public class DeviceDetails {
    /**
     * Returns true only when the three identifiers were read, and false when the phone-state
     * permission is still not granted at the second check.
     */
    public static Boolean device_details(Activity activity){
        int permission_status = 0;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            FancyToast.makeText(activity,"Required permission not granted",
                    FancyToast.LENGTH_LONG,FancyToast.ERROR,true).show();
            // Request code 0 is what the activity's permission callback receives.
            // requestPermissions returns before the user answers, so the check below sees the
            // permission state as it is at this moment.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permission_status = 0;
            }else {
                @SuppressLint("MissingPermission") TelephonyManager telephonyManager =  ((TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE));
                ansJson.deviceId = telephonyManager.getDeviceId();
                ansJson.subscriberId = telephonyManager.getSubscriberId();
                ansJson.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                permission_status = 1;
            }
        }else {
            @SuppressLint("MissingPermission") TelephonyManager telephonyManager =  ((TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE));
            ansJson.deviceId = telephonyManager.getDeviceId();
            ansJson.subscriberId = telephonyManager.getSubscriberId();
            ansJson.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            permission_status = 1;
        }

        if (permission_status==1){
            return true;
        }else {
            return false;
        }
    }
}

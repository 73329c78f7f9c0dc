package com.velverel.easydata.helper;

import android.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * What the "esd login" preferences keep of a password for the offline check: a PBKDF2 hash salted
 * with the user name, never the password itself.
 */
public class PasswordHash {
    public static String of(String user_name, String password) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("esd:" + user_name).getBytes("UTF-8"), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

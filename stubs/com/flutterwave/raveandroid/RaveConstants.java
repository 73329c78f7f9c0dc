package com.flutterwave.raveandroid;

/**
 * Stand-in for Flutterwave's Rave Android SDK (not served by any registry).
 */
public class RaveConstants {
    public static final int RAVE_REQUEST_CODE = 4199;
}

package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Flutterwave's Rave payment screen (a billing service, not rebuilt here): it always
 * answers unpaid, finishing at once with RESULT_ERROR and a "response" saying so.
 */
public class RavePayActivity extends Activity {
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("response", "The Rave payment service is not available here");
        setResult(RESULT_ERROR, result);
        finish();
    }
}

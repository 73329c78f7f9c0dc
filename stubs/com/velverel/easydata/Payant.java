package com.velverel.easydata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the app's hand-off to the Payant checkout (a billing service, not rebuilt here):
 * it always answers unpaid, finishing at once with result 2 and mssg "cancel".
 */
public class Payant extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("mssg", "cancel");
        setResult(2, result);
        finish();
    }
}

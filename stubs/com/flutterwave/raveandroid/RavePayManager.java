package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for Flutterwave's Rave Android SDK (not served by any registry): takes the payment's
 * details and starts the stand-in RavePayActivity for RAVE_REQUEST_CODE.
 */
public class RavePayManager {
    private final Activity activity;
    private double amount;
    private String email, txRef;

    public RavePayManager(Activity activity) {
        this.activity = activity;
    }

    public RavePayManager setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    /**
     * This setter and every other that only returns this drop their argument, so the country,
     * currency, names, narration, keys, meta, payment options, staging, card saving and pre-auth
     * have no effect here, whereas the SDK keeps them for the payment.
     */
    public RavePayManager setCountry(String country) {
        return this;
    }

    public RavePayManager setCurrency(String currency) {
        return this;
    }

    public RavePayManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public RavePayManager setfName(String fName) {
        return this;
    }

    public RavePayManager setlName(String lName) {
        return this;
    }

    public RavePayManager setNarration(String narration) {
        return this;
    }

    public RavePayManager setPublicKey(String publicKey) {
        return this;
    }

    public RavePayManager setEncryptionKey(String encryptionKey) {
        return this;
    }

    public RavePayManager setTxRef(String txRef) {
        this.txRef = txRef;
        return this;
    }

    public RavePayManager setMeta(List<Meta> meta) {
        return this;
    }

    public RavePayManager acceptAccountPayments(boolean accept) {
        return this;
    }

    public RavePayManager acceptCardPayments(boolean accept) {
        return this;
    }

    public RavePayManager onStagingEnv(boolean staging) {
        return this;
    }

    public RavePayManager allowSaveCardFeature(boolean allow) {
        return this;
    }

    public RavePayManager isPreAuth(boolean preAuth) {
        return this;
    }

    public void initialize() {
        Intent intent = new Intent(activity, RavePayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("email", email);
        intent.putExtra("txRef", txRef);
        activity.startActivityForResult(intent, RaveConstants.RAVE_REQUEST_CODE);
    }
}

package co.paystack.android;

import android.app.Activity;
import android.content.Context;

import co.paystack.android.model.Charge;

/**
 * Stand-in for the Paystack Android SDK (a billing service, not rebuilt here: the served versions
 * need a newer androidx.core than this app's). A card charge always answers unpaid: onError with
 * the reason, its Transaction carrying the charge's reference.
 */
public class PaystackSdk {
    private static String publicKey;

    public static void initialize(Context context) {
    }

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static void chargeCard(Activity activity, Charge charge, Paystack.TransactionCallback callback) {
        callback.onError(new Exception("The Paystack payment service is not available here"),
                new Transaction(charge.getReference()));
    }
}

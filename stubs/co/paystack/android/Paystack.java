package co.paystack.android;

/**
 * Stand-in for the Paystack Android SDK (see PaystackSdk): what a charge reports back.
 */
public class Paystack {
    public interface TransactionCallback {
        void onSuccess(Transaction transaction);

        void beforeValidate(Transaction transaction);

        void onError(Throwable error, Transaction transaction);
    }
}

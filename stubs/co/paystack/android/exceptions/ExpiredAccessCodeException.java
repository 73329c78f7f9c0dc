package co.paystack.android.exceptions;

/**
 * Stand-in for the Paystack Android SDK (see co.paystack.android.PaystackSdk): an access code
 * that has expired.
 */
public class ExpiredAccessCodeException extends RuntimeException {
    public ExpiredAccessCodeException(String message) {
        super(message);
    }
}

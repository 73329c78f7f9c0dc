package co.paystack.android;

/**
 * Stand-in for the Paystack Android SDK (see PaystackSdk): a charge attempt and its reference.
 */
public class Transaction {
    private final String reference;

    public Transaction(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}

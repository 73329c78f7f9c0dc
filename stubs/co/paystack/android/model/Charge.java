/*
 * Stores what is set for a charge; only the reference can be read back.
 */
package co.paystack.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Paystack Android SDK (see co.paystack.android.PaystackSdk): what is charged to
 * the card.
 */
public class Charge {
    private Card card;
    private int amount;
    private String email, reference, accessCode;
    private final JSONObject customFields = new JSONObject();

    public void setCard(Card card) {
        this.card = card;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void putCustomField(String name, String value) throws JSONException {
        customFields.put(name, value);
    }
}

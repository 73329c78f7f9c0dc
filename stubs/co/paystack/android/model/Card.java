package co.paystack.android.model;

/**
 * Stand-in for the Paystack Android SDK (see co.paystack.android.PaystackSdk): the card's details.
 */
public class Card {
    private final String number;
    private String cvc;
    private Integer expiryMonth, expiryYear;

    private Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(Integer expiryYear) {
        this.expiryYear = expiryYear;
    }

    public static class Builder {
        private final Card card;

        public Builder(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
            card = new Card(number, expiryMonth, expiryYear, cvc);
        }

        public Card build() {
            return card;
        }
    }
}

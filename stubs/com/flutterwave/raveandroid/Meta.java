package com.flutterwave.raveandroid;

/**
 * Stand-in for Flutterwave's Rave Android SDK (not served by any registry): one name and value
 * sent with a payment.
 */
public class Meta {
    private final String metaname;
    private final String metavalue;

    public Meta(String metaname, String metavalue) {
        this.metaname = metaname;
        this.metavalue = metavalue;
    }
}

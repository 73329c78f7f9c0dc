package com.facebook;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK (see FacebookSdk): a token that FacebookActivity gave, with the
 * e-mail it was given for.
 */
public class AccessToken {
    private static final Map<String, String> given = new HashMap<>();
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    static synchronized String give(String email) {
        String token = "EAA" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        given.put(token, email);
        return token;
    }

    /** The e-mail a token was given for, or null for a token this stand-in never gave. */
    public static synchronized String emailOf(String token) {
        return given.get(token);
    }

    public String getToken() {
        return token;
    }
}

package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (see FirebaseAuth): the signed-in user.
 */
public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
    }

    /**
     * Hex of the e-mail's hash, whereas Firebase assigns the uid.
     */
    public String getUid() {
        return Integer.toHexString(email.hashCode());
    }
}

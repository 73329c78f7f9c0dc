package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (see FirebaseAuth).
 */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}

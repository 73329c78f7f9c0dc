package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (see FirebaseAuth): the outcome of a sign-in.
 */
public interface AuthResult {
    FirebaseUser getUser();
}

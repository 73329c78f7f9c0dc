package com.google.firebase.auth;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here). Signing in with a
 * Facebook credential succeeds for a token the Facebook stand-in gave, with a user carrying the
 * e-mail that came with that token, and fails for any other token. One instance per installed app.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Context app;
    private FirebaseUser currentUser;

    private FirebaseAuth(Context app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.app != FacebookSdk.getApplicationContext()) {
            instance = new FirebaseAuth(FacebookSdk.getApplicationContext());
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = AccessToken.emailOf(credential.token);
        if (email == null) {
            return Tasks.forException(new IllegalArgumentException("Unknown Facebook access token"));
        }
        final FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}

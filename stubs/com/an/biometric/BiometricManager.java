package com.an.biometric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Stand-in for the com.an.biometric library (not served by any registry): shows a prompt with the
 * given texts and listens to the platform's FingerprintManager, passing what it says on to the
 * BiometricCallback.
 */
public class BiometricManager {
    private final BiometricBuilder builder;

    private BiometricManager(BiometricBuilder builder) {
        this.builder = builder;
    }

    public void authenticate(final BiometricCallback callback) {
        if (!BiometricUtils.isSdkVersionSupported()) {
            callback.onSdkVersionNotSupported();
            return;
        }
        if (!BiometricUtils.isPermissionGranted(builder.context)) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        if (!BiometricUtils.isHardwareSupported(builder.context)) {
            callback.onBiometricAuthenticationNotSupported();
            return;
        }
        if (!BiometricUtils.isFingerprintAvailable(builder.context)) {
            callback.onBiometricAuthenticationNotAvailable();
            return;
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // The prompt is a plain AlertDialog that closes only through its negative button, success
        // or an error, whereas the library draws its own prompt and uses BiometricPrompt on newer
        // Android versions.
        final AlertDialog prompt = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.subtitle + "\n" + builder.description)
                .setNegativeButton(builder.negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancellationSignal.cancel();
                        callback.onAuthenticationCancelled();
                    }
                })
                .setCancelable(false)
                .create();
        prompt.show();
        // No CryptoObject is passed, so no key backs the result here, whereas the library
        // authenticates with a keystore cipher.
        builder.context.getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        prompt.dismiss();
                        callback.onAuthenticationSuccessful();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpCode, helpString);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        prompt.dismiss();
                        callback.onAuthenticationError(errorCode, errString);
                    }
                }, null);
    }

    public static class BiometricBuilder {
        private final Context context;
        private String title, subtitle, description, negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}

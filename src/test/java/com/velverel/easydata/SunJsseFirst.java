package com.velverel.easydata;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Initialises the JDK's own TLS provider before the first Robolectric sandbox installs Conscrypt,
 * so that the backend stand-in's HttpsServer keeps working for the whole run.
 */
public class SunJsseFirst extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        SSLContext.getInstance("TLS", "SunJSSE").init(null, null, null);
        SSLContext.getDefault().createSSLEngine().getSupportedCipherSuites();
    }
}

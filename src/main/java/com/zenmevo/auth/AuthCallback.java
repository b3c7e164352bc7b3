/*
 * Called on the UI thread by AuthChecker and AdsConfigLoader once the server's answer is stored.
 */
package com.zenmevo.auth;

public interface AuthCallback {

    void onVerified();
}

/*
 * Told how a FetchTask ended: onSuccess gets the stored ads as a List<AdItem>.
 */
package com.zenmevo.retrofit.api;

public interface FetchCallback {

    void onSuccess(Object response);

    void onFailure();
}

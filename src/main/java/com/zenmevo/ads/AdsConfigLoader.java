package com.zenmevo.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.materialsearchview.ads.AdPreferences;
import com.zenmevo.auth.AuthCallback;
import com.zenmevo.retrofit.database.AdDatabase;

import org.json.JSONObject;

/**
 * Reads from the server whether ads are on and stores it as is_ad_enabled, in AdPreferences and
 * in the shared interstitial manager.
 */
public final class AdsConfigLoader {

    private final Context context;

    public AdsConfigLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads storagePath + authFolder + "/config.json" off the UI thread; the callback, when given,
     * is called on the UI thread once the setting is stored.
     */
    public void load(String storagePath, final AuthCallback callback, String authFolder) {
        final String address = storagePath + authFolder + "/config.json";
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    return new JSONObject(NetworkUtils.fetchText(address)).getInt("ads");
                } catch (Exception e) {
                    LogUtils.log(AdsConfigLoader.this, "load " + address + ": " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Integer ads) {
                if (ads == null) {
                    return;
                }
                new AdDatabase(context).setRunStatusInt("is_ad_enabled", ads);
                AdPreferences.getInstance(context).setAdsEnabled(ads == 1);
                if (AdPreferences.interstitialAdManager != null) {
                    AdPreferences.interstitialAdManager.adsEnabled = ads == 1;
                }
                if (callback != null) {
                    callback.onVerified();
                }
            }
        }.execute();
    }
}

package com.zenmevo.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.zenmevo.retrofit.database.AdDatabase;

import org.json.JSONObject;

/**
 * Asks the server whether the app is published and stores the answer as is_published.
 */
public final class AuthChecker {

    private final Context context;

    public AuthChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads baseDirectory + authFolder + "/config.json" off the UI thread; the callback, when
     * given, is called on the UI thread once the answer is stored.
     */
    public void verify(String baseDirectory, final AuthCallback callback, String authFolder) {
        final String address = baseDirectory + authFolder + "/config.json";
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    int published = new JSONObject(NetworkUtils.fetchText(address)).getInt("published");
                    new AdDatabase(context).setRunStatusInt("is_published", published);
                    return true;
                } catch (Exception e) {
                    LogUtils.log(AuthChecker.this, "verify " + address + ": " + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean stored) {
                if (stored && callback != null) {
                    callback.onVerified();
                }
            }
        }.execute();
    }
}

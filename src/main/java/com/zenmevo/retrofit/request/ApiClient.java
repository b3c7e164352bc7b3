/*
 * Downloads a JSON array of house ads and saves them through AdDatabase.saveGpAd on a background
 * FetchTask, then reports on the UI thread to a FetchCallback. fetch builds the address and runs
 * the task in incremental mode, which keeps only ads newer than AdDatabase.getLatestAdTime.
 * ApiRequests runs the same task with storeAll set, so every ad is saved. Each call starts a new
 * task; the cached instance holds nothing but the context.
 */
package com.zenmevo.retrofit.request;

import android.content.Context;
import android.os.AsyncTask;

import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.zenmevo.retrofit.api.FetchCallback;
import com.zenmevo.retrofit.database.AdDatabase;
import com.zenmevo.retrofit.model.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ad list from the server's ads folder and stores the ads that are newer than the
 * newest stored one.
 */
public final class ApiClient {

    /**
     * Created by the first getInstance call; contexts passed to later calls are ignored.
     */
    private static ApiClient instance;
    private final Context context;

    /**
     * Keeps the application context, so the cached instance refers to no activity.
     */
    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Reads apiName + apiPath + "/ads.json" (with apiParam as its query when given).
     */
    public void fetch(FetchCallback callback, String apiName, String apiPath, String apiParam) {
        // For example, apiName "A", apiPath "/p" and apiParam "x=1" give "A/p/ads.json?x=1"; a
        // null apiParam adds no "?".
        String address = apiName + apiPath + "/ads.json" + (apiParam == null ? "" : "?" + apiParam);
        new FetchTask(context, callback, address, false).execute();
    }

    /**
     * Fetches and stores off the UI thread, then calls onSuccess with the stored ads, or onFailure
     * on any error.
     */
    static final class FetchTask extends AsyncTask<Void, Void, List<AdItem>> {

        private final Context context;
        private final FetchCallback callback;
        private final String address;
        /**
         * When true, the newer-than check is skipped and every ad in the list is saved.
         */
        private final boolean storeAll;

        FetchTask(Context context, FetchCallback callback, String address, boolean storeAll) {
            this.context = context;
            this.callback = callback;
            this.address = address;
            this.storeAll = storeAll;
        }

        @Override
        protected List<AdItem> doInBackground(Void... params) {
            try {
                JSONArray ads = new JSONArray(NetworkUtils.fetchText(address));
                AdDatabase database = new AdDatabase(context);
                // When this is null, no ad is skipped, even in incremental mode.
                String latest = database.getLatestAdTime();
                List<AdItem> stored = new ArrayList<>();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    String time = ad.getString("time");
                    // Times are compared as longs. With latest "1700", the ads "1650" and "1700"
                    // are skipped and "1701" is saved. A time that is not a number throws, which
                    // ends the whole fetch as a failure.
                    if (!storeAll && latest != null && Long.parseLong(time) <= Long.parseLong(latest)) {
                        continue;
                    }
                    database.saveGpAd(time, ad.getInt("breaking"), ad.getInt("priority"), ad.getInt("style"),
                            ad.getString("size"), ad.getString("app_name"), ad.getString("message"),
                            ad.getString("package"), ad.getString("icon_url"), ad.getInt("gallery"), ad.getInt("back"));
                    // The returned items carry only time, app name and package; their other fields
                    // keep their defaults.
                    AdItem item = new AdItem();
                    item.time = Long.valueOf(time);
                    item.appName = ad.getString("app_name");
                    item.packageName = ad.getString("package");
                    stored.add(item);
                }
                return stored;
            } catch (Exception e) {
                // Ads saved before the error stay in the table, but the caller only sees
                // onFailure.
                LogUtils.log(this, "fetch " + address + ": " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<AdItem> stored) {
            // Null marks an error. An empty list, meaning no newer ads, still counts as success.
            if (stored == null) {
                callback.onFailure();
            } else {
                callback.onSuccess(stored);
            }
        }
    }
}

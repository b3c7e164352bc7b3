package com.zenmevo.retrofit.request;

import com.base.common.AppConfig;
import com.zenmevo.retrofit.api.FetchCallback;

/**
 * Fetches the whole ad list from the server's ads folder and stores every ad; used while no ad
 * is stored yet.
 */
public final class ApiRequests {

    private static ApiRequests instance;

    public static ApiRequests getInstance() {
        if (instance == null) {
            instance = new ApiRequests();
        }
        return instance;
    }

    /**
     * Reads apiName + apiPath + "/ads.json".
     */
    public void fetch(FetchCallback callback, String apiName, String apiPath) {
        new ApiClient.FetchTask(AppConfig.context, callback, apiName + apiPath + "/ads.json", true).execute();
    }
}

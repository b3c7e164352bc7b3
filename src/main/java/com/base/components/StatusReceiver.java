/*
 * Fetches ad data when a broadcast arrives, usually the repeating alarm that
 * scheduleRepeatingAlarm points at this receiver, and turns newly stored ads into notifications.
 * checkAndFetch resets two static retry counters and, if a connection exists, starts one of two
 * fetch routes chosen by database.countGpAds(). Each route retries a failed fetch up to five calls
 * in total and clears the sync flag once it gives up. On success, the first run stores a baseline
 * ad time, and later runs read ads newer than last_notification_time. A NotificationThread then
 * posts those ads one by one and saves the newest time it saw.
 */
package com.base.components;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.appbazaar.kijinis.R;
import com.base.common.AppConfig;
import com.base.common.PreferenceStore;
import com.base.utility.FileUtils;
import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.zenmevo.retrofit.api.FetchCallback;
import com.zenmevo.retrofit.model.AdItem;
import com.zenmevo.retrofit.request.ApiClient;
import com.zenmevo.retrofit.request.ApiRequests;
import com.zenmevo.retrofit.database.AdDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the alarm broadcast; the PendingIntent in scheduleRepeatingAlarm targets this class
 * explicitly.
 */
public class StatusReceiver extends BroadcastReceiver {

    /**
     * Static failure counters shared by every instance, one per fetch route, so a broadcast
     * arriving while retries are pending resets both through checkAndFetch.
     */
    private static int firstFetchAttempts = 0;
    private static int secondFetchAttempts = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The AppConfig instance is discarded at once, so only its constructor's effects matter
        // before the fetch begins.
        new AppConfig(context);
        checkAndFetch(context);
    }

    /**
     * Starts fetching ads when a connection is available; the fetch used depends on
     * whether the ad table already holds entries.
     *
     * @param context the context of application that needs to be passed
     */
    public final void checkAndFetch(final Context context) {
        // Both retry counters are reset, so every run gets its five tries.
        firstFetchAttempts = 0;
        secondFetchAttempts = 0;
        // With no connection nothing is fetched and the sync flag keeps its previous value.
        if (NetworkUtils.isConnected(context)) {
            AdDatabase database = new AdDatabase(context);
            // A count of zero or less goes through fetchOnceWithRetry and ApiRequests, any other
            // count through fetchWithRetry and ApiClient; both pass the same base path,
            // container_folder string and a null parameter.
            if (database.countGpAds() <= 0) {
                fetchOnceWithRetry(context, FileUtils.getBasePath(), context.getString(R.string.container_folder), null);
            } else
                fetchWithRetry(context, FileUtils.getBasePath(), context.getString(R.string.container_folder), null);
            // The flag is set after the fetch is started; onSuccess reads it to pick a branch, and
            // the fifth failure resets it to false.
            PreferenceStore.getInstance(context).setSyncActive(true);
        }
    }

    /**
     * Retries by calling itself from the failure callback with unchanged arguments, so the counter
     * is the only thing that differs between attempts.
     */
    private void fetchWithRetry(final Context context, final String apiName, final String apiPath, final String apiParam) {
        ApiClient.getInstance(context).fetch(new FetchCallback() {
            @Override
            public final void onFailure() {
                firstFetchAttempts++;
                // Trace: the first call fails and the counter goes to 1, which is below 5, so it
                // retries; after the fifth failure the counter is 5, the retries stop and sync is
                // marked inactive.
                if (firstFetchAttempts < 5)
                    fetchWithRetry(context, apiName, apiPath, apiParam);
                else
                    PreferenceStore.getInstance(context).setSyncActive(false);
            }

            @Override
            public final void onSuccess(Object response) {
                final AdDatabase database = new AdDatabase(context);
                // With sync active and "gp_ad_frist_time_download" equal to 1, new ads are
                // notified; otherwise the else branch only records a baseline and sets that status
                // to 1, so the first successful fetch posts nothing and the next one notifies.
                if (PreferenceStore.getInstance(context).isSyncActive()
                        && database.getRunStatus("gp_ad_frist_time_download") == 1) {

                    String lastNotificationTime = null;
                    SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();
                    // Only the first row of table_run_status is read, so the loop body runs at
                    // most once.
                    Cursor cursor = sqLiteDatabase.rawQuery("select * from table_run_status limit 1", null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        lastNotificationTime = cursor.getString(cursor.getColumnIndex("last_notification_time"));
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // A null time, either from an empty table or an empty column, ends the
                    // callback with no notifications and no baseline write.
                    if (lastNotificationTime != null) {

                        List<AdItem> items = new ArrayList<>();
                        // Only rows strictly newer than the stored time match: with a stored value
                        // of 1000, rows timed 1000 and 1200 yield just the 1200 row.
                        Cursor cursorAds = database.getReadableDatabase().rawQuery("select * from table_gpad WHERE time > " + String.valueOf(lastNotificationTime), null);
                        cursorAds.moveToFirst();
                        while (!cursorAds.isAfterLast()) {
                            AdItem item = new AdItem();
                            // The time column is read as text and parsed into a Long; that value
                            // later becomes the notification id and the next stored time.
                            item.time = Long.valueOf(cursorAds.getString(cursorAds.getColumnIndex("time")));
                            item.breaking = cursorAds.getInt(cursorAds.getColumnIndex("breaking"));
                            item.priority = cursorAds.getInt(cursorAds.getColumnIndex("priority"));
                            item.style = cursorAds.getInt(cursorAds.getColumnIndex("style"));
                            item.size = cursorAds.getString(cursorAds.getColumnIndex("size"));
                            item.message = cursorAds.getString(cursorAds.getColumnIndex("message"));
                            item.appName = cursorAds.getString(cursorAds.getColumnIndex("app_name"));
                            item.iconUrl = cursorAds.getString(cursorAds.getColumnIndex("icon_url"));
                            item.gallery = cursorAds.getInt(cursorAds.getColumnIndex("gallery"));
                            item.packageName = cursorAds.getString(cursorAds.getColumnIndex("pakage"));
                            items.add(item);
                            cursorAds.moveToNext();
                        }
                        cursorAds.close();

                        LogUtils.log(StatusReceiver.this, "result size:" + items.size());

                        if (items.size() > 0) {
                            // Posting runs on a separate thread, so this callback returns before
                            // any notification appears, and last_notification_time changes only
                            // when the thread has finished.
                            NotificationThread notificationThread = new NotificationThread(context, items, database);
                            notificationThread.start();
                        }
                    }
                } else {
                    // Records the newest ad time as the starting point, so ads already stored at
                    // the first sync are never notified.
                    database.setRunStatusText("last_notification_time", database.getLatestAdTime());
                    database.setRunStatusInt("gp_ad_frist_time_download", 1);
                }
            }
        }, apiName, apiPath, apiParam);
    }

    /**
     * Matches fetchWithRetry except that the request goes through the ApiRequests singleton and
     * apiParam is not passed on to fetch.
     */
    private void fetchOnceWithRetry(final Context context, final String apiName, final String apiPath, final String apiParam) {
        ApiRequests.getInstance().fetch(new FetchCallback() {
            @Override
            public final void onFailure() {
                // This has the same five-call limit as fetchWithRetry.
                secondFetchAttempts++;
                if (secondFetchAttempts < 5)
                    fetchOnceWithRetry(context, apiName, apiPath, apiParam);
                else
                    PreferenceStore.getInstance(context).setSyncActive(false);
            }

            @Override
            public final void onSuccess(Object response) {
                // This success handling is written out a second time; a change to one route's
                // query or branches needs the same change here.
                AdDatabase database = new AdDatabase(context);
                if (PreferenceStore.getInstance(context).isSyncActive()
                        && database.getRunStatus("gp_ad_frist_time_download") == 1) {

                    String lastNotificationTime = null;
                    SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();
                    Cursor cursor = sqLiteDatabase.rawQuery("select * from table_run_status limit 1", null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        lastNotificationTime = cursor.getString(cursor.getColumnIndex("last_notification_time"));
                        cursor.moveToNext();
                    }
                    cursor.close();
                    if (lastNotificationTime != null) {

                        List<AdItem> items = new ArrayList<>();
                        Cursor cursorAds = database.getReadableDatabase().rawQuery("select * from table_gpad WHERE time > " + String.valueOf(lastNotificationTime), null);
                        cursorAds.moveToFirst();
                        while (!cursorAds.isAfterLast()) {
                            AdItem item = new AdItem();
                            item.time = Long.valueOf(cursorAds.getString(cursorAds.getColumnIndex("time")));
                            item.breaking = cursorAds.getInt(cursorAds.getColumnIndex("breaking"));
                            item.priority = cursorAds.getInt(cursorAds.getColumnIndex("priority"));
                            item.style = cursorAds.getInt(cursorAds.getColumnIndex("style"));
                            item.size = cursorAds.getString(cursorAds.getColumnIndex("size"));
                            item.message = cursorAds.getString(cursorAds.getColumnIndex("message"));
                            item.appName = cursorAds.getString(cursorAds.getColumnIndex("app_name"));
                            item.iconUrl = cursorAds.getString(cursorAds.getColumnIndex("icon_url"));
                            item.gallery = cursorAds.getInt(cursorAds.getColumnIndex("gallery"));
                            item.packageName = cursorAds.getString(cursorAds.getColumnIndex("pakage"));
                            items.add(item);
                            cursorAds.moveToNext();
                        }
                        cursorAds.close();

                        LogUtils.log(StatusReceiver.this, "result size:" + items.size());

                        if (items.size() > 0) {
                            NotificationThread notificationThread = new NotificationThread(context, items, database);
                            notificationThread.start();
                        }
                    }
                } else {
                    database.setRunStatusText("last_notification_time", database.getLatestAdTime());
                    database.setRunStatusInt("gp_ad_frist_time_download", 1);
                }
            }
        }, apiName, apiPath);
    }

    /**
     * Schedules an inexact repeating alarm on the elapsed-realtime clock that wakes the device;
     * request code 0 and flag 0 are used for the broadcast PendingIntent.
     */
    public static void scheduleRepeatingAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StatusReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long firstMillis = SystemClock.elapsedRealtime() + AppConfig.ALARM_INTERVAL_MINUTES * 60 * 1000; // first run after one interval
        // The product is int arithmetic: 30 minutes gives 1,800,000 ms, and values above 35,791
        // minutes would exceed the int range.
        int intervalMillis = AppConfig.ALARM_INTERVAL_MINUTES * 60 * 1000;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstMillis, intervalMillis, pendingIntent);
    }

    /**
     * Shows a notification for the ad that opens its store page when tapped.
     */
    static void showNotification(AdItem item, Context context) {
        // The NotificationHelper instance is discarded, so only its constructor runs.
        new NotificationHelper();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name doubles as the channel id, and on API 26 and above the channel is
        // registered again on every call, which the platform accepts for an existing id.
        String channelId = context.getPackageName();
        String channelName = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(Html.fromHtml(item.message + "\n\ntap to view"));
        bigTextStyle.setBigContentTitle(item.appName);
        NotificationCompat.BigTextStyle summaryStyle = new NotificationCompat.BigTextStyle()
                .bigText(Html.fromHtml(item.message + "\n\ntap to view")).setBigContentTitle(item.appName).setSummaryText(item.message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher).setTicker("" + item.appName).setAutoCancel(true).setContentTitle("" + item.appName)
                .setContentText(item.message).setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(context.getString(R.string.app_name)).setStyle(summaryStyle);
        // The market URI opens the store listing for the ad's package when the notification is
        // tapped.
        Uri uri = Uri.parse("market://details?id=" + item.packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Every PendingIntent uses request code 0, yet they stay distinct because Intent equality
        // compares the data URI, which carries each package name.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        // The id is the ad time cut to its low 32 bits, so two ads whose times share those bits
        // replace each other's notification.
        notificationManager.notify((int) item.time.longValue(), builder.build());
    }

    /**
     * An inner class, so each thread holds a reference to the receiver instance that created it.
     */
    final class NotificationThread extends Thread {

        List<AdItem> items;
        Context context;
        public boolean running = false;
        /**
         * The pause follows each notification, so four items keep the thread busy for about 10
         * seconds.
         */
        public long delayMillis = 2500L;
        AdDatabase dbHelper;

        public NotificationThread(Context context, List<AdItem> items, AdDatabase dbHelper) {
            this.items = items;
            this.context = context;
            this.dbHelper = dbHelper;
        }

        @Override
        public final void run() {
            super.run();
            running = true;
            // The loop body runs once, because both the normal path and the interrupt path set
            // running to false.
            while (running) {
                try {
                    if (items.size() > 0) {
                        // Tracks the largest time among the posted items: times 1200, 1500 and
                        // 1300 give 1500 as the value stored afterwards.
                        Long latestTime = items.get(0).time;
                        for (AdItem item : items) {
                            StatusReceiver.showNotification(item, context);
                            Thread.sleep(delayMillis);
                            if (latestTime < item.time) {
                                latestTime = item.time;
                            }
                        }
                        // The stored time is written only after every item has been posted, so the
                        // next successful fetch selects only ads newer than this batch.
                        dbHelper.setRunStatusText("last_notification_time", String.valueOf(latestTime));
                    }
                    running = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                }
            }
        }
    }

}

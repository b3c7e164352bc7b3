/*
 * Stores the ad list and several small pieces of app data in one local SQLite file, "gpad.db", at
 * schema version 1, through six tables: ads, run status, like/love counts per ad, like/love counts
 * per page section, gallery entries and search entries. Each method opens the helper's readable or
 * writable handle and then either fills ContentValues for an insert or update, or runs a raw query
 * and walks the cursor from moveToFirst until isAfterLast. The four ad readers map the same
 * columns into AdItem objects and differ only in their WHERE clause. The run status table acts as
 * a single settings row: reads take its first row and writes target the row with id 0.
 */
package com.zenmevo.retrofit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.base.utility.LogUtils;
import com.zenmevo.retrofit.model.AdItem;
import com.materialsearchview.SearchListener;
import com.materialsearchview.db.SearchEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * no encryprion database
 */
public final class AdDatabase extends SQLiteOpenHelper {

    /**
     * Passed to the helper with version 1. Raising that version makes onUpgrade drop and recreate
     * every table below.
     */
    public static final String DATABASE_NAME = "gpad.db";
    public static final String TABLE_GP_ADS = "table_gpad";
    /**
     * The two priority readers return only rows whose value here is 0. getAllAds and getBackAds do
     * not filter on it.
     */
    public static final String GP_AD_COLUMN_BREAK = "breaking";
    /**
     * getPriorityOneAds and getPriorityZeroAds select the values 1 and 0. A row with any other
     * value is returned only by getAllAds, or by getBackAds when its back column is 1.
     */
    public static final String GP_AD_COLUMN_PRIORITY = "priority";
    /**
     * Stored as text. Every ad reader parses it with Long.valueOf, so a row whose time is null or
     * not a whole number makes that reader throw NumberFormatException.
     */
    public static final String GP_AD_COLUMN_TIME = "time";
    public static final String GP_AD_COLUMN_STYTLE = "style";
    public static final String GP_AD_COLUMN_SIZE = "size";
    /**
     * Used as the integer primary key name in every table, not only the ads table.
     */
    public static final String GP_AD_COLUMN_ID = "id";
    public static final String GP_AD_COLUMN_APP_NAME = "app_name";
    public static final String GP_AD_COLUMN_MESSAGE = "message";
    public static final String GP_AD_COLUMN_PAKGAGE = "pakage";
    public static final String GP_AD_COLUMN_ICON = "icon_url";
    public static final String GP_AD_COLUMN_GALLERY = "gallery";
    /**
     * getBackAds selects rows where this is 1, whatever their priority or breaking value.
     */
    public static final String GP_AD_COLUMN_BACK = "back";

    /**
     * saveGpAd never sets id, so SQLite assigns a fresh rowid to each inserted ad.
     */
    String gpadTableSql = "create table " + TABLE_GP_ADS + " (" +
            GP_AD_COLUMN_ID + " integer primary key NOT NULL, " +
            GP_AD_COLUMN_TIME + " text, " +
            GP_AD_COLUMN_BREAK + " integer, " +
            GP_AD_COLUMN_PRIORITY + " integer, " +
            GP_AD_COLUMN_BACK + " integer, " +
            GP_AD_COLUMN_STYTLE + " integer, " +
            GP_AD_COLUMN_GALLERY + " integer, " +
            GP_AD_COLUMN_SIZE + " text, " +
            GP_AD_COLUMN_APP_NAME + " text, " +
            GP_AD_COLUMN_MESSAGE + " text, " +
            GP_AD_COLUMN_PAKGAGE + " text, " +
            GP_AD_COLUMN_ICON + " text" +
            ")";

    /**
     * Search history table. saveSearchEntry and countSearchEntries treat drawer, entry, page and
     * page section ids together as the identity of an entry.
     */
    public static final String TABLE_SEARCH = "table_search";
    public static final String SEARCH_COLUMN_DRAWER_ID = "drawer_id";
    public static final String SEARCH_COLUMN_ENTRY_ID = "entry_id";
    public static final String SEARCH_COLUMN_PAGE_ID = "page_id";
    public static final String SEARCH_COLUMN_PAGE_SECTION_ID = "page_section_id";
    public static final String SEARCH_COLUMN_HINT = "hint";
    public static final String SEARCH_COLUMN_IMAGE = "image_url";

    String searchTableSql = "create table " + TABLE_SEARCH + " (" +
            GP_AD_COLUMN_ID + " integer primary key NOT NULL, " +
            SEARCH_COLUMN_DRAWER_ID + " integer, " +
            SEARCH_COLUMN_ENTRY_ID + " integer, " +
            SEARCH_COLUMN_PAGE_ID + " integer, " +
            SEARCH_COLUMN_PAGE_SECTION_ID + " integer, " +
            SEARCH_COLUMN_HINT + " text, " +
            SEARCH_COLUMN_IMAGE + " text" +
            ")";

    /**
     * These column names are the values callers pass as col to getRunStatus, setRunStatusInt and
     * setRunStatusText.
     */
    public static final String TABLE_RUN_STATUS = "table_run_status";
    public static final String RUN_STATUS_COLUMN_FRIST_DOWNLOAD = "gp_ad_frist_time_download";
    public static final String RUN_STATUS_COLUMN_LAST_NOTIFIED_TIME = "last_notification_time";
    public static final String RUN_STATUS_COLUMN_IS_AD_ENABLED = "is_ad_enabled";
    public static final String RUN_STATUS_COLUMN_IS_PUBLISHED = "is_published";
    public static final String RUN_STATUS_COLUMN_APP_FRIST_RUN = "app_first_run";
    /**
     * Reads take the first row of this table and writes change only the row with id 0. onCreate
     * inserts no rows, so the first write inserts the row with id 0 when it does not exist yet.
     */
    String runStatusTableSql = "create table " + TABLE_RUN_STATUS + " (" +
            GP_AD_COLUMN_ID + " integer primary key NOT NULL, " +
            RUN_STATUS_COLUMN_FRIST_DOWNLOAD + " integer," +
            RUN_STATUS_COLUMN_LAST_NOTIFIED_TIME + " text," +
            RUN_STATUS_COLUMN_IS_AD_ENABLED + " integer," +
            RUN_STATUS_COLUMN_IS_PUBLISHED + " integer," +
            RUN_STATUS_COLUMN_APP_FRIST_RUN + " integer" +
            ")";


    /**
     * One row per ad, keyed by the ad id that saveLikeLove writes into id.
     */
    public static final String TABLE_LIKE_LOVE = "table_like_love";
    public static final String LIKE_LOVE_COLUMN_LOVE = "love_count";
    public static final String LIKE_LOVE_COLUMN_LIKE = "like_count";

    String likeLoveTableSql = "create table " + TABLE_LIKE_LOVE + " (" +
            GP_AD_COLUMN_ID + " integer primary key NOT NULL, " +
            LIKE_LOVE_COLUMN_LOVE + " integer," +
            LIKE_LOVE_COLUMN_LIKE + " integer " +
            ")";

    /**
     * id holds the entry id, and the page section id is an ordinary column. A second save for the
     * same entry id therefore replaces the row even when the section differs.
     */
    public static final String TABLE_LIKE_LOVE_PAGE = "table_like_love_page";
    public static final String LIKE_LOVE_PAGE_SECTION_ID = "page_section_id";
    String likeLovePageTableSql = "create table " + TABLE_LIKE_LOVE_PAGE + " (" +
            GP_AD_COLUMN_ID + " integer primary key NOT NULL, " +
            LIKE_LOVE_COLUMN_LOVE + " integer," +
            LIKE_LOVE_COLUMN_LIKE + " integer, " +
            LIKE_LOVE_PAGE_SECTION_ID + " integer" +
            ")";

    /**
     * The ad id column is declared text, while the page id column holds the long passed to
     * saveGalleryItem.
     */
    public static final String TABLE_GALLERY = "table_gallery";
    public static final String GALLERY_COLUMN_PAGE_ID = "entry_or_page_section_id";
    public static final String GALLERY_COLUMN_TITLE = "title";
    public static final String GALLERY_COLUMN_AD_ID = "ad_id";
    public static final String GALLERY_COLUMN_URL = "gallery_url";
    String galleryTableSql = "create table " + TABLE_GALLERY + " (" +
            GP_AD_COLUMN_ID + " integer primary key NOT NULL, " +
            GALLERY_COLUMN_PAGE_ID + " integer," +
            GALLERY_COLUMN_TITLE + " text," +
            GALLERY_COLUMN_AD_ID + " text," +
            GALLERY_COLUMN_URL + " text" +
            ")";

    /**
     * The file is opened or created lazily, on the first getReadableDatabase or
     * getWritableDatabase call made by a method below.
     */
    public AdDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls this only when the file does not yet exist. All six tables start
        // empty, so the run status row appears only on the first setRunStatus call.
        sqLiteDatabase.execSQL(gpadTableSql);
        sqLiteDatabase.execSQL(runStatusTableSql);
        sqLiteDatabase.execSQL(likeLoveTableSql);
        sqLiteDatabase.execSQL(likeLovePageTableSql);
        sqLiteDatabase.execSQL(galleryTableSql);
        sqLiteDatabase.execSQL(searchTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every table is dropped before onCreate recreates them, so a version change discards all
        // stored ads, counts, gallery and search rows.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GP_ADS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_RUN_STATUS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKE_LOVE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKE_LOVE_PAGE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
        onCreate(sqLiteDatabase);
    }

    /**
     * Saves the entry only when no row matches its four ids. hint and imageUrl play no part in the
     * match, so an entry differing only in those is not saved.
     */
    public void saveSearchEntry(SearchEntry entry, SearchListener searchListener) {
        if (countSearchEntries(entry) <= 0) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SEARCH_COLUMN_DRAWER_ID, entry.drawerId);
            contentValues.put(SEARCH_COLUMN_ENTRY_ID, entry.entryId);
            contentValues.put(SEARCH_COLUMN_PAGE_SECTION_ID, entry.pageSectionId);
            contentValues.put(SEARCH_COLUMN_HINT, entry.hint);
            contentValues.put(SEARCH_COLUMN_PAGE_ID, entry.pageId);
            contentValues.put(SEARCH_COLUMN_IMAGE, entry.imageUrl);
            try {
                // No id is supplied, so each save adds a new row. The listener, when there is one,
                // is called only when the insert does not throw.
                database.insertWithOnConflict(TABLE_SEARCH, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                if (searchListener != null)
                    searchListener.onEntrySaved(entry);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * The ids are concatenated unquoted into the SQL, which works because they are numbers.
     * getCount gives the number of matching rows whatever the cursor position, so the result is 0
     * when nothing matches.
     */
    private int countSearchEntries(SearchEntry entry) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_SEARCH + " where "
                + SEARCH_COLUMN_DRAWER_ID + " = " + entry.drawerId + " AND "
                + SEARCH_COLUMN_ENTRY_ID + " = " + entry.entryId + " AND "
                + SEARCH_COLUMN_PAGE_SECTION_ID + " = " + entry.pageSectionId + " AND "
                + SEARCH_COLUMN_PAGE_ID + " = " + entry.pageId, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns a raw List of SearchEntry in the order SQLite returns them, and an empty list when
     * the table has no rows.
     */
    public List listSearchEntries() {
        List list = new ArrayList();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_SEARCH, null);
        cursor.moveToFirst();
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
        // The other readers in this class rely on the same pattern.
        while (cursor.isAfterLast() == false) {
            SearchEntry searchEntry = new SearchEntry();
            searchEntry.drawerId = cursor.getInt(cursor.getColumnIndex(SEARCH_COLUMN_DRAWER_ID));
            searchEntry.entryId = cursor.getInt(cursor.getColumnIndex(SEARCH_COLUMN_ENTRY_ID));
            searchEntry.pageId = cursor.getInt(cursor.getColumnIndex(SEARCH_COLUMN_PAGE_ID));
            searchEntry.pageSectionId = cursor.getInt(cursor.getColumnIndex(SEARCH_COLUMN_PAGE_SECTION_ID));
            searchEntry.hint = cursor.getString(cursor.getColumnIndex(SEARCH_COLUMN_HINT));
            searchEntry.imageUrl = cursor.getString(cursor.getColumnIndex(SEARCH_COLUMN_IMAGE));
            list.add(searchEntry);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true only when a new row is inserted. It returns false when a stored url already
     * matches, or when the query or insert throws.
     */
    public boolean saveGalleryItem(String title, String url, long entryPageSectionId, String
            adId) {
        try {
            // The match is a LIKE with the url wrapped in %, so any stored url that contains the
            // new one counts as a duplicate. For example, with "cat/a.png" stored, saving "a.png"
            // finds 1 row and inserts nothing. Any % or _ inside url also acts as a wildcard.
            Cursor cursor = this.getReadableDatabase().rawQuery("select * from "
                    + TABLE_GALLERY + " where "
                    + GALLERY_COLUMN_URL + " like ?", new String[]{"%" + url + "%"});
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();
            if (count <= 0) {
                SQLiteDatabase database = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(GALLERY_COLUMN_URL, url);
                contentValues.put(GALLERY_COLUMN_AD_ID, adId);
                contentValues.put(GALLERY_COLUMN_TITLE, title);
                contentValues.put(GALLERY_COLUMN_PAGE_ID, entryPageSectionId);
                // insertOrThrow raises on failure. The catch below turns that into a false result.
                database.insertOrThrow(TABLE_GALLERY, null, contentValues);
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return false;
    }

    /**
     * Reads col from the first row the query returns. With no ORDER BY that is whichever row
     * SQLite yields first, and the result is 0 while the table is still empty.
     */
    public int getRunStatus(String col) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_RUN_STATUS + " limit 1", null);
        cursor.moveToFirst();
        int val = 0;
        while (cursor.isAfterLast() == false) {
            val = (cursor.getInt(cursor.getColumnIndex(col)));
            cursor.moveToNext();
        }
        cursor.close();
        return val;
    }

    public void setRunStatusInt(String col, int val) {
        // Only the row with id 0 is updated. If no such row exists yet, it is inserted with this
        // value.
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col, val);
        // update returns the number of rows changed. 0 means there is no row with id 0 yet, so the
        // insert that follows creates it holding only id and this column, with the other columns
        // null.
        if (database.update(TABLE_RUN_STATUS, contentValues, "id = 0", null) == 0) {
            contentValues.put(GP_AD_COLUMN_ID, 0);
            database.insert(TABLE_RUN_STATUS, null, contentValues);
        }
    }

    /**
     * The same update-then-insert step as setRunStatusInt, storing a string. For example, it can
     * write the last notification time into that text column.
     */
    public void setRunStatusText(String col, String val) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col, val);
        if (database.update(TABLE_RUN_STATUS, contentValues, "id = 0", null) == 0) {
            contentValues.put(GP_AD_COLUMN_ID, 0);
            database.insert(TABLE_RUN_STATUS, null, contentValues);
        }
    }

    /**
     * Replaces any earlier row with the same ad id, so each ad keeps one pair of counts. It
     * returns true even when the insert throws.
     */
    public boolean saveLikeLove(int adId, int likeCount, int loveCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(GP_AD_COLUMN_ID, adId);
        // likeCount goes to the love column and loveCount to the like column. getLikeLove reads
        // love first, so saveLikeLove(7, 3, 5) stores love=3, like=5 and reads back as Pair(3, 5),
        // matching the argument order.
        contentValues.put(LIKE_LOVE_COLUMN_LIKE, loveCount);
        contentValues.put(LIKE_LOVE_COLUMN_LOVE, likeCount);
        try {
            database.insertWithOnConflict(TABLE_LIKE_LOVE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Like saveLikeLove, this stores likeCount under the love column and loveCount under the like
     * column, replaces on id, and always returns true.
     */
    public boolean saveLikeLovePage(int entryId, int pageSectionId, int likeCount, int loveCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(GP_AD_COLUMN_ID, entryId);
        contentValues.put(LIKE_LOVE_PAGE_SECTION_ID, pageSectionId);
        contentValues.put(LIKE_LOVE_COLUMN_LIKE, loveCount);
        contentValues.put(LIKE_LOVE_COLUMN_LOVE, likeCount);
        try {
            database.insertWithOnConflict(TABLE_LIKE_LOVE_PAGE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Returns null when the ad has no row. Otherwise it returns a Pair whose first value comes
     * from the love column and whose second comes from the like column.
     */
    public Pair getLikeLove(int adId) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_LIKE_LOVE + " WHERE " + GP_AD_COLUMN_ID + " = " + adId, null);
        cursor.moveToFirst();
        Pair likeLove = null;
        while (cursor.isAfterLast() == false) {
            likeLove = new Pair(
                    cursor.getInt(cursor.getColumnIndex(LIKE_LOVE_COLUMN_LOVE)),
                    cursor.getInt(cursor.getColumnIndex(LIKE_LOVE_COLUMN_LIKE)));
            cursor.moveToNext();
        }
        cursor.close();

        return likeLove;
    }


    /**
     * CONFLICT_REPLACE can only act on an id clash, and no id is supplied, so every call adds a
     * new row, even for an ad already stored. The result is true even when the insert throws.
     */
    public boolean saveGpAd(String time, int breaking, int
            priority, int styte, String size, String appName, String des, String
                                    appLink, String imageUrl, int gallery, int back) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(GP_AD_COLUMN_TIME, time);
        contentValues.put(GP_AD_COLUMN_BREAK, breaking);
        contentValues.put(GP_AD_COLUMN_PRIORITY, priority);
        contentValues.put(GP_AD_COLUMN_STYTLE, styte);
        contentValues.put(GP_AD_COLUMN_SIZE, size);
        contentValues.put(GP_AD_COLUMN_APP_NAME, appName);
        contentValues.put(GP_AD_COLUMN_MESSAGE, des);
        contentValues.put(GP_AD_COLUMN_PAKGAGE, appLink);
        contentValues.put(GP_AD_COLUMN_ICON, imageUrl);
        contentValues.put(GP_AD_COLUMN_GALLERY, gallery);
        contentValues.put(GP_AD_COLUMN_BACK, back);
        try {
            LogUtils.log(this, "gpAd inserting");
            database.insertWithOnConflict(TABLE_GP_ADS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            LogUtils.log(this, "gpAd insertion complete");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Returns ads with priority 0 that are not breaking, in table order, or an empty list when
     * there are none.
     */
    public ArrayList<AdItem> getPriorityZeroAds() {
        ArrayList<AdItem> adItems = new ArrayList();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_GP_ADS + " WHERE " + GP_AD_COLUMN_PRIORITY + " = 0 and " + GP_AD_COLUMN_BREAK + " = 0", null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            AdItem adItem = new AdItem();
            // The stored text is parsed as a long here, so a missing time throws before the item
            // is added.
            adItem.time = Long.valueOf(cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_TIME)));
            adItem.breaking = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_BREAK)));
            adItem.priority = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_PRIORITY)));
            adItem.style = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_STYTLE)));
            adItem.size = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_SIZE)));
            adItem.message = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_MESSAGE)));
            adItem.appName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_APP_NAME)));
            adItem.iconUrl = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_ICON)));
            adItem.packageName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_PAKGAGE)));
            adItem.gallery = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_GALLERY)));
            adItems.add(adItem);
            cursor.moveToNext();
        }
        cursor.close();
        return adItems;
    }

    /**
     * Same mapping as getPriorityZeroAds, filtered to priority 1 and breaking 0.
     */
    public ArrayList<AdItem> getPriorityOneAds() {
        ArrayList<AdItem> adItems = new ArrayList();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_GP_ADS + " WHERE " + GP_AD_COLUMN_PRIORITY + " = 1 and " + GP_AD_COLUMN_BREAK + " = 0", null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            AdItem adItem = new AdItem();
            adItem.time = (Long.valueOf(cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_TIME))));
            adItem.breaking = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_BREAK)));
            adItem.priority = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_PRIORITY)));
            adItem.style = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_STYTLE)));
            adItem.size = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_SIZE)));
            adItem.message = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_MESSAGE)));
            adItem.appName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_APP_NAME)));
            adItem.iconUrl = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_ICON)));
            adItem.packageName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_PAKGAGE)));
            adItem.gallery = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_GALLERY)));
            adItems.add(adItem);
            cursor.moveToNext();
        }
        cursor.close();
        return adItems;
    }

    /**
     * Selects rows flagged back = 1 with no filter on priority or breaking. The back value itself
     * is not copied into the AdItem.
     */
    public ArrayList<AdItem> getBackAds() {
        ArrayList<AdItem> adItems = new ArrayList();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_GP_ADS + " WHERE " + GP_AD_COLUMN_BACK + " = 1", null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            AdItem adItem = new AdItem();
            adItem.time = (Long.valueOf(cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_TIME))));
            adItem.breaking = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_BREAK)));
            adItem.priority = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_PRIORITY)));
            adItem.style = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_STYTLE)));
            adItem.size = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_SIZE)));
            adItem.message = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_MESSAGE)));
            adItem.appName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_APP_NAME)));
            adItem.iconUrl = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_ICON)));
            adItem.packageName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_PAKGAGE)));
            adItem.gallery = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_GALLERY)));
            adItems.add(adItem);
            cursor.moveToNext();
        }
        cursor.close();
        return adItems;
    }

    /**
     * Counts every ad row, including breaking ones and rows of any priority.
     */
    public int countGpAds() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_GP_ADS, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns null when there are no ads. time is a text column, so the ordering follows numeric
     * order only while all stored times have the same number of digits.
     */
    public String getLatestAdTime() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_GP_ADS + " order by "
                + GP_AD_COLUMN_TIME + " desc limit 1", null);
        String time = null;
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            time = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_TIME)));
            cursor.moveToNext();
        }
        cursor.close();
        return time;
    }

    /**
     * Returns a raw List of AdItem covering every ad row, whatever its priority, breaking or back
     * value. It returns an empty list when the table has no rows.
     */
    public List getAllAds() {
        List list = new ArrayList();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + TABLE_GP_ADS, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            AdItem adItem = new AdItem();
            adItem.time = Long.valueOf(cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_TIME)));
            adItem.breaking = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_BREAK)));
            adItem.priority = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_PRIORITY)));
            adItem.style = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_STYTLE)));
            adItem.size = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_SIZE)));
            adItem.message = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_MESSAGE)));
            adItem.appName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_APP_NAME)));
            adItem.iconUrl = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_ICON)));
            adItem.gallery = (cursor.getInt(cursor.getColumnIndex(GP_AD_COLUMN_GALLERY)));
            adItem.packageName = (cursor.getString(cursor.getColumnIndex(GP_AD_COLUMN_PAKGAGE)));
            list.add(adItem);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

}

package com.zenmevo.retrofit.model;

/**
 * One house ad of the server's list, as stored in table_gpad.
 */
public final class AdItem {

    public Long time;
    public int breaking;
    public int priority;
    public int style;
    public String size;
    public String message;
    public String appName;
    public String iconUrl;
    public int gallery;
    public String packageName;
}

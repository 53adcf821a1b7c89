package com.brisalix.harakatpad.browser;

/** One visited or bookmarked page, kept as JSON by FurlGsonManag (also named entries.HistoryEntry). */
public class FurlItem {
    public String url;
    public String title;
    public String date;
    public String extra;

    public FurlItem(String url, String title, String date, String extra) {
        this.url = url;
        this.title = title;
        this.date = date;
        this.extra = extra;
    }
}

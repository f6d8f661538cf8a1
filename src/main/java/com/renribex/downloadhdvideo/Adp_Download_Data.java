/*
 * Holds a download entry's URL and title, plus either a numeric id or an original URL, depending
 * on the constructor used. The field that is not set stays 0 or null.
 */
package com.renribex.downloadhdvideo;

public class Adp_Download_Data {
    private int id;
    private String url;
    private String title;
    private String original_url;

    public Adp_Download_Data(int id , String url , String title){
        this.id = id;
        this. url = url;
        this.title = title;
    }

    public Adp_Download_Data(String url , String title , String orginal){
        this. url = url;
        this.title = title;
        this.original_url = orginal;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}

/*
 * Holds one file row for Adp_Data_List: its path (stored as url), its display title and a
 * last-modified number, of which the adapter uses at most the first 10 digits as seconds.
 */
package com.renribex.downloadhdvideo;

class Adp_Data_List_map {
    private String url;
    private String title;
    private Long lastModifed;

    Adp_Data_List_map(String url, String title, Long lastModifed) {
        this.url = url;
        this.title = title;
        this.lastModifed = lastModifed;
    }


    public String getFilePath() {
        return url;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public String getTitle() {
        return title;
    }

    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }
}

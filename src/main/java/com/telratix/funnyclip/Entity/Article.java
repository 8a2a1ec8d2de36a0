package com.telratix.funnyclip.Entity;

/**
 * One item of a list page: its page link, title, view count and thumbnail.
 */
public class Article {
    private final String url;
    private final String title;
    private final int numLike;
    private final String picUrl;

    public Article(String url, String title, int numLike, String picUrl) {
        this.url = url;
        this.title = title;
        this.numLike = numLike;
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getNumLike() {
        return numLike;
    }

    public String getPicUrl() {
        return picUrl;
    }
}

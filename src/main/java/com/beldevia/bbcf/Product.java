package com.beldevia.bbcf;

/**
 * One news row as read from the feed: id, title, source key, date and the picture folder.
 */
public class Product {
    private Integer id;
    private String title;
    private String src;
    private String date;
    private String image;

    public Product(Integer id, String title, String src, String date, String image) {
        this.id = id;
        this.title = title;
        this.src = src;
        this.date = date;
        this.image = image;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}

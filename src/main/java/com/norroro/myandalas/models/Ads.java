/*
 * Holds one advert's id, image and title as strings, filled by ProductFragment's parser. getId is
 * read when an advert is tapped.
 */
package com.norroro.myandalas.models;

/**
 * A product advert as the product list shows it.
 */
public class Ads {
    String id;
    String image;
    String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds a promotion or event row as five text fields, with getters and setters that only copy
 * values in and out and check nothing.
 */
package com.norroro.myandalas.models;

/**
 * A point promotion or event as a list shows it; the title is set through setName.
 */
public class Promotion {
    String id;
    String image;
    String title;
    /**
     * Kept as text, so the amount is shown as received and any arithmetic on it needs parsing
     * first.
     */
    String point;
    String date;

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

    public void setName(String title) {
        this.title = title;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Holds one points exchange as plain text fields for the history list: an image reference, a
 * title, a date and a point amount, each read and written through its own getter and setter.
 */
package com.norroro.myandalas.models;

/**
 * One points exchange in the member history.
 */
public class Exchange {
    String image;
    String title;
    String date;
    String point;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}

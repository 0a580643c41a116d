/*
 * Plain holder for a coupon's id, code, status, image and title, all as strings. Each setter
 * stores its argument unchanged, with no checks on any value. The title is read through getTitle
 * but written through setName, so code that fills a Coupon must call setName for the title to
 * appear.
 */
package com.norroro.myandalas.models;

/**
 * A member coupon; code and status hold their display labels, the title is set through setName.
 */
public class Coupon {
    String id;
    String code;
    String status;
    String image;
    String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    /**
     * Writes the same field that getTitle returns.
     */
    public void setName(String title) {
        this.title = title;
    }
}

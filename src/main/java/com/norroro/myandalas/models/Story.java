package com.norroro.myandalas.models;

/**
 * A success story as the story list shows it; the title is set through setName.
 */
public class Story {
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

    public void setName(String title) {
        this.title = title;
    }
}

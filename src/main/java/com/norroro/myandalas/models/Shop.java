/*
 * Holds one shop row as four text fields (an id, a picture reference, a name and an address), each
 * copied in and out by a getter and setter with no checks.
 */
package com.norroro.myandalas.models;

/**
 * A shop as the shop list shows it.
 */
public class Shop {
    String id;
    String picture;
    String name;
    String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

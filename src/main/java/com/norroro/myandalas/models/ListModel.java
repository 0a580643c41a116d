/*
 * Mutable holder for one list row with its name, point and date as text and an avatar id. The
 * fields are package-private, so same-package code may bypass the accessors. avatarID stays 0
 * until set.
 */
package com.norroro.myandalas.models;

public class ListModel {
    String listName;
    String listPoint;
    String listDate;
    int avatarID;

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListPoint() {
        return listPoint;
    }

    public void setListPoint(String listPoint) {
        this.listPoint = listPoint;
    }

    public String getListDate() {
        return listDate;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public int getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(int avatarID) {
        this.avatarID = avatarID;
    }
}

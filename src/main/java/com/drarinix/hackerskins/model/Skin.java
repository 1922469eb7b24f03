/*
 * Holds one entry: numeric id, skin file name and preview file name.
 */
package com.drarinix.hackerskins.model;

public class Skin {
    public int id;
    public String skin;
    public String preview;

    public String getId() {
        return id + skin + preview;
    }
}

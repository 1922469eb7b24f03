/*
 * A named group of skins from one asset subfolder; its list starts empty.
 */
package com.drarinix.hackerskins.model;

import java.util.ArrayList;

public class SkinsCollection {
    public String name;
    public ArrayList<Skin> skins;

    public SkinsCollection() {
        skins = new ArrayList<>();
    }
}

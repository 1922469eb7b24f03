/*
 * Operations the main screen provides: setting the title, toggling toolbar and gallery visibility,
 * and showing or saving skins.
 */
package com.drarinix.hackerskins.view;

public interface IMainActivity {
    public void setTitle(String title);

    public void showToolbar(int visibility);

    public void showGallery(int visibility);

    public void showSkin(int from, int id);

    public void showSkin(int from, int id, int position);

    public void showSkin(int from, String key);

    public void saveSkin(int from, int id, int position);

    public void showCollectionSkins(int position);
}

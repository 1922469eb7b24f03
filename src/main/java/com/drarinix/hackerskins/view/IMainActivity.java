package com.drarinix.hackerskins.view;

/**
 * In the showSkin and saveSkin overloads, the position parameters and the ids are passed through
 * as list indexes, matching Model.save.
 */
public interface IMainActivity {
    public void setTitle(String title);

    public void showToolbar(int icon);

    public void showGallery(int position);

    public void showSkin(int position, int id);

    public void showSkin(int position, int skinId, int collectionId);

    public void showSkin(int position, String path);

    public void saveSkin(int position, int id, int collection);

    public void showCollectionSkins(int position);
}

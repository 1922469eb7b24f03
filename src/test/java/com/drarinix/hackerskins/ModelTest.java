/*
 * Tests how Model pairs asset images into skins and collections, and how favourite keys map back
 * to preview URLs. freshModel builds a new Model and waits for it to finish loading. The second
 * test swaps in a fixed "skins" listing through the static fields of ShadowAssetListing and clears
 * them afterwards. The third test builds keys with Model's static formatters and resolves them on
 * getInstance.
 */
package com.drarinix.hackerskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.model.Skin;
import com.drarinix.hackerskins.model.SkinsCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /** A Model as a new start of the app makes it, loaded from the assets and the saved prefs. */
    static Model freshModel() throws Exception {
        // Calls the no-argument constructor through reflection, with access forced on, instead of
        // using getInstance.
        Constructor<Model> constructor = Model.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Model model = constructor.newInstance();
        // Polls every 10 ms until the loading flag clears, with no time limit, so the lists are
        // read only after that.
        while (model.loading.get()) {
            Thread.sleep(10);
        }
        return model;
    }

    @Test
    public void pairsEachPreviewWithItsFullSkinFile() throws Exception {
        Model model = freshModel();
        assertEquals(3, model.getSkins().size());
        Skin skin = model.getSkins().get(0);
        assertEquals(1, skin.id);
        assertEquals("1.png", skin.preview);
        assertEquals("1s.png", skin.skin);

        assertEquals(2, model.getCollections().size());
        SkinsCollection retro = model.getCollections().get(1);
        assertEquals("retro", retro.name);
        assertEquals(2, retro.skins.size());
        assertEquals("2.png", retro.skins.get(1).preview);
        assertEquals("2s.png", retro.skins.get(1).skin);
    }

    @Test
    public void numberedNameWithNoPreviewYetBecomesAnEntryOfItsOwn() throws Exception {
        // ShadowAssetListing returns this array for the "skins" folder instead of the real asset
        // entries.
        ShadowAssetListing.listingPath = "skins";
        ShadowAssetListing.listing = new String[]{"4s.png", "4.png", "5.png", "5s.png"};
        ArrayList<Skin> skins;
        try {
            skins = freshModel().getSkins();
        } finally {
            // Cleared in finally, so a failed load does not leave later tests with the fake
            // listing.
            ShadowAssetListing.listingPath = null;
        }
        // "4s.png" comes before any "4.png", so it becomes its own entry with a null skin, and
        // "4.png" then makes another. "5.png" followed by "5s.png" pairs into one entry, giving 3
        // entries.
        assertEquals(3, skins.size());
        assertEquals(4, skins.get(0).id);
        assertEquals("4s.png", skins.get(0).preview);
        assertNull(skins.get(0).skin);
        assertEquals("4.png", skins.get(1).preview);
        assertNull(skins.get(1).skin);
        assertEquals("5s.png", skins.get(2).skin);
    }

    @Test
    public void favouriteKeysGiveBackTheirPreviewPaths() {
        Skin skin = new Skin();
        skin.id = 5;
        skin.skin = "5s.png";
        skin.preview = "5.png";
        SkinsCollection neon = new SkinsCollection();
        neon.name = "neon";
        String skinKey = Model.formatSkinKey(skin);
        String collectionKey = Model.formatCollectionKey(neon, skin);
        assertEquals("5_5s.png_5.png", skinKey);
        assertEquals("c_neon_5_5s.png_5.png", collectionKey);
        Model model = Model.getInstance();
        assertEquals("file:///android_asset/skins/5.png", model.getFavoritesSkinPreviewPath(skinKey));
        assertEquals("file:///android_asset/collections/neon/5.png", model.getFavoritesSkinPreviewPath(collectionKey));
        // An empty key gives an empty path.
        assertEquals("", model.getFavoritesSkinPreviewPath(""));

        // The skin file name now holds an underscore, and the preview path must stay the same.
        skin.skin = "5_full.png";
        assertEquals("file:///android_asset/skins/5.png", model.getFavoritesSkinPreviewPath(Model.formatSkinKey(skin)));
        assertEquals("file:///android_asset/collections/neon/5.png",
                model.getFavoritesSkinPreviewPath(Model.formatCollectionKey(neon, skin)));
    }
}

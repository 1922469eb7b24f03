/*
 * Holds the app's skin catalog and favorites as a single instance whose constructor starts one
 * background thread and queues the asset scan on it. The scan builds Skin entries from the "skins"
 * asset folder and from each subfolder of "collections", restores favorites from Prefs as JSON,
 * then clears loading and broadcasts ACTION_LOADING_COMPLETE. Later favorite changes edit the map
 * under the instance lock and queue a save, and save() queues a copy of a skin asset to Downloads.
 * All queued work runs in order on that one thread, so copies and favorite saves posted during the
 * scan run after it.
 */
package com.drarinix.hackerskins.model;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarinix.hackerskins.SApp;
import com.drarinix.hackerskins.utils.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Model {

    public static final String ACTION_COPY_COMPLETE = "com.drarinix.hackerskins.COPY_COMPLETE";
    public static final String ACTION_LOADING_COMPLETE = "com.drarinix.hackerskins.LOADING_COMPLETE";
    public static final String ACTION_FAVORITES_UPDATED = "com.drarinix.hackerskins.FAVORITES_COMPLETE";

    /**
     * Created when the class is first used, which starts loading at that moment; SApp.getContext()
     * must already return a context by then.
     */
    private static final Model instance = new Model();
    /**
     * Stays true until the scan finishes; an IOException during the scan leaves it true and sends
     * no broadcast.
     */
    public AtomicBoolean loading = new AtomicBoolean(true);

    /**
     * Filled on the background thread, so it is complete only once loading is false.
     */
    private ArrayList<Skin> skins;
    /**
     * Keys are the strings built by formatSkinKey or formatCollectionKey; the scan replaces this
     * map with the one read from Prefs.
     */
    private HashMap<String, Skin> favorites;
    private ArrayList<SkinsCollection> collections;
    /**
     * Records whether the latest favorites change was an add; it is sent as the "add" extra of
     * ACTION_FAVORITES_UPDATED.
     */
    private AtomicBoolean addToFavorites;

    private static final String KEY_FAVORITES = "favorites";

    private Model() {
        skins = new ArrayList<>();
        favorites = new HashMap<>();
        collections = new ArrayList<>();
        addToFavorites = new AtomicBoolean(false);

        skinsHandlerThread.start();
        skinsHandler = new Handler(skinsHandlerThread.getLooper());
        // Instance initializers, including loadSkins and the thread field declared further down,
        // run before this body, so both exist here.
        skinsHandler.post(loadSkins);
    }

    /**
     * Returns the text before the first dot, e.g. "12.big.png" gives "12"; a name with no dot, or
     * an empty one, gives an empty result, and the scan then skips that file.
     */
    private String getName(String file) {
        String result = "";
        if (!TextUtils.isEmpty(file)) {
            int index = file.indexOf(".");
            if (index != -1) {
                result = file.substring(0, index);
            }
        }
        return result;
    }

    private Runnable loadSkins = new Runnable() {
        @Override
        public void run() {
            try {
                String[] skinsArray = SApp.getContext().getAssets().list("skins");
                if (skinsArray != null && skinsArray.length > 0) {
                    for (int i = 0; i < skinsArray.length; i++) {
                        Skin skin;
                        String name = getName(skinsArray[i]);
                        if (!TextUtils.isEmpty(name)) {
                            try {
                                // A name made only of digits, e.g. "5.png", starts a new entry
                                // with that file as its preview.
                                int id = Integer.parseInt(name);
                                skin = new Skin();
                                skin.id = id;
                                skin.preview = skinsArray[i];
                                skins.add(skin);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                // Otherwise only the digits are kept, e.g. "5a" gives 5, and the
                                // file becomes the skin of an earlier entry with that id; with no
                                // such entry it starts a new one as its preview, so pairing
                                // depends on listing order. A name with no digits is ignored.
                                name = name.replaceAll("[^0-9]", "");
                                if (!TextUtils.isEmpty(name)) {
                                    int id = Integer.parseInt(name);
                                    skin = null;
                                    for (int j = 0; j < skins.size(); j++) {
                                        if (skins.get(j).id == id) {
                                            skin = skins.get(j);
                                            skin.skin = skinsArray[i];
                                            break;
                                        }
                                    }
                                    if (skin == null) {
                                        skin = new Skin();
                                        skin.id = id;
                                        skin.preview = skinsArray[i];
                                        skins.add(skin);
                                    }
                                }
                            }

                        }
                    }
                }

                // Load favorites
                favorites = new Gson().fromJson(
                        Prefs.getInstance().loadString(KEY_FAVORITES),
                        new TypeToken<HashMap<String, Skin>>() {
                        }.getType());
                // fromJson can yield null; an empty map keeps later put, remove and containsKey
                // calls from failing.
                if (favorites == null) {
                    favorites = new HashMap<>();
                }

                // Collections
                String[] collectionsArray = SApp.getContext().getAssets().list("collections");
                if (collectionsArray != null && collectionsArray.length > 0) {
                    for (int i = 0; i < collectionsArray.length; i++) {
                        // Each subfolder becomes one collection named after the folder, and its
                        // files are paired by the same digit rule as above, within that collection
                        // only.
                        SkinsCollection collection = new SkinsCollection();
                        collection.name = collectionsArray[i];

                        String[] collectionListArray = SApp.getContext().getAssets().list("collections/" + collectionsArray[i]);
                        if (collectionListArray != null && collectionListArray.length > 0) {
                            for (int j = 0; j < collectionListArray.length; j++) {
                                Skin skin;
                                String name = getName(collectionListArray[j]);
                                if (!TextUtils.isEmpty(name)) {
                                    try {
                                        int id = Integer.parseInt(name);
                                        skin = new Skin();
                                        skin.id = id;
                                        skin.preview = collectionListArray[j];
                                        collection.skins.add(skin);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        name = name.replaceAll("[^0-9]", "");
                                        if (!TextUtils.isEmpty(name)) {
                                            int id = Integer.parseInt(name);
                                            skin = null;
                                            for (int k = 0; k < collection.skins.size(); k++) {
                                                if (collection.skins.get(k).id == id) {
                                                    skin = collection.skins.get(k);
                                                    skin.skin = collectionListArray[j];
                                                    break;
                                                }
                                            }
                                            if (skin == null) {
                                                skin = new Skin();
                                                skin.id = id;
                                                skin.preview = collectionListArray[j];
                                                collection.skins.add(skin);
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        collections.add(collection);
                    }
                }

                // Set just before the broadcast, so a receiver already sees loading as false.
                loading.set(false);

                Intent intent = new Intent();
                intent.setAction(ACTION_LOADING_COMPLETE);
                SApp.getContext().sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the background thread after each change; only serialization holds the lock, and the
     * write to Prefs, which blocks on commit(), happens outside it.
     */
    private Runnable updateFavorites = new Runnable() {
        @Override
        public void run() {
            String json;
            synchronized (Model.this) {
                json = new Gson().toJson(favorites);
            }
            Prefs.getInstance().saveString(KEY_FAVORITES, json);

            Intent intent = new Intent();
            // Read when this runs, not when it was queued, so after an add followed quickly by a
            // remove both broadcasts can report false.
            intent.putExtra("add", addToFavorites.get());
            intent.setAction(ACTION_FAVORITES_UPDATED);
            SApp.getContext().sendBroadcast(intent);
        }
    };

    public static Model getInstance() {
        return instance;
    }

    /**
     * Returns the live list itself; it stays empty until the scan adds to it.
     */
    public ArrayList<Skin> getSkins() {
        return skins;
    }

    public HashMap<String, Skin> getFavorites() {
        return favorites;
    }

    public ArrayList<SkinsCollection> getCollections() {
        return collections;
    }


    /**
     * CopyRunnable uses skinId as an index into getSkins(), not as a value compared with Skin.id.
     */
    public void save(int skinId) {
        skinsHandler.post(new CopyRunnable(skinId));
    }

    /**
     * collectionId indexes getCollections() and skinId indexes that collection's skins list.
     */
    public void save(int collectionId, int skinId) {
        skinsHandler.post(new CopyRunnable(collectionId, skinId));
    }

    /**
     * The map is changed on the caller's thread, but the JSON is serialized later on the handler
     * thread; both hold the Model's lock.
     */
    public synchronized void addToFavorites(SkinsCollection collection, Skin skin) {
        // Set before posting so the queued save reports this change as an add.
        addToFavorites.set(true);
        // An equal key replaces the stored Skin, so adding the same skin twice keeps one entry.
        favorites.put(formatCollectionKey(collection, skin), skin);
        skinsHandler.post(updateFavorites);
    }

    public synchronized void addToFavorites(Skin skin) {
        addToFavorites.set(true);
        favorites.put(formatSkinKey(skin), skin);
        skinsHandler.post(updateFavorites);
    }

    public synchronized void removeFromFavorites(String key) {
        // Removing an absent key still saves and broadcasts.
        addToFavorites.set(false);
        favorites.remove(key);
        skinsHandler.post(updateFavorites);
    }

    /**
     * Expects a key built by formatSkinKey or formatCollectionKey from the same fields.
     */
    public boolean inFavorites(String key) {
        return favorites.containsKey(key);
    }

    /**
     * Keys are split on "_" in getFavoritesSkinPreviewPath, which reads the preview from the last
     * field. A collection name or a preview containing "_" moves the fields out of place.
     */
    public static String formatCollectionKey(SkinsCollection c, Skin s) {
        // Locale.US keeps %d in ASCII digits so keys match across locales. Example: name "neo", id
        // 5, skin "5a.png", preview "5.png" gives "c_neo_5_5a.png_5.png"; a null field is written
        // as "null".
        return String.format(Locale.US, "c_%s_%d_%s_%s", c.name, s.id, s.skin, s.preview);
    }

    public static String formatSkinKey(Skin skin) {
        // Same fields without the collection: the skin above gives "5_5a.png_5.png", whose first
        // part is the id and so never "c".
        return String.format(Locale.US, "%d_%s_%s", skin.id, skin.skin, skin.preview);
    }


    /**
     * Rebuilds an asset URL from a key. For a collection key "c_neo_5_a.png_5.png", it uses part 1
     * ("neo") and the last part ("5.png"). For a plain key "5_a.png_5.png", it uses the last part.
     */
    public String getFavoritesSkinPreviewPath(String key) {
        // A null or empty key returns an empty string.
        if (!TextUtils.isEmpty(key)) {
            String[] array = key.split("_");
            if (array[0].equals("c")) {
                // Only %s is formatted, so the default locale does not change the result.
                return String.format(Locale.getDefault(), "file:///android_asset/collections/%s/%s", array[1], array[array.length - 1]);
            } else {
                return String.format(Locale.getDefault(), "file:///android_asset/skins/%s", array[array.length - 1]);
            }
        }
        return "";
    }

    /**
     * One thread serves the scan, favorite saves and copies, so none of them run at the same time.
     */
    private HandlerThread skinsHandlerThread = new HandlerThread("skinsHandlerThread");
    private Handler skinsHandler;

    /**
     * Copies one entry's skin file, not its preview, from assets to the public Downloads folder
     * under the same name, then registers it with MediaStore.
     */
    class CopyRunnable implements Runnable {

        private int id;
        /**
         * A value of -1 means id indexes the top-level skins list; otherwise id indexes
         * collections and position indexes that collection's skins.
         */
        private int position = -1;

        public CopyRunnable(int id) {
            this.id = id;
        }

        public CopyRunnable(int id, int position) {
            this.id = id;
            this.position = position;
        }

        @Override
        public void run() {
            try {
                InputStream input;
                // Open input stream
                if (position == -1) {
                    input = SApp.getContext().getAssets().open("skins/" + skins.get(id).skin);
                } else {
                    input = SApp.getContext().getAssets().open("collections/"
                            + collections.get(id).name + "/"
                            + collections.get(id).skins.get(position).skin);
                }

                // Open output stream
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS),
                        position == -1 ? skins.get(id).skin : collections.get(id).skins.get(position).skin);
                // FileOutputStream replaces any existing file of the same name in Downloads.
                OutputStream output = new FileOutputStream(file);

                // Copy file
                byte[] buffer = new byte[256];
                int length;
                // Copies in 256-byte chunks until read returns -1 at the end of the asset.
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }

                // Close files
                input.close();
                output.flush();
                output.close();

                // Store image in Gallery
                ContentValues image = new ContentValues();
                // The row points the gallery at the written file by absolute path, marks it as PNG
                // and dates it now.
                image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                SApp.getContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                // Send broadcast
                Intent intent = new Intent();
                // Reached only after the file and the MediaStore row are written; an IOException
                // before this prints the trace and sends nothing.
                intent.setAction(ACTION_COPY_COMPLETE);
                SApp.getContext().sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

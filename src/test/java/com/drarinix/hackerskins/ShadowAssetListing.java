package com.drarinix.hackerskins;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * The host's part, named in robolectric.properties: Android lists the direct entries of an asset
 * folder, and Robolectric's listing gives the files below its subfolders too ("neon/1.png" for
 * "neon"). A test may set {@link #listing} to list a folder of its own.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetListing extends ShadowArscAssetManager14 {

    public static String listingPath;
    public static String[] listing;

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        if (path.equals(listingPath)) {
            return listing;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}

/*
 * Replaces Robolectric's AssetManager shadow with one whose directory listing keeps only the first
 * path segment of each entry, without duplicates and in first-seen order. The picker always
 * selects this class, and minSdk restricts it to SDK 35 and up. All other behaviour is inherited
 * from the stock shadow.
 */
package com.dalvilin.divinationtreasure;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.ShadowPicker;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric lists every file below an asset folder ("1001/1001.html"), where Android lists its
 * direct children ("1001"). This keeps Robolectric's asset manager and lists as Android does.
 */
@Implements(value = AssetManager.class, minSdk = 35, shadowPicker = AssetListShadow.Picker.class)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed through unchanged.
        if (names == null)
            return null;
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String name : names)
            children.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        return children.toArray(new String[0]);
    }

    public static class Picker implements ShadowPicker<AssetListShadow> {
        @Override
        public Class<? extends AssetListShadow> pickShadowClass() {
            return AssetListShadow.class;
        }
    }
}

/*
 * Process-wide cache of typefaces keyed by asset path, so each font file is read from the assets
 * once.
 */
package com.zalrelor.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces loaded from the assets, each created once and then served from the cache.
 */
public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        // Lookup and insert share one lock, so two threads cannot both create a font; a failed
        // load returns null and is not cached, so the next call tries again.
        synchronized (cache) {
            Typeface t = cache.get(assetPath);
            if (t == null) {
                try {
                    t = Typeface.createFromAsset(c.getAssets(), assetPath);
                } catch (Exception e) {
                    return null;
                }
                cache.put(assetPath, t);
            }
            return t;
        }
    }
}

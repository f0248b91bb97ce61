/*
 * Stand-in for Unity Ads 3, an ad service that is not rebuilt here: only the members that the app
 * calls.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    protected final Map<String, Object> entries = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    /**
     * The stand-in has no ad server to send the entries to.
     */
    public void commit() {
    }
}

/*
 * Wraps Uri.Builder so callers can chain a path and query parameters, then take the finished URL
 * string from toString.
 */
package com.pelnenix.bearing.client.global.service;

import android.net.Uri;

/**
 * Builds the app's nx:// URLs.
 */
public class CompassUriBuilder {
    private final Uri.Builder builder = new Uri.Builder();

    public CompassUriBuilder encodedPath(String path) {
        // The path is used as given, already encoded, while appendQueryParameter encodes each key
        // and value.
        builder.encodedPath(path);
        return this;
    }

    public CompassUriBuilder appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }
}

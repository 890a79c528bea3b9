package com.pelnenix.bearing.client.util.resource;

/**
 * Resolves the address that an image is loaded from.
 */
public class BucketUtil {
    /** The address Glide loads for an image URL; a plain URL is loaded as it is. */
    public static String parseBucketFlag(String url) {
        // Every input, null included, is returned unchanged.
        return url;
    }
}

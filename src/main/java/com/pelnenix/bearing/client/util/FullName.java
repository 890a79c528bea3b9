/*
 * Formats a person's name from first, middle and last parts. toString walks the parts in that
 * order and skips null or empty ones. In the full format it joins the parts with single spaces and
 * adds the suffix; in the initials format it joins one upper-case letter per part.
 */
package com.pelnenix.bearing.client.util;

import android.text.TextUtils;

/**
 * A person's name: toString gives the full name with its suffix, or the initials for FORMAT_INITIALS.
 * Empty parts are left out.
 */
public class FullName {
    private static final int FORMAT_FULL = 0;
    /**
     * Only compared against in toString; the two-argument-plus-format constructor takes it, while
     * the suffix constructor always uses the full format.
     */
    public static final int FORMAT_INITIALS = 202;

    private final String[] parts;
    private final String suffix;
    private final int format;

    public FullName(String first, String last, String middle, int format) {
        this(first, last, middle, null, format);
    }

    public FullName(String first, String last, String middle, String suffix) {
        this(first, last, middle, suffix, FORMAT_FULL);
    }

    private FullName(String first, String last, String middle, String suffix, int format) {
        // Kept in display order first, middle, last, although the constructors take last before
        // middle.
        this.parts = new String[] {first, middle, last};
        this.suffix = suffix;
        this.format = format;
    }

    @Override
    public String toString() {
        StringBuilder name = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (format == FORMAT_INITIALS) {
                    // Takes the first letter after trimming: for example "ann" and "Lee" give
                    // "AL".
                    name.append(Character.toUpperCase(part.trim().charAt(0)));
                } else {
                    // A space goes only between parts: "Ann", null, "Lee" gives "Ann Lee".
                    name.append(name.length() > 0 ? " " : "").append(part.trim());
                }
            }
        }
        // Initials never include the suffix. In the full format, suffix "Jr" turns "Ann Lee" into
        // "Ann Lee Jr".
        if (format != FORMAT_INITIALS && !TextUtils.isEmpty(suffix)) {
            name.append(name.length() > 0 ? " " : "").append(suffix.trim());
        }
        return name.toString();
    }
}

package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Turns the app's nx:// URLs into Intents for its own screens.
 */
public class IntentBuilder {
    /** The Intent that opens, inside this app, the screen that declares the URL's scheme and host. */
    public Intent buildBaseActivityIntentFromNxUrl(Context context, String nxUrl) {
        // setPackage limits resolution to this app, so no other app's activity can take the URL.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(nxUrl)).setPackage(context.getPackageName());
    }
}

/*
 * A Glide image view target that sets a colour filter on each drawable it receives when tint is
 * true, before the parent shows it. With tint false it behaves exactly like the parent.
 */
package com.pelnenix.view.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Shows a loaded drawable, tinted with the given colour resource when tinting is on.
 */
public class TintableGlideDrawableImageViewTarget extends GlideDrawableImageViewTarget {
    private final boolean tint;
    private final int colorRes;

    public TintableGlideDrawableImageViewTarget(ImageView view, boolean tint, int colorRes) {
        super(view);
        this.tint = tint;
        this.colorRes = colorRes;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        if (tint) {
            // SRC_IN keeps the drawable's alpha and replaces its colours with the resolved colour.
            // The filter has to be set before super.onResourceReady displays the drawable.
            resource.setColorFilter(getView().getResources().getColor(colorRes, null), PorterDuff.Mode.SRC_IN);
        }
        super.onResourceReady(resource, animation);
    }
}

/*
 * Stacks three children in one FrameLayout: an image that fills the frame, then initials text and
 * a progress bar centred over it. Later children draw on top of earlier ones. The layout only
 * builds the views and hands them out, so callers decide through the getters which ones show.
 */
package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A person's avatar: their image, their initials, or a progress bar while the image loads.
 */
public class PersonAvatarPendingImageLayout extends FrameLayout {
    private final TextView initialsTextView;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    public PersonAvatarPendingImageLayout(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. attrs is null when the view is built from code, as the
     * one-argument constructor does.
     */
    public PersonAvatarPendingImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialsTextView = new TextView(context);
        initialsTextView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        LayoutParams centered = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Added first, so the initials and the progress bar draw above the image.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(initialsTextView, centered);
        addView(progressBar, new LayoutParams(centered));
    }

    public TextView getInitialsTextView() {
        return initialsTextView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getImageView() {
        return imageView;
    }
}

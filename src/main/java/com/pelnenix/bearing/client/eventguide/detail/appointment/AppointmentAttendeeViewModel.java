/*
 * Binds one appointment attendee to its row view through a wrapper around an AppointmentAttendee,
 * plus static helpers that fill avatar and state views. The instance methods serve per-row
 * bindings: they hide empty text and open the attendee's detail screen. loadAvatarImage and
 * loadAppointmentState take their target views as arguments and only change visibility, text and
 * images on them.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.eventguide.detail.model.AppointmentAttendee;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.util.resource.BucketUtil;
import com.pelnenix.view.PersonAvatarPendingImageLayout;
import com.pelnenix.view.util.TintableGlideDrawableImageViewTarget;

public class AppointmentAttendeeViewModel {
    /**
     * Set by newInstance and read by showDetailPage, so it must be non-null before a click reaches
     * that method.
     */
    public AppointmentAttendee attendee;

    public static AppointmentAttendeeViewModel newInstance(AppointmentAttendee attendee) {
        AppointmentAttendeeViewModel model = new AppointmentAttendeeViewModel();
        model.attendee = attendee;
        return model;
    }

    /**
     * Null or empty text gives GONE, so the view takes no layout space; any other text gives
     * VISIBLE.
     */
    public int getTextViewVisibility(String text) {
        return (TextUtils.isEmpty(text)) ? View.GONE : View.VISIBLE;
    }

    /**
     * Does nothing when the attendee has no detail URL. AppointmentDataModel only sets one for
     * attendees visible on the attendee list, so other rows do not open a detail screen. Otherwise
     * the URL becomes an activity intent, started from the view's context.
     */
    public void showDetailPage(View view) {
        if (!TextUtils.isEmpty(attendee.getDetailUrl())) {
            Context context = view.getContext();
            IntentBuilder intentBuilder = new IntentBuilder();
            context.startActivity(intentBuilder.buildBaseActivityIntentFromNxUrl(context, attendee.getDetailUrl()));
        }
    }

    /**
     * Method which manages the behavior of showing/hiding the attendee image/initials
     */
    public static void loadAvatarImage(PersonAvatarPendingImageLayout avatarLayout, String avatarUrl, String initials) {
        // A non-empty URL other than this one fixed URL is loaded as an image. The fixed URL is
        // handled like a missing one and falls through to the initials or the bundled default
        // avatar.
        if(!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals("https://accounts.vendor.example/assets/user-profiles/avatar.png")){
            avatarLayout.getInitialsTextView().setVisibility(View.GONE);
            avatarLayout.getProgressBar().setVisibility(View.VISIBLE);
            avatarLayout.getImageView().setVisibility(View.VISIBLE);

            // Glide loads asynchronously into the image view with a cross-fade. The URL goes
            // through BucketUtil.parseBucketFlag first, and the target is tinted with the medium
            // grey colour resource.
            Glide.with(avatarLayout.getImageView().getContext())
                    .load(BucketUtil.parseBucketFlag(avatarUrl))
                    .crossFade()
                    .into(new TintableGlideDrawableImageViewTarget(avatarLayout.getImageView(), false, R.color.cc_medium_grey));

        }else{
            // The initials should take priority here
            if(!TextUtils.isEmpty(initials)){
                avatarLayout.getInitialsTextView().setText(initials);
                avatarLayout.getInitialsTextView().setVisibility(View.VISIBLE);
                avatarLayout.getProgressBar().setVisibility(View.GONE);
                avatarLayout.getImageView().setVisibility(View.GONE);
            }else{
                // With neither an image nor initials, the bundled round default avatar is shown
                // and the spinner is hidden.
                avatarLayout.getInitialsTextView().setVisibility(View.GONE);
                avatarLayout.getProgressBar().setVisibility(View.GONE);
                avatarLayout.getImageView().setVisibility(View.VISIBLE);
                avatarLayout.getImageView().setImageResource(com.pelnenix.bearing.R.drawable.default_avatar_round_big);
            }
        }
    }

    /**
     * Method to load accepted/pending/declined in the view
     */
    public static void loadAppointmentState(TextView textView, ScheduleItemInvitee.State state) {
        // A null state hides the label entirely.
        if (state == null) {
            textView.setVisibility(View.GONE);
        } else {
            // Each known state sets its label and a left-side icon. Any other value keeps the
            // previous text and icon but still makes the view visible below.
            switch (state) {
                case ACCEPTED:
                    textView.setText(com.pelnenix.bearing.R.string.universal_accepted);
                    textView.setCompoundDrawablesWithIntrinsicBounds(com.pelnenix.bearing.R.drawable.appointment_accepted, 0, 0, 0);
                    break;
                case PENDING:
                    textView.setText(com.pelnenix.bearing.R.string.universal_pending);
                    textView.setCompoundDrawablesWithIntrinsicBounds(com.pelnenix.bearing.R.drawable.appointment_pending, 0, 0, 0);
                    break;
                case DECLINED:
                    textView.setText(com.pelnenix.bearing.R.string.universal_declined);
                    textView.setCompoundDrawablesWithIntrinsicBounds(com.pelnenix.bearing.R.drawable.appointment_declined, 0, 0, 0);
                    break;
            }
            textView.setVisibility(View.VISIBLE);
        }
    }
}

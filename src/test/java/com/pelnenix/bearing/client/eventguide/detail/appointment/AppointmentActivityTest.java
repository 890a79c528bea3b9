/*
 * Checks the appointment screen against the stored appointment a1. It covers what the screen
 * shows, that Accept updates both the screen and the stored invitee row, and that a recreated
 * screen keeps its data after the table is emptied. It also covers which attendee rows open a
 * detail screen and how the avatar and state-label helpers set their views. setUp signs in, stores
 * a1 and opens the screen before each test.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.Fixtures;
import com.pelnenix.bearing.client.eventguide.detail.attendee.AttendeeDetailActivity;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee.State;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.view.PersonAvatarPendingImageLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    private ActivityController<AppointmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fixtures.signIn();
        Fixtures.storeAppointment();
        controller = Fixtures.openAppointment();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * The rows are inserted in the order Ann, Mia, Bob, Cy, but the list shows Cy, Mia and Bob at
     * indexes 0 to 2. Ann, the organizer, appears only among the requesters.
     */
    private View attendeeRow(int index) {
        return ((ViewGroup) controller.get().findViewById(R.id.appointment_attendees)).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredAppointment() {
        assertEquals("Design review", text(R.id.appointment_name));
        // Matches Mia's own invitee state, PENDING, because signIn makes mia the user.
        assertEquals("Pending", text(R.id.appointment_state));
        assertEquals("Ann Zed", text(((ViewGroup) controller.get().findViewById(R.id.appointment_requesters)).getChildAt(0), R.id.attendee_name));
        assertEquals("Cy Abel", text(attendeeRow(0), R.id.attendee_name));
        assertEquals("Declined", text(attendeeRow(0), R.id.attendee_state));
        // The suffix follows the last name after a space.
        assertEquals("Bob Young Jr.", text(attendeeRow(2), R.id.attendee_name));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.appointment_accept).getVisibility());
    }

    @Test
    public void acceptIsShownAndPersisted() throws Exception {
        controller.get().findViewById(R.id.appointment_accept).performClick();
        // Waits on the stored row rather than the label, so the asserts below also check that the
        // screen caught up with the database.
        Fixtures.await(() -> "ACCEPTED".equals(Fixtures.storedState("mia")));

        assertEquals("ACCEPTED", Fixtures.storedState("mia"));
        assertEquals("Accepted", text(R.id.appointment_state));
        // Row 1 is Mia's, so her own attendee row changes along with the header state.
        assertEquals("Accepted", text(attendeeRow(1), R.id.attendee_state));
    }

    @Test
    public void recreatedScreenKeepsTheAppointment() {
        // With the schedule item deleted, the recreated screen can still show the name and all
        // three attendees only if it kept them across recreation.
        StorageManager.getInstance().getDatabaseQueryHelper().execSQL("DELETE FROM schedule_items");
        controller.recreate();

        assertEquals("Design review", text(R.id.appointment_name));
        assertEquals(3, ((ViewGroup) controller.get().findViewById(R.id.appointment_attendees)).getChildCount());
    }

    @Test
    public void tappingAnAttendeeOpensTheirScreenUnlessHidden() {
        // Cy is stored with visible_on_attendee_list 0 and has no detail URL, so tapping that row
        // starts nothing.
        attendeeRow(0).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        attendeeRow(2).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        // Resolves the intent through the package manager, so an implicit intent passes as long as
        // it resolves to AttendeeDetailActivity.
        assertEquals(AttendeeDetailActivity.class.getName(),
                controller.get().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        AttendeeDetailActivity detail = Robolectric.buildActivity(AttendeeDetailActivity.class, opened).setup().get();
        assertEquals("Bob Young Jr.", ((TextView) detail.findViewById(R.id.attendee_name)).getText().toString());
        assertEquals("Acme", ((TextView) detail.findViewById(R.id.attendee_company)).getText().toString());
    }

    @Test
    public void avatarShowsImageInitialsOrDefault() {
        // A standalone avatar, not attached to the screen, lets the three calls below run one
        // after another on the same views.
        PersonAvatarPendingImageLayout avatar = new PersonAvatarPendingImageLayout(controller.get());

        // With an image URL the initials are hidden and the progress bar shows while the load is
        // pending.
        AppointmentAttendeeViewModel.loadAvatarImage(avatar, "http://localhost/bob.png", "BY");
        assertEquals(View.GONE, avatar.getInitialsTextView().getVisibility());
        assertEquals(View.VISIBLE, avatar.getProgressBar().getVisibility());

        // For this address the helper shows the initials BY and hides the image view instead of
        // loading it.
        AppointmentAttendeeViewModel.loadAvatarImage(avatar, "https://accounts.vendor.example/assets/user-profiles/avatar.png", "BY");
        assertEquals("BY", avatar.getInitialsTextView().getText().toString());
        assertEquals(View.VISIBLE, avatar.getInitialsTextView().getVisibility());
        assertEquals(View.GONE, avatar.getImageView().getVisibility());

        // With no URL and empty initials, both overlays are hidden and the image view shows the
        // default round avatar drawable.
        AppointmentAttendeeViewModel.loadAvatarImage(avatar, null, "");
        assertEquals(View.GONE, avatar.getInitialsTextView().getVisibility());
        assertEquals(View.GONE, avatar.getProgressBar().getVisibility());
        assertEquals(com.pelnenix.bearing.R.drawable.default_avatar_round_big,
                shadowOf(avatar.getImageView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stateLabelShowsEachStateAndHidesNone() {
        TextView label = new TextView(controller.get());
        String[] texts = {"Accepted", "Pending", "Declined"};
        // texts is indexed by ordinal, so this relies on State declaring ACCEPTED, PENDING and
        // DECLINED in that order.
        for (State state : State.values()) {
            AppointmentAttendeeViewModel.loadAppointmentState(label, state);
            assertEquals(texts[state.ordinal()], label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        // null hides the label rather than showing any text.
        AppointmentAttendeeViewModel.loadAppointmentState(label, null);
        assertEquals(View.GONE, label.getVisibility());
    }
}

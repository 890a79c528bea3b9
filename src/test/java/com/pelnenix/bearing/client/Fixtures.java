package com.pelnenix.bearing.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.eventguide.detail.appointment.AppointmentActivity;
import com.pelnenix.bearing.client.eventguide.messaging.ConversationActivity;

import com.pelnenix.bearing.client.util.db.DatabaseQueryHelper;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * What sign-in, the event picker and sync leave behind: the settings and one stored appointment.
 */
public class Fixtures {
    /**
     * Oid of the stored appointment. The invitee rows and storedState are keyed to it.
     */
    public static final String APPOINTMENT_OID = "a1";

    public static void signIn() {
        // commit writes synchronously, so the settings are stored before any screen starts.
        ClientApplication.getSettings().edit().putString("user_ident", "mia").putString("user_oid", "u-mia")
                .putString("selected_event_oid", "ev1").commit();
    }

    /** Appointment a1, requested by Ann Zed; Mia (me, pending), Bob Young Jr. and the hidden Cy Abel invited. */
    public static void storeAppointment() {
        DatabaseQueryHelper db = StorageManager.getInstance().getDatabaseQueryHelper();
        // Values follow schedule_items column order. Here editable is 0 and the organizer ident is
        // "ann".
        db.execSQL("INSERT INTO schedule_items VALUES (?, ?, ?, ?, ?, ?, ?, ?)", APPOINTMENT_OID, "Design review",
                "Room 4", "Bring the drafts", "2026-12-14 10:00", "2026-12-14 11:00", 0, "ann");
        // Each row holds ident, first name, last name, suffix, avatar URL,
        // visible_on_attendee_list and invitee state. A null state means no invitee row, as for
        // Ann, the requester.
        String[][] people = {
                {"ann", "Ann", "Zed", null, "http://localhost/ann.png", "1", null},
                {"mia", "Mia", "Moss", null, null, "1", "PENDING"},
                {"bob", "Bob", "Young", "Jr.", null, "1", "ACCEPTED"},
                {"cy", "Cy", "Abel", null, null, "0", "DECLINED"}};
        for (String[] p : people) {
            // The attendee oid is "at-" plus the ident, for example "at-bob", which the expected
            // detail URLs use.
            db.execSQL("INSERT INTO attendees VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", "at-" + p[0], p[0], p[1], p[2], p[3],
                    p[4], "Engineer", "Acme", p[5]);
            if (p[6] != null) {
                db.execSQL("INSERT INTO schedule_item_invitees VALUES (?, ?, ?, ?)", "in-" + p[0], APPOINTMENT_OID, p[0], p[6]);
            }
        }
    }

    /** Lets background work finish and its results reach the main looper, until done or 5 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the 5-second cap. A timeout returns quietly, so callers assert
        // afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs tasks posted to the main looper so background results reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The state stored on the invitee row of appointment a1 for that ident. */
    public static String storedState(String ident) {
        SQLiteQueryBuilderHolder query = StorageManager.getInstance().getDatabaseQueryHelper().getSQLiteQueryBuilder();
        query.setTables("schedule_item_invitees");
        try (Cursor cursor = query.query(new String[] {"state"}, "ident=? AND schedule_item_oid=?",
                new String[] {ident, APPOINTMENT_OID}, null, null, null)) {
            // Null when the ident has no invitee row, as for "ann".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Opens the appointment screen on appointment a1 and waits for it to show the appointment. */
    public static ActivityController<AppointmentActivity> openAppointment() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra(AppointmentActivity.EXTRA_SCHEDULE_ITEM_OID, APPOINTMENT_OID);
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class, intent).setup();
        // The name view gets text only once the appointment has loaded.
        await(() -> ((TextView) controller.get().findViewById(R.id.appointment_name)).length() > 0);
        return controller;
    }

    /** Opens the conversation screen on a channel with another participant. */
    public static ConversationActivity openConversation(String channel, String otherOid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_CHANNEL, channel).putExtra(ConversationActivity.EXTRA_OTHER_OID, otherOid);
        // Unlike openAppointment, this does not wait for anything after setup.
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /** Types the text into the conversation screen and taps Send. */
    public static void send(ConversationActivity screen, String text) {
        ((TextView) screen.findViewById(R.id.conversation_text)).setText(text);
        // The text is set first because the click sends whatever the field holds.
        screen.findViewById(R.id.conversation_send).performClick();
    }
}

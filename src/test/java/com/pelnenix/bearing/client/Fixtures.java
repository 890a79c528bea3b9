package com.pelnenix.bearing.client;

import com.pelnenix.bearing.client.util.db.DatabaseQueryHelper;
import com.pelnenix.bearing.client.util.db.StorageManager;

/**
 * What sign-in, the event picker and sync leave behind: the settings and one stored appointment.
 */
public class Fixtures {
    public static final String APPOINTMENT_OID = "a1";

    public static void signIn() {
        ClientApplication.getSettings().edit().putString("user_ident", "mia").putString("user_oid", "u-mia")
                .putString("selected_event_oid", "ev1").commit();
    }

    /** Appointment a1, requested by Ann Zed; Mia (me, pending), Bob Young Jr. and the hidden Cy Abel invited. */
    public static void storeAppointment() {
        DatabaseQueryHelper db = StorageManager.getInstance().getDatabaseQueryHelper();
        db.execSQL("INSERT INTO schedule_items VALUES (?, ?, ?, ?, ?, ?, ?, ?)", APPOINTMENT_OID, "Design review",
                "Room 4", "Bring the drafts", "2026-12-14 10:00", "2026-12-14 11:00", 0, "ann");
        String[][] people = {
                {"ann", "Ann", "Zed", null, "http://localhost/ann.png", "1", null},
                {"mia", "Mia", "Moss", null, null, "1", "PENDING"},
                {"bob", "Bob", "Young", "Jr.", null, "1", "ACCEPTED"},
                {"cy", "Cy", "Abel", null, null, "0", "DECLINED"}};
        for (String[] p : people) {
            db.execSQL("INSERT INTO attendees VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", "at-" + p[0], p[0], p[1], p[2], p[3],
                    p[4], "Engineer", "Acme", p[5]);
            if (p[6] != null) {
                db.execSQL("INSERT INTO schedule_item_invitees VALUES (?, ?, ?, ?)", "in-" + p[0], APPOINTMENT_OID, p[0], p[6]);
            }
        }
    }
}

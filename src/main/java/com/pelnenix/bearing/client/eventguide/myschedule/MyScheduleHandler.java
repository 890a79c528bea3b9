package com.pelnenix.bearing.client.eventguide.myschedule;

import com.pelnenix.bearing.client.model.ScheduleItemInvitee;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.util.db.StorageManager;

import java.util.List;

/**
 * Stores the signed-in user's answers to schedule items.
 */
public class MyScheduleHandler {
    /** Stores the state on the current user's invitee row of each schedule item. */
    public void updateStateforScheduleItemInvitee(List<String> scheduleItemOids, ScheduleItemInvitee.State state) {
        for (String scheduleItemOid : scheduleItemOids) {
            // One statement per oid, so an empty list writes nothing. The state is stored by enum
            // name, for example ACCEPTED, which State.from reads back.
            StorageManager.getInstance().getDatabaseQueryHelper().execSQL(
                    "UPDATE schedule_item_invitees SET state=? WHERE schedule_item_oid=? AND ident=?",
                    state.name(), scheduleItemOid, User.getInstance().getIdent());
        }
    }
}

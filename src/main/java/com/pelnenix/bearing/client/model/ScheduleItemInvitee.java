package com.pelnenix.bearing.client.model;

import java.util.Locale;

/**
 * A row of schedule_item_invitees: one invitee's state for one schedule item.
 */
public class ScheduleItemInvitee extends SyncObject {
    public enum State {
        ACCEPTED, PENDING, DECLINED;

        /** The state for its stored value. */
        public static State from(String value) {
            // Locale.US keeps pending as PENDING under locales with other i rules. Unknown text
            // throws IllegalArgumentException, and null throws NullPointerException.
            return valueOf(value.toUpperCase(Locale.US));
        }
    }

    @Override
    protected String getTableName() {
        return "schedule_item_invitees";
    }

    public State getState() {
        String state = getString("state");
        // A missing state stays null and is not read as PENDING.
        return state == null ? null : State.from(state);
    }

    public static ScheduleItemInvitee findFirstByIdentAndScheduleItem(String ident, String scheduleItemOid) {
        return findFirst(ScheduleItemInvitee.class, "ident=? AND schedule_item_oid=?", ident, scheduleItemOid);
    }
}

/*
 * Reads one schedule_items row through SyncObject's lookup and gives each column as stored text.
 */
package com.pelnenix.bearing.client.model;

/**
 * A row of schedule_items; the datetimes are the stored text.
 */
public class ScheduleItem extends SyncObject {
    @Override
    protected String getTableName() {
        return "schedule_items";
    }

    public String getName() {
        return getString("name");
    }

    public String getLocation() {
        return getString("location");
    }

    public String getNote() {
        return getString("note");
    }

    public String getStartDatetime() {
        return getString("start_datetime");
    }

    public String getEndDatetime() {
        return getString("end_datetime");
    }

    public boolean isEditable() {
        // Only the exact text "1" counts as editable; null, "0" and any other value give false.
        return "1".equals(getString("editable"));
    }

    public String getOrganizer() {
        return getString("organizer");
    }
}

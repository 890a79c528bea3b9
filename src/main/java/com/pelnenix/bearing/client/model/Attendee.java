/*
 * Reads one attendees row through SyncObject, whose values findFirst fills. Each getter reads one
 * column as text.
 */
package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.util.FullName;

/**
 * A row of attendees.
 */
public class Attendee extends SyncObject {
    @Override
    protected String getTableName() {
        return "attendees";
    }

    public String getFirstName() {
        return getString("first_name");
    }

    public String getLastName() {
        return getString("last_name");
    }

    public String getAvatarUrl() {
        return getString("avatar_url");
    }

    public String getJobTitle() {
        return getString("job_title");
    }

    public String getOrganizationName() {
        return getString("organization_name");
    }

    public boolean isVisibleOnAttendeeList() {
        String visible = getString("visible_on_attendee_list");
        // The column is read as text: null gives false, an integer above zero gives true, and text
        // that is not an integer throws NumberFormatException.
        return visible != null && Integer.parseInt(visible) > 0;
    }

    public String fullNameWithSuffix() {
        // No middle name is passed, so this gives first, last, then suffix, leaving out empty
        // parts.
        return new FullName(getFirstName(), getLastName(), null, getString("suffix")).toString();
    }
}

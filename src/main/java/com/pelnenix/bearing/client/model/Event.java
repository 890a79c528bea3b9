package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.ClientApplication;

/**
 * The event, as the event picker stores its choice in the settings (selected_event_oid).
 */
public class Event {
    public static String getSelectedEventOid() {
        // Null until an event has been picked.
        return ClientApplication.getSettings().getString("selected_event_oid", null);
    }
}

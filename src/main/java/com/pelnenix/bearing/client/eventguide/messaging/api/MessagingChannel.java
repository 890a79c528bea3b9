package com.pelnenix.bearing.client.eventguide.messaging.api;

import java.util.Arrays;
import java.util.List;

/**
 * A conversation channel between participants, known by its name.
 */
public class MessagingChannel {
    private final String name;
    private final List<String> participantOids;

    public MessagingChannel(String name, String... participantOids) {
        this.name = name;
        // A fixed-size view over the varargs array; null entries are kept.
        this.participantOids = Arrays.asList(participantOids);
    }

    public String getName() {
        return name;
    }

    /** The participant that is not myOid, or null when there is none. */
    public String getOtherOid(String myOid) {
        for (String oid : participantOids) {
            // Null entries are skipped, and the first non-null oid that differs from myOid wins.
            if (oid != null && !oid.equals(myOid)) {
                return oid;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Name then list, for example c1 with a and b gives c1[a, b].
        return name + participantOids;
    }
}

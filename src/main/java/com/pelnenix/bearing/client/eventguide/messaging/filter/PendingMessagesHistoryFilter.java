package com.pelnenix.bearing.client.eventguide.messaging.filter;

/**
 * The messages from a start time (in ticks) on; -1 when no stored history gives one.
 */
public class PendingMessagesHistoryFilter extends MessageHistoryFilter {
    /**
     * Kept as given; -1 is passed through as is, not replaced here.
     */
    private final long start;

    public PendingMessagesHistoryFilter(String channel, long start) {
        super(channel);
        this.start = start;
    }

    public long getStart() {
        return start;
    }
}

/*
 * Asks a history load for only the most recent messages of one channel, keeping how many as count;
 * the base filter holds the channel.
 */
package com.pelnenix.bearing.client.eventguide.messaging.filter;

/**
 * The last count messages of the channel.
 */
public class LastMessageHistoryFilter extends MessageHistoryFilter {
    private final int count;

    public LastMessageHistoryFilter(String channel, int count) {
        super(channel);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

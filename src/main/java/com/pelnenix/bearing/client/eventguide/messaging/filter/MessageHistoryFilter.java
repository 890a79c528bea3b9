package com.pelnenix.bearing.client.eventguide.messaging.filter;

/**
 * Says which messages of a channel's history a history request loads.
 */
public abstract class MessageHistoryFilter {
    /**
     * The channel name that the request is for; each subclass narrows which of its messages load.
     */
    private final String channel;

    protected MessageHistoryFilter(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /** Every message of the channel. */
    public static class FullMessageHistoryFilter extends MessageHistoryFilter {
        public FullMessageHistoryFilter(String channel) {
            super(channel);
        }
    }
}

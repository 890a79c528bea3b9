package com.pelnenix.bearing.client.eventguide.messaging.filter;

import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.model.MessageHistory;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Maps channels to history filters and back, using the type codes 0 (full), 1 (pending) and 2
 * (last message) in both directions.
 */
public abstract class MessageHistoryFilterFactory {

    private static final String TAG = MessageHistoryFilterFactory.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_MESSAGING;

    /**
     * Builds a filter used to specify what messages we want to load from disk.
     * These should be messages that we have successfully saved locally to disk,
     * but haven't gotten back from the webservices yet.
     * @param channel messaging channel we are interested in.
     * @return filter to use with the provided channel
     */
    protected static MessageHistoryFilter buildPendingHistoryFilter(MessagingChannel channel) {
        PendingMessagesHistoryFilter filter = null;

        // The pending filter is keyed on the other participant, so a channel with no other oid for
        // the current user gets the fallback filter.
        String otherOid = channel.getOtherOid(User.getInstance().getOid());
        if (otherOid != null) {
            MessageHistory currentHistory = new MessageHistory(channel.getName());
            Exception error = null;
            try {
                // A false return, such as a missing history file, leaves the filter null and falls
                // through to the -1 fallback.
                if (currentHistory.read(otherOid)) {
                    MessageHistory.TimeToken startTime = currentHistory.getStart();
                    MessageHistory.TimeToken endTime = currentHistory.getEnd();

                    if (DEBUG) {
                        CCLogger.log(TAG, "buildPendingHistoryFilter", "Setting message filter for channel = " + channel + " to , startTime = " + startTime + ", endTime = " + endTime);
                    }

                    // Load messages starting at the end of the locally stored history.
                    if (endTime != null) {
                        // Only the end token is used: loading starts where the stored history
                        // stops, not where it began.
                        filter = new PendingMessagesHistoryFilter(channel.getName(), endTime.getValue());
                    }
                }
            } catch (InvalidKeyException | IllegalArgumentException | NoSuchAlgorithmException | NoSuchPaddingException | IOException e) {
                error = e;
            } finally {
                // A missing history file is the normal state before anything has been saved, so
                // only other failures are logged.
                if (error != null && !(error instanceof FileNotFoundException)) {
                    CCLogger.error(TAG, "buildPendingHistoryFilter", "Failed to generate message history filter", error);
                }
            }

        } else {
            CCLogger.error(TAG, "buildPendingHistoryFilter", "Failed to generate message history filter - other attendee oid is not defined for channel = " + channel);
        }

        if (filter == null) {
            // Every failure path ends here, so callers never receive null from this method and
            // always get a pending filter with start -1.
            filter = new PendingMessagesHistoryFilter(channel.getName(), -1);
        }

        return filter;
    }

    /**
     * Builds a filter used to pull only the last item out of a history file.
     * @param channel messaging channel we are interested in.
     * @return filter to use with the provided channel
     */
    protected static MessageHistoryFilter buildLastMessageHistoryFilter(MessagingChannel channel) {
        // The count of 1 is what limits this filter to the last item.
        return new LastMessageHistoryFilter(channel.getName(), 1);
    }

    /**
     * Builds a filter used to pull all messages out of a history file.
     * @param channel messaging channel we are interested in.
     * @return filter to use with the provided channel
     */
    protected static MessageHistoryFilter buildFullMessageHistoryFilter(MessagingChannel channel) {
        return new MessageHistoryFilter.FullMessageHistoryFilter(channel.getName());
    }

    /**
     * Looks up the appropriate filter for the specified channel and type
     * @param channel Channel the filter will be used for
     * @param filterType 0: all messages, 1: previously unfetched messages only, 2: last message only
     * @return filter coresponding to all parameters
     */
    public static MessageHistoryFilter filterFromType(MessagingChannel channel, int filterType) {
        if (DEBUG) {
            CCLogger.log(TAG, "filterFromType", "Getting message history filter for channel = " + channel + ", filterType = " + filterType);
        }

        MessageHistoryFilter filter = null;

        // A null channel is logged and yields null, so callers must handle a null filter here.
        if (channel == null) {
            CCLogger.error(TAG, "filterFromType", "Cannot get filter for undefined channel.");
        } else {
            switch (filterType) {
                case 1:
                    filter = buildPendingHistoryFilter(channel);
                    break;
                case 2:
                    filter = buildLastMessageHistoryFilter(channel);
                    break;
                // Any code other than 1 or 2, including negatives, gets the full history.
                default:
                    filter = buildFullMessageHistoryFilter(channel);
                    break;
            }
        }
        return filter;
    }

    public static int typeForFilter(MessageHistoryFilter filter) {
        // A filter of none of the three known types, or null, maps to -1, which filterFromType
        // would treat as a full-history request.
        int filterType = -1;

        if (filter instanceof MessageHistoryFilter.FullMessageHistoryFilter) {
            filterType = 0;
        } else if (filter instanceof PendingMessagesHistoryFilter) {
            filterType = 1;
        } else if (filter instanceof LastMessageHistoryFilter) {
            filterType = 2;
        }

        return filterType;
    }
}

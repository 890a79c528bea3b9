package com.pelnenix.bearing.client.eventguide.messaging.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a channel, kept as the json object that its history stores.
 */
public class Message extends JSONObject {
    public static final String SENDER_OID = "senderOid";
    public static final String RECEIVER_OID = "receiverOid";
    public static final String SEND_DATE = "sendDate";
    public static final String TEXT = "text";

    private final String channel;

    /** Takes the message fields of the body, in one order, so equal messages write equal json. */
    public Message(String channel, JSONObject body) throws JSONException {
        // Body keys that are missing are skipped, and keys that are not listed here are not
        // copied.
        super(body, new String[] {SENDER_OID, RECEIVER_OID, SEND_DATE, TEXT});
        this.channel = channel;
    }

    public String getSenderOid() {
        return optString(SENDER_OID, null);
    }

    public String getReceiverOid() {
        return optString(RECEIVER_OID, null);
    }

    /** When the message was sent, in milliseconds since the epoch. */
    public long getSendDate() {
        // optLong gives 0 when the date is missing or not a number.
        return optLong(SEND_DATE);
    }

    public String getText() {
        return optString(TEXT, null);
    }

    @Override
    public boolean equals(Object other) {
        // Compares the json text only, so the channel is not part of equality: the same fields in
        // two channels are equal.
        return other instanceof Message && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}

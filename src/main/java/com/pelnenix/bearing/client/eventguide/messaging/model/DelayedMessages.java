package com.pelnenix.bearing.client.eventguide.messaging.model;

/**
 * Holds back the messages that are dated later than now until their time has come.
 */
public class DelayedMessages {
    public boolean delay(Message message) {
        // Compares against the device clock at the moment of the call.
        return message.getSendDate() > System.currentTimeMillis();
    }
}

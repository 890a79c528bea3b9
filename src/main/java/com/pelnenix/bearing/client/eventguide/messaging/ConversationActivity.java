/*
 * Shows the stored history of one messaging channel and adds the messages the user sends. The
 * channel and the other participant come from the Intent, and the signed-in oid comes from the
 * settings. The history is read for the other participant, given to the MessagingModel, loaded and
 * listed. Sending builds a Message, adds it to the model, writes the history back and redraws.
 * Read and write errors are only logged.
 */
package com.pelnenix.bearing.client.eventguide.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.model.Message;
import com.pelnenix.bearing.client.eventguide.messaging.model.MessageHistory;
import com.pelnenix.bearing.client.eventguide.messaging.model.MessagingModel;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.util.CCLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The conversation screen: the stored messages of a channel with another participant, and a box to
 * send one more.
 */
public class ConversationActivity extends Activity {
    private static final String TAG = ConversationActivity.class.getSimpleName();

    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_OTHER_OID = "other_oid";

    private final MessagingModel model = new MessagingModel();
    private MessagingChannel channel;
    private String otherOid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        String myOid = User.getInstance().getOid();
        // Either extra may be null. getOtherOid skips nulls and my own oid, so otherOid is null
        // when the extra is missing or equals my oid.
        channel = new MessagingChannel(getIntent().getStringExtra(EXTRA_CHANNEL), myOid, getIntent().getStringExtra(EXTRA_OTHER_OID));
        otherOid = channel.getOtherOid(myOid);

        MessageHistory history = new MessageHistory(channel.getName());
        try {
            // When read returns false, the screen uses an empty history, just as it does after a
            // read error, so the model always has a history.
            if (!history.read(otherOid)) {
                history = MessageHistory.emptyHistory(channel.getName());
            }
        } catch (IOException | GeneralSecurityException e) {
            CCLogger.error(TAG, "onCreate", "Unable to read history for channel = " + channel, e);
            history = MessageHistory.emptyHistory(channel.getName());
        }
        model.setHistory(history);
        // Loads the model before the first draw; searchIfNeeded is false.
        model.loadWithMore(false);
        showMessages();

        findViewById(R.id.conversation_send).setOnClickListener(view -> send());
    }

    private void send() {
        TextView text = findViewById(R.id.conversation_text);
        try {
            // The send date is the current time in milliseconds. The text is taken exactly as
            // typed, even when empty.
            Message message = new Message(channel.getName(), new JSONObject()
                    .put(Message.SENDER_OID, User.getInstance().getOid()).put(Message.RECEIVER_OID, otherOid)
                    .put(Message.SEND_DATE, System.currentTimeMillis()).put(Message.TEXT, text.getText().toString()));
            // The history is written and the box cleared only when the model accepts the message.
            // Otherwise the typed text stays in the box.
            if (model.add(message)) {
                model.getHistory().write(otherOid);
                text.setText("");
            }
        } catch (JSONException | IOException | GeneralSecurityException e) {
            CCLogger.error(TAG, "send", "Unable to send or store message for channel = " + channel, e);
        }
        // Redraws in every case, even after an error.
        showMessages();
    }

    /** Lists the model's messages, marking mine. */
    private void showMessages() {
        ViewGroup list = findViewById(R.id.conversation_messages);
        list.removeAllViews();
        for (int i = 0; i < model.getCount(); i++) {
            Message message = model.getItem(i);
            TextView view = new TextView(this);
            // A message counts as mine when its sender oid equals the signed-in oid;
            // TextUtils.equals also treats null and null as equal.
            boolean mine = TextUtils.equals(message.getSenderOid(), User.getInstance().getOid());
            view.setText(mine ? getString(R.string.conversation_mine, message.getText()) : message.getText());
            list.addView(view);
        }
    }
}

/*
 * Serves one conversation's messages to a list model. A MessageHistory is set first, loadWithMore
 * then copies its non-delayed messages into a list, and add appends new messages to both the
 * history and that list. Until both a history is set and a load has run, add returns false and the
 * count stays zero.
 */
package com.pelnenix.bearing.client.eventguide.messaging.model;

import com.pelnenix.bearing.client.global.model.list.Model;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;

import java.util.List;

public class MessagingModel extends Model<List<Message>> {
    private static final String TAG = MessagingModel.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_MESSAGING;

    private MessageHistory history;
    private List<Message> messages;

    public MessagingModel() {
        super();
    }

    /**
     * Set the history for this MessagingModel to provide messages from
     * @param history history to set
     */
    public void setHistory(MessageHistory history) {
        // Make sure we don't overwrite the current history with an empty one
        if (!(history != null && this.history != null && history.getStart().getValue() == 0 && history.getEnd().getValue() == 0)) {
            this.history = history;
        }
    }

    private void loadFromHistory() {
        // With no history the previous list is kept. Otherwise the list is replaced, so messages
        // added earlier survive only through the history itself.
        if (history != null) {
            messages = history.getMessages();
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    private boolean isDuplicate(Message message) {
        // Only the last message is compared. For list A, B, adding A again passes, while adding B
        // is rejected.
        if (getCount() > 0) {
            Message lastMessage = messages.get( getCount() - 1 );
            if (lastMessage != null && lastMessage.equals(message)) {
                if (DEBUG) {
                    CCLogger.log(TAG, "isDuplicate", "messages = " + messages + ", lastMessage = " + lastMessage + ", message = " + message);
                }

                return true;
            }
        } else if (DEBUG){
            CCLogger.log(TAG, "isDuplicate", "Skipping check - contains no messages to compare.");
        }

        return false;
    }

    public boolean add(Message message) {

        if (DEBUG) {
            CCLogger.log(TAG, "add", "messages = " + messages + ", history = " + history + ", message = " + message);
        }

        boolean success = false;

        if (messages == null || history == null || message == null) {
            success = false;
        } else if (!isDuplicate(message)) {
            // The history is updated first so that its end token moves to this message's send
            // time.
            history.add(message);
            messages.add(message);
            success = true;
        }

        return success;
    }

    @Override
    public Message getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    /**
     * Loads the model from the message history
     * @param searchIfNeeded unused
     */
    @Override
    public void loadWithMore(boolean searchIfNeeded) {
        // The state goes straight from loading to loaded, so a second call only reloads after the
        // first has finished.
        if (!isLoading()) {
            setState(ModelState.loading);
            loadFromHistory();
            setState(ModelState.loaded);
        }
    }

    @Override
    public boolean isEmpty() {
        return messages == null || messages.size() == 0;
    }

    public MessageHistory getHistory() {
        return history;
    }
}

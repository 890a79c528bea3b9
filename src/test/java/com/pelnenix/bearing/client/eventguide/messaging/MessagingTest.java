/*
 * Exercises the storage of encrypted message histories, the in-memory messaging model, the history
 * filters and the conversation screen for one channel between mia and tom. A history is written
 * and read under the other participant's oid, and its data lives in a file on external storage
 * named after the channel, with keys in the message_history table. End markers equal the last send
 * date times 10000. setUp signs mia in before each test.
 */
package com.pelnenix.bearing.client.eventguide.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appaDIMt83biV.R;

import com.pelnenix.bearing.client.Fixtures;
import com.pelnenix.bearing.client.eventguide.messaging.api.MessagingChannel;
import com.pelnenix.bearing.client.eventguide.messaging.filter.LastMessageHistoryFilter;
import com.pelnenix.bearing.client.eventguide.messaging.filter.MessageHistoryFilter;
import com.pelnenix.bearing.client.eventguide.messaging.filter.MessageHistoryFilterFactory;
import com.pelnenix.bearing.client.eventguide.messaging.filter.PendingMessagesHistoryFilter;
import com.pelnenix.bearing.client.eventguide.messaging.model.Message;
import com.pelnenix.bearing.client.eventguide.messaging.model.MessageHistory;
import com.pelnenix.bearing.client.eventguide.messaging.model.MessagingModel;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private static final String CHANNEL = "chat-mia-tom";
    private static final String OTHER = "u-tom";

    @Before
    public void setUp() {
        Fixtures.signIn();
    }

    /**
     * Builds a message from the JSON keys Message reads: senderOid, receiverOid, sendDate and
     * text.
     */
    private static Message message(String from, String to, long sendDate, String text) throws Exception {
        return new Message(CHANNEL, new JSONObject().put("senderOid", from).put("receiverOid", to)
                .put("sendDate", sendDate).put("text", text));
    }

    /**
     * Counts every row of message_history, which is every stored key under any name.
     */
    private static int storedKeys() {
        SQLiteQueryBuilderHolder query = StorageManager.getInstance().getDatabaseQueryHelper().getSQLiteQueryBuilder();
        query.setTables("message_history");
        try (Cursor cursor = query.query(null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void writtenHistoryReadsBack() throws Exception {
        MessageHistory history = MessageHistory.emptyHistory(CHANNEL);
        history.add(message(OTHER, "u-mia", 1000, "Hi"));
        // write and read take the same participant oid.
        history.write(OTHER);

        MessageHistory stored = new MessageHistory(CHANNEL);
        assertTrue(stored.read(OTHER));
        assertEquals(history.getHistory(), stored.getHistory());
        assertEquals("Hi", stored.getMessages().get(0).getText());
        // The end marker is the last send date times 10000, so 1000 gives 10,000,000.
        assertEquals(1000 * 10000L, stored.getEnd().getValue());
    }

    @Test
    public void undecryptableHistoryIsCleanedUp() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), CHANNEL);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not encrypted".getBytes("UTF-8"));
        }

        // A file that does not decrypt makes read return false and deletes the file. The assert
        // after the delete confirms that no key is left. A second read therefore also returns
        // false instead of failing.
        assertFalse(new MessageHistory(CHANNEL).read(OTHER));
        assertFalse(file.exists());
        assertEquals(0, storedKeys());
        assertFalse(new MessageHistory(CHANNEL).read(OTHER));
    }

    @Test
    public void addedMessagesAreContainedAndCounted() throws Exception {
        MessageHistory history = MessageHistory.emptyHistory(CHANNEL);
        Message received = message(OTHER, "u-mia", 1000, "Hi");
        history.add(received);
        history.add(message("u-mia", OTHER, 2000, "Hello"));
        // A send date an hour in the future is not added, so only the first two messages are held.
        history.add(message(OTHER, "u-mia", System.currentTimeMillis() + 3600000, "Later"));

        assertTrue(history.contains(received));
        // The same sender, receiver and date with different text is a different message, so
        // contains compares more than the date.
        assertFalse(history.contains(message(OTHER, "u-mia", 1000, "Other")));
        assertEquals(2, history.getMessages().size());
        // Counts held messages whose receiver is the given oid. One of the two went to u-mia, and
        // none went to an unknown oid.
        assertEquals(Integer.valueOf(1), history.getReceivedMessagesCount("u-mia"));
        assertEquals(Integer.valueOf(0), history.getReceivedMessagesCount("u-nobody"));
    }

    @Test
    public void invalidHistoryHoldsNoMessages() throws Exception {
        // A history string without the expected shape marks the history invalid. add then holds
        // nothing and there is no end marker.
        MessageHistory history = new MessageHistory(CHANNEL, "[[], 1, 2]");
        history.add(message(OTHER, "u-mia", 1000, "Hi"));

        assertFalse(history.isValid());
        assertTrue(history.getMessages().isEmpty());
        assertNull(history.getEnd());
    }

    @Test
    public void modelLoadsHistoryAndSkipsRepeats() throws Exception {
        MessageHistory history = MessageHistory.emptyHistory(CHANNEL);
        history.add(message(OTHER, "u-mia", 1000, "Hi"));
        MessagingModel model = new MessagingModel();
        model.setHistory(history);
        // Before loadWithMore, add returns false and the message is not taken in.
        assertFalse(model.add(message(OTHER, "u-mia", 2000, "Before loading")));

        model.loadWithMore(false);
        assertEquals(1, model.getCount());
        // A repeat of a held message returns false. A new one returns true, lands at index 1 and
        // is also added to the history itself, which then holds two.
        assertFalse(model.add(message(OTHER, "u-mia", 1000, "Hi")));
        assertTrue(model.add(message("u-mia", OTHER, 2000, "Hello")));
        assertEquals("Hello", model.getItem(1).getText());
        assertEquals(2, history.getMessages().size());
    }

    @Test
    public void filterTypesMapBothWays() {
        MessagingChannel channel = new MessagingChannel(CHANNEL, "u-mia", OTHER);
        for (int type = 0; type < 3; type++) {
            // Types 0, 1 and 2 round-trip through filterFromType and typeForFilter. Type 2 is a
            // last-message filter with count 1, an unknown type such as -5 falls back to the
            // full-history filter, a null filter maps to -1, and a null channel gives no filter.
            assertEquals(type, MessageHistoryFilterFactory.typeForFilter(MessageHistoryFilterFactory.filterFromType(channel, type)));
        }
        assertEquals(1, ((LastMessageHistoryFilter) MessageHistoryFilterFactory.filterFromType(channel, 2)).getCount());
        assertTrue(MessageHistoryFilterFactory.filterFromType(channel, -5) instanceof MessageHistoryFilter.FullMessageHistoryFilter);
        assertEquals(-1, MessageHistoryFilterFactory.typeForFilter(null));
        assertNull(MessageHistoryFilterFactory.filterFromType(null, 1));
    }

    @Test
    public void pendingFilterStartsWhereStoredHistoryEnds() throws Exception {
        MessagingChannel channel = new MessagingChannel(CHANNEL, "u-mia", OTHER);
        // With no history stored, the pending filter starts at -1.
        assertEquals(-1, ((PendingMessagesHistoryFilter) MessageHistoryFilterFactory.filterFromType(channel, 1)).getStart());

        MessageHistory history = MessageHistory.emptyHistory(CHANNEL);
        history.add(message(OTHER, "u-mia", 5000, "Hi"));
        history.write(OTHER);
        PendingMessagesHistoryFilter filter = (PendingMessagesHistoryFilter) MessageHistoryFilterFactory.filterFromType(channel, 1);
        // After a history ending at send date 5000 is written, the pending filter starts at its
        // end marker, 50,000,000.
        assertEquals(5000 * 10000L, filter.getStart());
        assertEquals(CHANNEL, filter.getChannel());

        MessagingChannel alone = new MessagingChannel(CHANNEL, "u-mia");
        // A channel built without the other participant gets a start of -1, even though a history
        // is stored under OTHER.
        assertEquals(-1, ((PendingMessagesHistoryFilter) MessageHistoryFilterFactory.filterFromType(alone, 1)).getStart());
    }

    /**
     * Reads the text of each child of the message list in order, and every child has to be a
     * TextView.
     */
    private static List<String> listed(ConversationActivity screen) {
        ViewGroup list = screen.findViewById(R.id.conversation_messages);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void conversationListsStoredMessages() throws Exception {
        MessageHistory history = MessageHistory.emptyHistory(CHANNEL);
        history.add(message(OTHER, "u-mia", 1000, "Hi"));
        history.add(message("u-mia", OTHER, 2000, "Hello"));
        history.write(OTHER);

        // Messages from the other side show their text alone, and the user's own messages get a
        // "Me: " prefix.
        assertEquals(Arrays.asList("Hi", "Me: Hello"), listed(Fixtures.openConversation(CHANNEL, OTHER)));
    }

    @Test
    public void sentMessageIsListedAndStored() throws Exception {
        ConversationActivity screen = Fixtures.openConversation(CHANNEL, OTHER);
        Fixtures.send(screen, "Lunch?");
        assertEquals(Arrays.asList("Me: Lunch?"), listed(screen));
        // A newly opened screen lists the sent message too, which shows that sending stores it.
        assertEquals(Arrays.asList("Me: Lunch?"), listed(Fixtures.openConversation(CHANNEL, OTHER)));

        MessageHistory stored = new MessageHistory(CHANNEL);
        stored.read(OTHER);
        PendingMessagesHistoryFilter filter = (PendingMessagesHistoryFilter) MessageHistoryFilterFactory.filterFromType(
                new MessagingChannel(CHANNEL, "u-mia", OTHER), 1);
        // Sending moves the stored end marker, and the pending filter starts there: the message's
        // send date times 10000.
        assertEquals(stored.getEnd().getValue(), filter.getStart());
        assertEquals(stored.getMessages().get(0).getSendDate() * 10000, filter.getStart());
    }
}

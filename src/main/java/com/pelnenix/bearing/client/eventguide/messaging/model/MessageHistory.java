package com.pelnenix.bearing.client.eventguide.messaging.model;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.util.SecureKey;
import com.pelnenix.bearing.client.util.db.DatabaseQueryHelper;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;
import com.google.common.io.CharStreams;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Message history backend.
 * </p>
 * <p>
 *     NOTE: History times get updated and set using long timestamps are are valued in 0.1 microseconds (ticks).
 * </p>
 * @see {@link com.pelnenix.bearing.client.eventguide.messaging.model.MessageHistory.TimeToken}
 */
public class MessageHistory extends SecureKey {
    private static final String TAG = MessageHistory.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_MESSAGING;

    /**
     * Shared by every instance, and getMessages locks on it, so it acts as process-wide state
     * rather than per-channel state.
     */
    public static DelayedMessages delayedMessages = new DelayedMessages();

    private String channel;         // Channel name
    private String history;         // Complete history json

    private TimeToken startToken;   // Time history starts at

    private TimeToken endToken;     // Time history ends at

    private boolean isValid;

    private Map<String, Integer> messageCounts;

    /**
     * Holds a history timestamp in ticks of 0.1 microseconds, as stored in the history json.
     */
    public static class TimeToken {
        private long value;

        public TimeToken(long value) {
            this.value = value;
        }

        public String toString() {
            return Long.toString(value);
        }

        /**
         * Treats value as milliseconds and scales it by 10,000 to ticks: 1,500 ms becomes
         * 15,000,000 ticks.
         */
        public long convertFromSystemTime() {
            return value * 10000;
        }

        public long getValue() {
            return value;
        }
    }

    public MessageHistory(final String channel) {
        setChannel(channel);
    }

    public MessageHistory(final String channel, final String history) {
        setChannel(channel);
        setHistory(history);
    }

    /**
     * Set the channel this MessageHistory represents
     * @param channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Obtain the channel this MessageHistory represents
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Set the history json to parse for this channel
     * @param history history json to load into this object
     */
    public void setHistory(String history) {
        this.history = history;

        // Validity must be set first because parseTimeTokens reads isValid.
        setIsValid();

        parseTimeTokens();
    }

    /**
     * Obtain the message history json
     * @return the history json
     */
    public String getHistory() {
        return history;
    }

    /**
     * Determine whether this MessageHistory has history json that can be parsed into messages
     * @return true if messages can be parsed, false if the json is bunk nutz
     */
    public boolean isValid() {
        return isValid;
    }

    private void parseTimeTokens() {
        // On invalid or unparseable history the tokens keep their previous values, which are null
        // for a new instance, so getStart and getEnd can return null.
        if (!isValid) {
            CCLogger.warn(TAG, "parseTimeTokens", "Unable to parse time tokens - history is not properly formatted - " + history);
        } else {
            try {
                JSONArray jsonHistory = new JSONArray(history);
                // The history layout is [messages, startTicks, endTicks].
                long startTime = jsonHistory.getLong(1);
                startToken = new TimeToken(startTime);
                long endTime = jsonHistory.getLong(2);
                endToken = new TimeToken(endTime);
            } catch (JSONException e) {
                CCLogger.warn(TAG, "parseTimeTokens", "Unable to parse time tokens from history - " + history + " - " + e.getMessage());
            }
        }
    }

    /**
     * Obtain the list of messages stored for this channel
     * @return messages that are not delayed
     */
    public List<Message> getMessages() {
        // Counts are rebuilt on every call, so getReceivedMessagesCount must call this method
        // first.
        messageCounts = new HashMap<String, Integer>();

        List<Message> list = new ArrayList<Message>();

        if (!isValid) {
            CCLogger.warn(TAG, "getMessages", "Unable to get messages for channel - history is not properly formatted - " + history);
        } else {
            try {
                JSONArray jsonHistory = new JSONArray(history);
                JSONArray messages = jsonHistory.getJSONArray(0);

                for (int i=0; i<messages.length(); i++) {
                    // Entries that are not json objects are logged and skipped instead of failing
                    // the whole list.
                    Object messageBody = messages.get(i);

                    if (messageBody instanceof JSONObject) {
                        Message message = new Message(channel, (JSONObject) messageBody);

                        // The delay check and the counting are done under one lock on the shared
                        // delayedMessages object.
                        synchronized (delayedMessages) {
                            // Delayed messages are left out of both the list and the per-receiver
                            // counts.
                            if (!delayedMessages.delay(message)) {
                                // Update message count record
                                Integer count = messageCounts.get(message.getReceiverOid());
                                if (count == null) {
                                    count = 0;
                                }
                                messageCounts.put(message.getReceiverOid(), count + 1);

                                list.add(message);
                            }
                        }
                    } else {
                        CCLogger.warn(TAG, "getMessages", "Unable to process message = " + messageBody);
                    }
                }

            } catch (JSONException e) {
                CCLogger.error(TAG, "getMessages", "Unable to get messages from history - " + history + " - could not parse json", e);
            }
        }

        return list;
    }

    /**
     * Determine whether this History is parseable once it has been decrypted/loaded
     */
    private void setIsValid() {
        // Only accepts "[[...],digits,digits]" with no spaces, so negative numbers or json with
        // whitespace make the history invalid.
        isValid = (history != null) && history.matches("\\[\\[.*\\],(\\d)+,(\\d)+\\]");
    }

    /**
     * Delete the key for the provided key name from the database
     */
    private void deleteKey(String keyName) {
        if (storageManager == null) {
            storageManager = StorageManager.getInstance();
        }

        DatabaseQueryHelper dbHelper = storageManager.getDatabaseQueryHelper();

        // Single quotes are doubled so the key name stays inside the SQL string literal.
        String query = "DELETE FROM message_history WHERE key_name = '" + keyName.replace("'", "''") + "'";

        // The double cast lets an SQLiteDatabase be sent through the instrumentation wrapper while
        // keeping a plain execSQL call for other helpers.
        if ((Object) dbHelper instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) dbHelper, query);
        } else {
            dbHelper.execSQL(query);
        }
    }

    @Override
    protected String getTableName() {
        return "message_history";
    }

    private String getFilePath() {
        // Each channel has one file named after the channel on external storage, so reads and
        // writes for a channel share this path.
        return Environment.getExternalStorageDirectory() + File.separator + channel;
    }

    /**
     * Write the history to disk, encrypted by provided oid
     * @param otherOid oid of other user.
     * @throws IOException
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public void write(String otherOid) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Retrieve encryption cipher
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, getKeyName(otherOid));

        // Make sure we successfully retrieved a cipher.
        if (cipher == null) {
            CCLogger.warn(TAG, "write", "Unable to write history due to invalid cipher.");
        } else {
            String path = getFilePath();

            File file = new File(path);
            if (file.exists()) {
                // The old file is removed before the new encrypted content is written.
                file.delete();
            }

            CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(path), cipher);
            try {
                cipherOutputStream.write(getHistory().getBytes("UTF-8"));
                cipherOutputStream.flush();
            } finally {
                cipherOutputStream.close();
            }
        }
    }

    /**
     * Generate key name.
     * @param otherOid oid of other user.
     * @return name for key.
     */
    private String getKeyName(String otherOid) {
        // The key depends on the other user, the current user and the selected event, so the same
        // channel file can only be read with the matching key for that combination.
        return otherOid + User.getInstance().getOid() + Event.getSelectedEventOid();
    }

    /**
     * Read the history from disk.
     * @param otherOid oid of other user.
     * @return true if we successfully read history, false if we did not.
     * @throws IOException
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public boolean read(String otherOid) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        String keyName = getKeyName(otherOid);

        // Retrieve decryption cipher
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, getKeyName(otherOid));
        if (cipher == null) {
            return false;
        }

        boolean readSuccessful = false;
        CipherInputStream cipherInputStream = null;

        String path = getFilePath();

        // An unreadable or undecryptable file is deleted together with its key, while a missing
        // file just returns false.
        try {
            cipherInputStream = new CipherInputStream(new FileInputStream(path), cipher);
            String jsonString = CharStreams.toString(new InputStreamReader(cipherInputStream, "UTF-8"));
            // A decrypted string that does not match the history format still counts as a
            // successful read; isValid reports the difference.
            setHistory(jsonString);
            readSuccessful = true;
        } catch (FileNotFoundException exception) {
            readSuccessful = false;
        } catch (IOException exception) {
            CCLogger.warn(TAG, "read", "Unable to read history for " + keyName + ", cleaning up history file and db - " + exception.getMessage());
            cleanUp(path, keyName);
            readSuccessful = false;
        } finally {
            if (cipherInputStream != null) {
                cipherInputStream.close();
            }
        }

        return readSuccessful;
    }

    /**
     * Delete file from disk.
     * @param path path to file to delete.
     * @param keyName name of key to delete
     */
    private void cleanUp(String path, String keyName) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        // Delete key from db
        deleteKey(keyName);
    }

    public TimeToken getStart() {
        return startToken;
    }

    public TimeToken getEnd() {
        return endToken;
    }

    /**
     * Determines whether or not this item is contained within the history.
     * @param message message to look for.
     * @return true if message is contained within history, false if it is not.
     */
    public boolean contains(Message message) {
        // This parses the whole history on each call and ignores delayed messages.
        List<Message> messages = getMessages();

        return messages.contains(message);
    }

    /**
     * Adds a message to the history.
     * @param message message to add to history.
     */
    public void add(Message message) {

        // Only add messages if starting history is valid.
        if (isValid) {

            try {
                JSONArray messages = new JSONArray(history);

                JSONArray newHistory = new JSONArray();

                JSONArray newMessages = messages.getJSONArray(0);
                newMessages.put(message);

                newHistory.put(newMessages);
                // The start time is kept and the end time becomes the message send date converted
                // to ticks.
                newHistory.put(messages.getLong(1));
                TimeToken newEndToken = new TimeToken(message.getSendDate());
                long convertedEndTime = newEndToken.convertFromSystemTime();
                newHistory.put(convertedEndTime);

                setHistory(newHistory.toString());

            } catch (JSONException e) {
                CCLogger.error(TAG, "add", "Unable to add message = " + message + " to history = " + history, e);
            }


        }
    }

    /**
     * Obtain count of total messages received from the specified user
     * @param oid oid of the user we would like to count
     * @return total message count from the specified oid
     */
    public Integer getReceivedMessagesCount(String oid) {
        // Count messages
        getMessages();

        Integer count = messageCounts.get(oid);
        if (count == null) {
            count = 0;
        }

        return count;
    }

    /**
     * Creates and returns a MessageHistory to use when there is no previous history.
     * @param channel name of channel to create history for.
     * @return Newly created MessageHistory.
     */
    public static MessageHistory emptyHistory(String channel) {
        // Start and end are both the current time in ticks, so the history is valid and holds zero
        // messages.
        MessageHistory emptyHistory = new MessageHistory(channel);

        TimeToken now = new TimeToken(System.currentTimeMillis());

        long ticks = now.convertFromSystemTime();

        // For example, 1,700,000,000,000 ms becomes "[[],17000000000000000,17000000000000000]".
        emptyHistory.setHistory("[[]," + ticks + "," + ticks + "]");

        return emptyHistory;
    }
}

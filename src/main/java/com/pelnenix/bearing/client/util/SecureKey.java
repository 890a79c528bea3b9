package com.pelnenix.bearing.client.util;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.DatabaseQueryHelper;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps random AES keys in a table of the app's database, one under each key name.
 */
public abstract class SecureKey {
    /**
     * AES-128 key length in bytes. It is also the IV length, because an AES block is 16 bytes. The
     * stored blob is 32 bytes: bytes 0 to 15 are the key and bytes 16 to 31 are the IV.
     */
    private static final int KEY_LENGTH = 16;

    protected StorageManager storageManager;

    protected abstract String getTableName();

    /**
     * An AES cipher for the key stored under keyName, making and storing a new key the first time.
     */
    protected Cipher getCipher(int mode, String keyName) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Taken from the singleton on first use and kept afterwards. StorageManager.init must
        // already have run, or this stays null and the next line throws.
        if (storageManager == null) {
            storageManager = StorageManager.getInstance();
        }
        DatabaseQueryHelper dbHelper = storageManager.getDatabaseQueryHelper();

        byte[] key = null;
        SQLiteQueryBuilderHolder query = dbHelper.getSQLiteQueryBuilder();
        query.setTables(getTableName());
        // The key name is bound as an argument. The table name is concatenated, so getTableName
        // must name a table with key_name and secure_key columns.
        try (Cursor cursor = query.query(new String[] {"secure_key"}, "key_name=?", new String[] {keyName}, null, null, null)) {
            // With no row, key stays null and a new one is made below.
            if (cursor.moveToFirst()) {
                key = cursor.getBlob(0);
            }
        }
        if (key == null) {
            // The key's bytes are followed by the bytes of its initialisation vector.
            key = new byte[KEY_LENGTH * 2];
            // One call fills both the key half and the IV half.
            new SecureRandom().nextBytes(key);
            dbHelper.execSQL("INSERT INTO " + getTableName() + " (key_name, secure_key) VALUES (?, ?)", keyName, key);
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try {
            // The offsets require a stored blob of at least 32 bytes. A shorter one makes the spec
            // constructors throw IllegalArgumentException.
            cipher.init(mode, new SecretKeySpec(key, 0, KEY_LENGTH, "AES"), new IvParameterSpec(key, KEY_LENGTH, KEY_LENGTH));
        } catch (InvalidAlgorithmParameterException e) {
            // Rethrown so callers handle one exception type for either a bad key or a bad IV.
            throw new InvalidKeyException(e);
        }
        return cipher;
    }
}

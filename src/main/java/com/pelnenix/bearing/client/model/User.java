package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.ClientApplication;

/**
 * The signed-in user, as sign-in stores it in the settings (user_ident, user_oid).
 */
public class User {
    /**
     * One instance. Each getter reads the settings afresh, so a new sign-in shows without a new
     * instance.
     */
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public String getIdent() {
        return ClientApplication.getSettings().getString("user_ident", null);
    }

    public String getOid() {
        return ClientApplication.getSettings().getString("user_oid", null);
    }
}

package com.pelnenix.util;

/**
 * Switches for debug logging.
 */
public class DebugConstants {
    /**
     * A compile-time constant, so blocks guarded by it are compiled out while it is false.
     */
    public static final boolean DEBUG_MESSAGING = false;
}

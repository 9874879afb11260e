package com.solvefen.adpps.error;

/**
 * Checked exception for a failed backend connection, carrying only a message.
 */
public class BackendConnectionException extends Exception {
    public BackendConnectionException(String message) {
        super(message);
    }
}

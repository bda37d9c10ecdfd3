/*
 * Holds only a status and a message. No code here assigns them, so unfilled values are 0 and null.
 */
package com.jalralio.videoedit.model;

public class VerificationModel {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

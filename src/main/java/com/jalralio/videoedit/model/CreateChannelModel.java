/*
 * Holds only a status and a message. No code assigns them, so they stay 0 and null unless filled
 * reflectively.
 */
package com.jalralio.videoedit.model;

public class CreateChannelModel {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Holds a reply's status code and a single integer response value.
 */
package com.jalralio.videoedit.model;

public class VideoViewModel {
    private int status;
    private int response;

    public int getStatus() {
        return status;
    }

    public int getResponse() {
        return response;
    }
}

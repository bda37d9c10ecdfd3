/*
 * Holds a status, a message and a list of rows, each with only an int channel_id and a name. No
 * code here assigns the fields, so an unfilled list reads back as null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class ChannelCatList {
    private int status;
    private String message;
    private List<ResponseBean> response;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int channel_id;
        private String name;

        public int getChannel_id() {
            return channel_id;
        }

        public String getName() {
            return name;
        }
    }
}

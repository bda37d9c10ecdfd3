/*
 * Holds a status, a message and a list of rows, each with just one hashtag string. No field is
 * assigned here, so an unfilled list is null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class HashTagModel {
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
        private String hashtag;

        public String getHashtag() {
            return hashtag;
        }
    }
}

/*
 * Pairs a status and a message with a list of rows, each holding an int user_id, a user_name and a
 * user_image. No field has a setter, so each keeps its Java default unless written reflectively,
 * and getResponse may return null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class FollowModel {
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
        private int user_id;
        private String user_name;
        private String user_image;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }
    }
}

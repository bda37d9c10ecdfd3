/*
 * Carries a status, a message and a list of search rows, each holding an int user_id, a username
 * and a user_image. Nothing assigns the fields, so an unfilled list reads back as null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class UserSearchModel {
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
        private String username;
        private String user_image;

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getUser_image() {
            return user_image;
        }
    }
}

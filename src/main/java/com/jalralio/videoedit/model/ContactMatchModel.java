/*
 * Holds a status, a message and a list of rows pairing an int user_id with contact and type
 * strings. Nothing here assigns the fields, so unfilled values read back as 0 or null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class ContactMatchModel {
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
        private String contact;
        private String type;

        public int getUser_id() {
            return user_id;
        }

        public String getContact() {
            return contact;
        }

        public String getType() {
            return type;
        }
    }
}

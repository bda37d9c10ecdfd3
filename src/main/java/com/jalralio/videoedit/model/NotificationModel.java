/*
 * Holds a status, a message and a list of rows, each with an int status, an int sender_id and
 * notification_type, post_id, title, description, image and date strings. Every field lacks a
 * setter, so unfilled values stay 0 or null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class NotificationModel {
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

    /**
     * Each row has its own int status, separate from the outer one, so the two getStatus methods
     * can return different values. post_id is a String here but an int in MyPostedVideoModel.
     */
    public static class ResponseBean {
        private int status;
        private int sender_id;
        private String notification_type;
        private String post_id;
        private String title;
        private String description;
        private String image;
        /**
         * date is a plain String, so sorting by it or formatting it must parse it and handle null.
         */
        private String date;

        public int getStatus() {
            return status;
        }

        public int getSender_id() {
            return sender_id;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public String getPost_id() {
            return post_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }
    }
}

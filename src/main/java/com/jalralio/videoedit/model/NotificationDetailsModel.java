/*
 * Response is a single bean with two int flags, email_notification and push_notification. No
 * setters exist, so both read 0 when unfilled, and the outer response is then null.
 */
package com.jalralio.videoedit.model;

public class NotificationDetailsModel {
    private int status;
    private String message;
    private ResponseBean response;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int email_notification;
        private int push_notification;

        public int getEmail_notification() {
            return email_notification;
        }

        public int getPush_notification() {
            return push_notification;
        }
    }
}

/*
 * Unlike the list holders, response here is one ResponseBean, holding an int user_id, an email and
 * an int verification_status. There are no setters, so an unfilled response is null, and calling a
 * getter on it throws NullPointerException.
 */
package com.jalralio.videoedit.model;

public class ForgotPasswordModel {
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
        private int user_id;
        private String email;
        private int verification_status;

        public int getUser_id() {
            return user_id;
        }

        public String getEmail() {
            return email;
        }

        public int getVerification_status() {
            return verification_status;
        }
    }
}

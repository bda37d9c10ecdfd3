/*
 * Response is a single bean with separate like_counter and unlike_counter ints. Nothing here
 * assigns them, so both read 0 if unfilled, and the outer getResponse returns null.
 */
package com.jalralio.videoedit.model;

public class LikeUnLikeModel {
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
        private int like_counter;
        private int unlike_counter;

        public int getLike_counter() {
            return like_counter;
        }

        public int getUnlike_counter() {
            return unlike_counter;
        }
    }
}

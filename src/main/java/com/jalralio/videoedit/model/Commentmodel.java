/*
 * Unlike most holders here, it has no message field, only a status and a list of rows. Each row
 * holds an int user_id plus friend_type, image, comment and created strings. friend_type is a
 * String here, while UserProfileDetailsModel and VideoDetailModel keep it as an int, so values
 * can't be compared across them without converting.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class Commentmodel {
    private int status;
    private List<ResponseBean> response;

    public int getStatus() {
        return status;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        private int user_id;
        private String friend_type;
        private String image;
        private String comment;
        /**
         * created is a plain String, so any ordering or date display must parse it and handle
         * null.
         */
        private String created;

        public int getUser_id() {
            return user_id;
        }

        public String getFriend_type() {
            return friend_type;
        }

        public String getImage() {
            return image;
        }

        public String getComment() {
            return comment;
        }

        public String getCreated() {
            return created;
        }
    }
}

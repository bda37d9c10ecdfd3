/*
 * Pairs an int status and a message with a list of rows, each holding a block_user_id, username
 * and userimage. No field has a setter or constructor argument, so each keeps its Java default (0
 * or null) unless written reflectively, and getResponse can therefore return null rather than an
 * empty list.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class BlockUserModel {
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
        private int block_user_id;
        private String username;
        private String userimage;

        public int getBlock_user_id() {
            return block_user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getUserimage() {
            return userimage;
        }
    }
}

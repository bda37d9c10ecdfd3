/*
 * Carries a status, a message and a list of rows, each with an int channel_id, a name, a String
 * cat_id, an image and an int post_count. With no setters, every field stays at its Java default
 * unless filled reflectively.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class ChannelListModel {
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
        private int channel_id;
        private String name;
        private String cat_id;
        private String image;
        /**
         * post_count is a plain int and isn't tied to any list held in this object.
         */
        private int post_count;

        public int getChannel_id() {
            return channel_id;
        }

        public String getName() {
            return name;
        }

        public String getCat_id() {
            return cat_id;
        }

        public String getImage() {
            return image;
        }

        public int getPost_count() {
            return post_count;
        }
    }
}

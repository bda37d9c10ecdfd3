/*
 * Carries a status, a message and a list of posted-video rows. Each row holds int post_id and
 * channel_id, a title, a thumbnail_image string and two counters. Nothing assigns the fields, so
 * each stays 0 or null unless filled reflectively.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class MyPostedVideoModel {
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
     * post_id is an int here, while NotificationModel keeps post_id as a String, so matching the
     * two needs a conversion. like_count and unlike_count are independent ints.
     */
    public static class ResponseBean {
        private int post_id;
        private int channel_id;
        private String title;
        private String thumbnail_image;
        private int like_count;
        private int unlike_count;

        public int getPost_id() {
            return post_id;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail_image() {
            return thumbnail_image;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getUnlike_count() {
            return unlike_count;
        }
    }
}

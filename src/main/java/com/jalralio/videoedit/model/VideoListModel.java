/*
 * Holds a parsed list reply: a status code, a message and a list of posts. Each post carries its
 * id, title, thumbnail, like and unlike counts, and two like and unlike values. Only those last
 * four have setters, so a post already in memory can take new numbers without a fresh parse. The
 * frame bitmap is left out of parsing.
 */
package com.jalralio.videoedit.model;

import android.graphics.Bitmap;

import java.util.List;

public class VideoListModel {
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
     * One post of the list. The field names, underscores included, are the keys Gson matches by
     * default.
     */
    public static class ResponseBean {
        private int post_id;
        private String title;
        private String thumbnail_image;
        private int like_count;
        private int unlike_count;
        /**
         * These two sit beside the counts above and, unlike the title or id, can be changed
         * through setters.
         */
        private int post_like;
        private int post_unlike;
        // not in the JSON: Gson skips transient fields
        private transient Bitmap frame;

        public int getPost_id() {
            return post_id;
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

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getUnlike_count() {
            return unlike_count;
        }

        public void setUnlike_count(int unlike_count) {
            this.unlike_count = unlike_count;
        }

        public int getPost_like() {
            return post_like;
        }

        public void setPost_like(int post_like) {
            this.post_like = post_like;
        }

        public int getPost_unlike() {
            return post_unlike;
        }

        public void setPost_unlike(int post_unlike) {
            this.post_unlike = post_unlike;
        }

        public Bitmap getFrame() {
            return frame;
        }
    }
}

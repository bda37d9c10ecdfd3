/*
 * Holds a status, a message and one ResponseBean describing a single video. The bean carries owner
 * and channel ids, text fields, media strings and several int counters. No field has a setter, so
 * once read, the object can't record a changed count or flag, and new values need a new response
 * object.
 */
package com.jalralio.videoedit.model;

public class VideoDetailModel {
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
        private int channel_id;
        /**
         * friend_type is an int here, matching UserProfileDetailsModel but not Commentmodel, where
         * it is a String.
         */
        private int friend_type;
        private String title;
        private String description;
        private String channel_name;
        private String user_name;
        private String user_image;
        private String thumbnail_image;
        /**
         * video, thumbnail_image and add_link are plain Strings with no checks, so each may be
         * null or empty.
         */
        private String video;
        private String add_link;
        /**
         * total_views, like_count and unlike_count are independent ints. Fresh counts after a like
         * can't be stored here and come back separately, for example as LikeUnLikeModel's
         * counters.
         */
        private int total_views;
        private int like_count;
        private int unlike_count;
        /**
         * post_like and post_unlike are separate ints from like_count and unlike_count, and
         * nothing in this class relates them.
         */
        private int post_like;
        private int post_unlike;

        public int getUser_id() {
            return user_id;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public int getFriend_type() {
            return friend_type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getThumbnail_image() {
            return thumbnail_image;
        }

        public String getVideo() {
            return video;
        }

        public String getAdd_link() {
            return add_link;
        }

        public int getTotal_views() {
            return total_views;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getUnlike_count() {
            return unlike_count;
        }

        public int getPost_like() {
            return post_like;
        }

        public int getPost_unlike() {
            return post_unlike;
        }
    }
}

/*
 * Nests three levels. The outer holder carries a status, a message and a single ResponseBean
 * rather than a list. That bean describes one record and holds its own list of VideoArrBean rows.
 * Nothing in any level assigns a field, so each value stays 0 or null unless filled reflectively,
 * and callers walking down to getVideoArr need a null check at every step.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class ChannelDetailsModel {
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
        private String name;
        /**
         * cat_id is a String while user_id is an int, so comparing it with an int id means parsing
         * it first.
         */
        private String cat_id;
        private String description;
        private String image;
        /**
         * total_vidoes is its own int and nothing ties it to the size of videoArr, so the two can
         * disagree.
         */
        private int total_vidoes;
        private List<VideoArrBean> videoArr;

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getCat_id() {
            return cat_id;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public int getTotal_vidoes() {
            return total_vidoes;
        }

        public List<VideoArrBean> getVideoArr() {
            return videoArr;
        }

        /**
         * Each video row keeps like_count and unlike_count as separate ints, and neither is
         * derived from the other.
         */
        public static class VideoArrBean {
            private int video_id;
            private String title;
            private String thumbnail_image;
            private int like_count;
            private int unlike_count;

            public int getVideo_id() {
                return video_id;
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
}

/*
 * Holds one user record: a status and a message plus a single ResponseBean. The bean holds
 * identity and contact strings, three counts, three int type or status flags and a nested list of
 * channel rows. LoginModel declares its response as this ResponseBean, so adding, removing or
 * retyping a field here also changes what LoginModel exposes. No field has a setter, so everything
 * stays 0 or null unless filled reflectively.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class UserProfileDetailsModel {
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
        private String username;
        private String email;
        private String contact;
        private String country_code;
        /**
         * dob is a String, not a date type, so any date logic must parse it and handle null or
         * unexpected text.
         */
        private String dob;
        private String gender;
        private String image;
        private String description;
        /**
         * followers, followings and friends are independent ints, and nothing here keeps them
         * consistent with any list.
         */
        private int followers;
        private int followings;
        private int friends;
        /**
         * friend_type is an int here but a String in Commentmodel, so the two can't be compared
         * directly.
         */
        private int friend_type;
        private int follow_type;
        private int donation_status;
        /**
         * channelArr is null rather than empty when nothing filled it, so check for null before
         * iterating.
         */
        private List<ChannelArrBean> channelArr;

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getContact() {
            return contact;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getDob() {
            return dob;
        }

        public String getGender() {
            return gender;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public int getFollowers() {
            return followers;
        }

        public int getFollowings() {
            return followings;
        }

        public int getFriends() {
            return friends;
        }

        public int getFriend_type() {
            return friend_type;
        }

        public int getFollow_type() {
            return follow_type;
        }

        public int getDonation_status() {
            return donation_status;
        }

        public List<ChannelArrBean> getChannelArr() {
            return channelArr;
        }

        /**
         * Uses channel_image where ChannelListModel rows use image, so rows of the two types don't
         * share field names for the picture.
         */
        public static class ChannelArrBean {
            private int channel_id;
            private String name;
            private String channel_image;

            public int getChannel_id() {
                return channel_id;
            }

            public String getName() {
                return name;
            }

            public String getChannel_image() {
                return channel_image;
            }
        }
    }
}

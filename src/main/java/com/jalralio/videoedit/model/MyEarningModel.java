/*
 * Holds a status, a message, two amount strings (total_amount and this_month) and two lists,
 * videos and donation. Each list row has amount, user_transaction_id and payment_status strings.
 * Amounts are Strings, not numbers, so any sum or comparison must parse them and handle null or
 * non-numeric text.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class MyEarningModel {
    private int status;
    private String message;
    private String total_amount;
    private String this_month;
    private List<VideoBean> videos;
    private List<DonationBean> donation;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getThis_month() {
        return this_month;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public List<DonationBean> getDonation() {
        return donation;
    }

    /**
     * VideoBean and DonationBean declare the same three fields but are distinct types, so a List
     * of one can't be assigned to the other.
     */
    public static class VideoBean {
        private String amount;
        private String user_transaction_id;
        private String payment_status;

        public String getAmount() {
            return amount;
        }

        public String getUser_transaction_id() {
            return user_transaction_id;
        }

        public String getPayment_status() {
            return payment_status;
        }
    }

    /**
     * Matches VideoBean field for field. Code that handles both lists must treat them separately
     * or copy values between them.
     */
    public static class DonationBean {
        private String amount;
        private String user_transaction_id;
        private String payment_status;

        public String getAmount() {
            return amount;
        }

        public String getUser_transaction_id() {
            return user_transaction_id;
        }

        public String getPayment_status() {
            return payment_status;
        }
    }
}

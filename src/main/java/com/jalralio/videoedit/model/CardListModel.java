/*
 * Pairs a status and a message with a list of card rows, each holding an int card_id, a
 * card_number string and a month_year string. Nothing in the class assigns these fields, so they
 * stay 0 or null unless filled reflectively, and getResponse may return null.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class CardListModel {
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
        private int card_id;
        private String card_number;
        private String month_year;

        public int getCard_id() {
            return card_id;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getMonth_year() {
            return month_year;
        }
    }
}

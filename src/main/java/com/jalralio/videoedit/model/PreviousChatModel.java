/*
 * Has no message field, only a status and a list of rows. Each row holds int msg_id, sender_id and
 * reciever_id plus a message string.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class PreviousChatModel {
    private int status;
    private List<ResponseBean> response;

    public int getStatus() {
        return status;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * The ids are ints here, while MessageListModel keeps msg_id, sender_id and reciever_id as
         * Strings, so moving data between the two needs conversion.
         */
        private int msg_id;
        private int sender_id;
        private int reciever_id;
        private String message;

        public int getMsg_id() {
            return msg_id;
        }

        public int getSender_id() {
            return sender_id;
        }

        public int getReciever_id() {
            return reciever_id;
        }

        public String getMessage() {
            return message;
        }
    }
}

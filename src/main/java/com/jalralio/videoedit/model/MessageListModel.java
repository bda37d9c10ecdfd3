/*
 * Builds a chat message through the nested Builder. A caller creates a Builder with the required
 * int type, chains any of the optional setters for ids, text and room, then calls build(). build()
 * copies every builder field into a new instance through the private constructor. Only sender_id
 * and message have getters, so type, msg_id, reciever_id and room are stored but can't be read
 * from outside.
 */
package com.jalralio.videoedit.model;

public class MessageListModel {
    private int type;
    private String msg_id;
    private String sender_id;
    private String reciever_id;
    private String message;
    private String room;

    /**
     * Private, so build() is the only way to create an instance. It copies the builder's values at
     * that moment, so later builder calls don't change a message already built.
     */
    private MessageListModel(Builder builder) {
        type = builder.type;
        msg_id = builder.msg_id;
        sender_id = builder.sender_id;
        reciever_id = builder.reciever_id;
        message = builder.message;
        room = builder.room;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        /**
         * type is final and set only by the Builder constructor, so every message gets one. The
         * other builder fields stay null unless their setter is called.
         */
        private final int type;
        private String msg_id;
        private String sender_id;
        private String reciever_id;
        private String message;
        private String room;

        public Builder(int type) {
            this.type = type;
        }

        /**
         * Each setter returns this so calls can chain. Calling the same setter twice keeps the
         * last value.
         */
        public Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder sender_id(String sender_id) {
            this.sender_id = sender_id;
            return this;
        }

        public Builder reciever_id(String reciever_id) {
            this.reciever_id = reciever_id;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder room(String room) {
            this.room = room;
            return this;
        }

        /**
         * Can be called more than once. Each call yields a separate instance holding the builder's
         * current values.
         */
        public MessageListModel build() {
            return new MessageListModel(this);
        }
    }
}

/*
 * Holds the chat server URL from the videoedit.chat_url system property, else a built-in default.
 */
package com.jalralio.videoedit.chat;

public class ChatConstant {

    public static String Chat_Server_Url = System.getProperty("videoedit.chat_url", "http://203.0.113.1:17297/");

}

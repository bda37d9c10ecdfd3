package com.jalralio.videoedit.chat;

public class ChatConstant {

    public static String Chat_Server_Url = "http://203.0.113.1:17297/";

}

package com.jalralio.videoedit.model;

public class LoginModel {
    private int status;
    private String message;
    // same user shape as userProfileDetails, so the stored JSON reads back as UserProfileDetailsModel
    private UserProfileDetailsModel.ResponseBean response;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserProfileDetailsModel.ResponseBean getResponse() {
        return response;
    }
}

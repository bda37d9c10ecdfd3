package com.jalralio.videoedit.model;

import java.util.List;

public class CategoryVideoListModel {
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

    /** A row of a category's list has the fields of a feed row. */
    public static class ResponseBean extends VideoListModel.ResponseBean {
    }
}

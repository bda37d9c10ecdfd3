/*
 * Carries a status, a message and a list of rows, each holding an int id, a name and an image
 * string. There are no setters, so every value stays at 0 or null unless written reflectively, and
 * an unfilled list is null rather than empty.
 */
package com.jalralio.videoedit.model;

import java.util.List;

public class CategoryModel {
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
        private int id;
        private String name;
        private String image;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}

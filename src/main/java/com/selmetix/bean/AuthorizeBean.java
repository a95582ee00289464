/*
 * Response wrapping a list of modules, each with id and name from the server and an icon resource
 * id that is set locally.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 可分配的功能模块列表。
 */
public class AuthorizeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * authorize_image 不来自接口，由界面按顺序填入图标资源。
     */
    public static class DataBean {
        private String id;
        private String name;
        /**
         * Stays 0 until setAuthorize_image is called, so 0 means no icon has been assigned yet.
         */
        private int authorize_image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAuthorize_image() {
            return authorize_image;
        }

        public void setAuthorize_image(int authorize_image) {
            this.authorize_image = authorize_image;
        }
    }
}

/*
 * Pairs an image resource id with a service name and gives plain getters and setters over the two
 * public fields.
 */
package com.selmetix.bean;

public class FullServiceBean {

    public String full_sv_name;
    public int full_sv_image;

    /**
     * Takes the image id first and the name second, the reverse of the field declaration order.
     */
    public FullServiceBean(int full_sv_image, String full_sv_name) {

        this.full_sv_image = full_sv_image;
        this.full_sv_name = full_sv_name;
    }

    public int getFull_sv_image() {
        return full_sv_image;
    }

    public String getFull_sv_name() {
        return full_sv_name;
    }

    public void setFull_sv_image(int full_sv_image) {
        this.full_sv_image = full_sv_image;
    }

    public void setFull_sv_name(String full_sv_name) {
        this.full_sv_name = full_sv_name;
    }
}

/*
 * Pairs an image resource id with a text resource id for one index menu entry.
 */
package com.selmetix.bean;

public class IndexMenuItemData {
    public int image_id;
    public int text_id;

    public IndexMenuItemData(int image_id, int text_id) {
        this.image_id = image_id;
        this.text_id = text_id;
    }
}

/*
 * One left menu entry with a name, an optional id and a selection flag that starts false.
 */
package com.selmetix.bean;

public class LeftMenuItemData {
    public boolean isSelete=false;
    public String name;
    public String id;
    public LeftMenuItemData(String name) {
        this.name = name;
    }
    public LeftMenuItemData(String name,String id) {
        this.name = name;
        this.id=id;
    }
}

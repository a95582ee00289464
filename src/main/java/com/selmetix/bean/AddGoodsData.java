/*
 * Carries one goods line to be added: style, spec and stander ids, name, inventory, real price and
 * a selected count.
 */
package com.selmetix.bean;

public class AddGoodsData {
    public String standerId;
    public String realPrice;
    public String inventory;
    public String name;
    public String styleId;
    public String specId;
    public AddGoodsData(){}

    /**
     * Leaves realPrice null and select_number at 0.
     */
    public AddGoodsData(String styleId, String specId, String standerId, String name,
                        String inventory) {
        this.standerId = standerId;
        this.styleId = styleId;
        this.specId = specId;
        this.name = name;
        this.inventory = inventory;
    }

    public int select_number;
}

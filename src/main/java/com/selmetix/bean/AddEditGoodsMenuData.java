/*
 * Holds the display settings for one row of an add or edit goods form: grey divider bars above and
 * below, a label resource id, right-side text or image, and an optional input field with its hint
 * and input type. Each setter stores one field and returns the same object, so a row can be built
 * in one chained expression that starts from the field defaults.
 */
package com.selmetix.bean;

import android.text.InputType;
import android.widget.EditText;

import com.selmetix.R;

public class AddEditGoodsMenuData {
    /**
     * 第一行上方是否显示下面的灰色条
     */
    public boolean halving_line_top=true;
    /**
     * 是否显示底边的灰色条
     */
    public boolean halving_line_bottom=true;
    /**
     * Set only by setHalvingTop and starts false, unlike halving_line_top above, which starts
     * true.
     */
    public boolean halving_top;
    public boolean halving_bottom;
    /**
     * Resource id of the row label; it stays -1 until setMenuTextId is called.
     */
    public int menu_text_id =-1;
    /**
     * 是否显示右边的图标
     */
    public boolean showRigthImage=false;
    public String rigth_message_text ="";
    public String rigthImage ;
    /**
     * Starts as the drawable ico_fanhui, so a row that shows its right image without calling
     * setRigthImageId uses that drawable.
     */
    public int rigth_image_id = R.drawable.ico_fanhui;
    public int edit_text_hint_id=-1;
    /**
     * Holds a view reference, not a value; no setter writes it, so it stays null until it is
     * assigned directly.
     */
    public EditText editText;
    public String edit_text_str="";
    public boolean showEditView;
    /**
     * Starts as plain text input; setEditInputType takes an InputType flag value.
     */
    public int editInputType=InputType.TYPE_CLASS_TEXT;

    public AddEditGoodsMenuData setShowRigthImage(boolean showRigthImage) {
        this.showRigthImage = showRigthImage;
        return this;
    }

    public AddEditGoodsMenuData setHalvingBottom(boolean halving_bottom) {
        this.halving_bottom = halving_bottom;
        return this;
    }

    public AddEditGoodsMenuData setHalvingTop(boolean halving_top) {
        this.halving_top = halving_top;
        return this;
    }

    public AddEditGoodsMenuData setHalvingLineTop(boolean halving_line_top) {
        this.halving_line_top = halving_line_top;
        return this;
    }

    public AddEditGoodsMenuData setHalvingLineBottom(boolean halving_line_bottom) {
        this.halving_line_bottom = halving_line_bottom;
        return this;
    }

    public AddEditGoodsMenuData setMenuTextId(int menu_text_id) {
        this.menu_text_id = menu_text_id;
        return this;
    }

    public AddEditGoodsMenuData setRigthText(String rigth_message_text) {
        this.rigth_message_text = rigth_message_text;
        return this;
    }

    public AddEditGoodsMenuData setRigthImageId(int rigth_image_id) {
        this.rigth_image_id = rigth_image_id;
        return this;
    }

    public AddEditGoodsMenuData setEditTextHintId(int edit_text_hint_id) {
        this.edit_text_hint_id = edit_text_hint_id;
        return this;
    }

    public AddEditGoodsMenuData setShowEditView(boolean showEditView) {
        this.showEditView = showEditView;
        return this;
    }

    public AddEditGoodsMenuData setEditInputType(int editInputType) {
        this.editInputType = editInputType;
        return this;
    }

    public AddEditGoodsMenuData setRigthImage(String rigthImage) {
        this.rigthImage = rigthImage;
        return this;
    }
}

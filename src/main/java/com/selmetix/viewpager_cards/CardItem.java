/*
 * Holds one card's title resource id, its time, button and status texts, and a Context and Window.
 * All of them are set once in the constructor and only read back through getters.
 */
package com.selmetix.viewpager_cards;

import android.content.Context;
import android.view.Window;

public class CardItem {

    private int mTitleResource;
    private String text_button;
    private String status;
    private String time;
    private Context context;
    private Window window;

    /**
     * Parameter order differs from field order: time comes before button text, which comes before
     * status. Swapping the String arguments therefore still compiles but fills the wrong fields.
     */
    public CardItem(int title, String _time, String _text_button, String _status,
                    Context _context, Window _window) {
        mTitleResource = title;
        time = _time;
        text_button = _text_button;
        status = _status;
        context = _context;
        window = _window;
    }
      public Context getContext(){
        return context;
      }
    public int getTitle() {
        return mTitleResource;
    }
    public String getStatus() {
        return status;
    }

    public String getText_button() {
        return text_button;
    }

    public String getTime() {
        return time;
    }
    public Window getWindow(){return window;}
}

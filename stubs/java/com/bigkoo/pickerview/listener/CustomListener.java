// Stand-in for Android-PickerView's CustomListener (not served by any registry here): only what this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Called once with the inflated custom layout so the caller can wire its own buttons. */
    void customLayout(View v);
}

// Stand-in for Android-PickerView's OptionsPickerView (not served by any registry here): only what this
// app calls. A single-level picker: the caller's custom layout on top, the options as a tappable list.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Kept for the callers; the stand-in always shows the picker in a Dialog. */
        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final ListView listView;
    private final List<String> labels = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private List<T> items = new ArrayList<>();
    private int selected;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;

        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                listView.setItemChecked(position, true);
            }
        });

        ViewGroup listParent = contentContainer;
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            // If the custom layout has an "optionspicker" group (where the wheels would go), the list goes there.
            int holderId = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
            View holder = holderId != 0 ? custom.findViewById(holderId) : null;
            if (holder instanceof ViewGroup) {
                listParent = (ViewGroup) holder;
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        listParent.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Shows these options; the first one starts selected. */
    public void setPicker(List<T> options) {
        items = options != null ? options : new ArrayList<T>();
        labels.clear();
        for (T item : items) {
            labels.add(label(item));
        }
        adapter.notifyDataSetChanged();
        selected = 0;
        if (!labels.isEmpty()) {
            listView.setItemChecked(0, true);
        }
    }

    /** Reports the selected option to the listener and closes the picker. */
    public void returnData() {
        if (listener != null) {
            // The second and third indexes are always 0 here because the stub holds a single list,
            // while the library reports the current item of each of its wheels.
            listener.onOptionsSelect(selected, 0, 0, null);
        }
        dismiss();
    }

    /**
     * Unlike the library, which takes getPickerViewText only from items that implement
     * IPickerViewData, this stub looks up a public no-argument getPickerViewText by reflection on
     * any item's class. A null text gives an empty label, and an item without that method shows
     * its toString.
     */
    private static String label(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            Object text = m.invoke(item);
            return text == null ? "" : text.toString();
        } catch (NoSuchMethodException e) {
            return item.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * One NumberPicker column listing the items' toString() in an AlertDialog. OK reports the chosen
 * index as options1 (options2 and options3 are 0); the picker opens on it next time.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final boolean outSideCancelable;
    private List<T> items;
    private int selected;

    /**
     * The library builds this view from a PickerOptions object made by OptionsPickerBuilder, while
     * this stub takes the context, listener and outside-touch flag directly.
     */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
        this.selected = 0;
    }

    public void show() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(0);
        p.setMaxValue(Math.max(0, texts.length - 1));
        p.setDisplayedValues(texts.length > 0 ? texts : new String[]{""});
        p.setWrapSelectorWheel(false);
        p.setValue(selected);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(p)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // An empty list offers nothing to choose.
                    if (items.isEmpty()) {
                        return;
                    }
                    selected = p.getValue();
                    listener.onOptionsSelect(selected, 0, 0, null);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}

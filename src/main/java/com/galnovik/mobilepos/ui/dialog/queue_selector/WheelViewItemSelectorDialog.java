/*
 * Wraps a platform NumberPicker in an alert dialog to choose one item: setItemData turns the
 * items' value strings into wheel labels, show puts the picker into a new dialog, and OK looks the
 * wheel index up in the same list. setItemData should come before setSelectedItem so the index
 * falls inside the new range.
 */
package com.galnovik.mobilepos.ui.dialog.queue_selector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel that picks one of the given items; OK hands the picked item to the result listener.
 */
public class WheelViewItemSelectorDialog {

    public interface TextInfo {
        String getValueString();
    }

    public interface ReturnResult {
        void onResult(TextInfo textInfo);
    }

    private final Context context;
    private final NumberPicker picker;
    private List<TextInfo> items = new ArrayList<>();
    private ReturnResult resultListener;

    public WheelViewItemSelectorDialog(Context context) {
        this.context = context;
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setResultListener(ReturnResult resultListener) {
        this.resultListener = resultListener;
    }

    public void setItemData(ArrayList<TextInfo> items) {
        this.items = items;
        // An empty list still gets one blank label, since the wheel needs at least one value;
        // values[0] is overwritten whenever items exist.
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = items.get(i).getValueString();
        }
        // Old labels are cleared before the range changes, so the picker never reads an old array
        // shorter than the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    public void setSelectedItem(int index) {
        picker.setValue(index);
    }

    public void setScrollCycle(boolean cycle) {
        picker.setWrapSelectorWheel(cycle);
    }

    public void show() {
        // A view can have only one parent, so a second show() would fail if the picker stayed in
        // the previous dialog.
        if (picker.getParent() != null) {
            ((android.view.ViewGroup) picker.getParent()).removeView(picker);
        }
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The size check makes OK on the blank placeholder of an empty list do
                        // nothing.
                        if (resultListener != null && picker.getValue() < items.size()) {
                            resultListener.onResult(items.get(picker.getValue()));
                        }
                    }
                })
                .show();
    }
}

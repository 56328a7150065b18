/*
 * Adapter base class with empty bodies for all three TextWatcher events, keeping the watched field
 * at hand for subclasses.
 */
package com.galnovik.mobilepos.utils.widgetsetutils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** TextWatcher bound to one EditText; subclasses override the events they need. */
public abstract class AbsTextChangeListener implements TextWatcher {
    /**
     * Set once by the constructor, so subclasses can read or change the field they watch.
     */
    protected final EditText editText;

    public AbsTextChangeListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

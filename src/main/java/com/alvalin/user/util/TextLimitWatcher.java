/*
 * A TextWatcher that trims the EditText after each change so that at most MAX_LENGTH characters
 * remain.
 */
package com.alvalin.user.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an EditText to at most MAX_LENGTH characters.
 */
public class TextLimitWatcher implements TextWatcher {

    public static final int MAX_LENGTH = 200;

    private final EditText editText;

    public TextLimitWatcher(EditText editText) {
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
        if (s.length() > MAX_LENGTH) {
            // The delete inside afterTextChanged runs this watcher again; the second pass sees
            // exactly 200 characters and stops.
            s.delete(MAX_LENGTH, s.length());
            // The cursor goes to the new end because the deleted range may have held it.
            editText.setSelection(MAX_LENGTH);
        }
    }
}

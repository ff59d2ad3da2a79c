package ru.priravik.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Base for text watchers: all callbacks do nothing until a subclass overrides them.
 */
public abstract class AbsTextWatcher implements TextWatcher {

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

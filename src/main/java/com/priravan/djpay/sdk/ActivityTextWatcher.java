/*
 * Text-change listener that forwards each edit to the owning BaseActivity's onInputChanged, tagged
 * with the id of whichever view currently holds focus.
 */
package com.priravan.djpay.sdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ActivityTextWatcher implements TextWatcher {
    final BaseActivity activity;

    ActivityTextWatcher(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        View v = activity.getCurrentFocus();
        // With no focused view the change is dropped, because there is no id to report it under.
        if (v != null) {
            activity.onInputChanged(v.getId(), charSequence);
        }
    }
}

/*
 * Watches the share text box, shows how many of the 140 allowed characters remain, sets the
 * activity's sendEnabled flag to match, and copies the current text into its contentString.
 */
package com.alnolin.piclinkppl;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class CharCountWatcher implements TextWatcher {
    final ShareActivity activity;

    CharCountWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining count: 150 characters gives -10, which fails the check, disables sending and
        // turns the counter red; empty text gives 140 and still enables sending, so
        // ShareClickListener rejects empty text separately.
        int len = 140 - s.length();
        if (len > -1 && len < 141) {
            activity.sendEnabled = true;
            activity.textSizeView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        } else {
            activity.sendEnabled = false;
            activity.textSizeView.setTextColor(Color.RED);
        }
        activity.textSizeView.setText(String.valueOf(len));
        activity.contentString = activity.contentText.getText().toString();
    }
}

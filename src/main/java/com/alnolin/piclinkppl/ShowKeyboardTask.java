/*
 * A timer task that toggles the soft keyboard for the share screen when its timer fires.
 */
package com.alnolin.piclinkppl;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final ShareActivity activity;

    ShowKeyboardTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 显示键盘
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so if the keyboard is already
        // showing, this call hides it instead.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

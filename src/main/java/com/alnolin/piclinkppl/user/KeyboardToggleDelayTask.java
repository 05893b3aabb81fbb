/*
 * TimerTask that toggles FirstActivity's soft keyboard when fired, showing it if hidden, hiding it
 * if shown, on the timer's thread.
 */
package com.alnolin.piclinkppl.user;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

	class KeyboardToggleDelayTask extends TimerTask 
	{
		final FirstActivity activity;
		
		KeyboardToggleDelayTask(FirstActivity activity2)
		{
			activity = activity2;
		}
		@Override
		public void run()
		{
			activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
}

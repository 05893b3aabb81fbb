/*
 * TimerTask that flips FirstActivity's soft keyboard between shown and hidden when its timer
 * fires, running on the timer thread.
 */
package com.alnolin.piclinkppl.user;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class KeyboardToggleTask extends TimerTask 
{
	final FirstActivity activity;
	
	KeyboardToggleTask(FirstActivity activity2)
	{
		activity = activity2;
	}
	@Override
	public void run()
	{
		activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

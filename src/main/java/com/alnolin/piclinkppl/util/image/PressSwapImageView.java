/*
 * Builds a StateListDrawable from two drawable resource ids; the pressed entry is added before the
 * empty state set, which matches every state, because the first matching entry is the one shown.
 */
package com.alnolin.piclinkppl.util.image;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * An image button that shows its second picture while it is pressed.
 */
public class PressSwapImageView extends ImageView {

	public PressSwapImageView(Context context) {
		super(context);
	}

	public void setBitmaps(int normal, int pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				getResources().getDrawable(pressed));
		states.addState(new int[0], getResources().getDrawable(normal));
		setImageDrawable(states);
	}
}

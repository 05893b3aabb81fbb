/*
 * Long-press listener for favorite rows; it holds the loading handler and returns false, leaving
 * the long press unconsumed.
 */
package com.alnolin.piclinkppl.sou;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final LoadHandler handler;

	ItemLongClickListener(LoadHandler loadHandler) {
		handler = loadHandler;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		return false;
	}

}

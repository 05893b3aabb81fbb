/*
 * Opens the tapped favorite through FavoritesManager by its row position, then sets the push-left
 * enter and exit animations.
 */
package com.alnolin.piclinkppl.sou;

import android.view.View;
import android.widget.AdapterView;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.favorites.FavoritesManager;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final SoucangActivity activity;

	ItemClickListener(SoucangActivity soucangActivity){
	this.activity = soucangActivity;
}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the favorites list in the order LoadHandler filled it.
		FavoritesManager.openFavorite(activity, position);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}

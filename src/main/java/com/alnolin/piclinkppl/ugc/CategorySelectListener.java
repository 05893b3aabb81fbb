/*
 * Maps the category spinner's first four positions onto SetupUgc's category number and a matching
 * bracketed search string, always set together; any other position, and clearing the selection,
 * leave both fields unchanged.
 */
package com.alnolin.piclinkppl.ugc;

import android.view.View;
import android.widget.AdapterView;

class CategorySelectListener implements AdapterView.OnItemSelectedListener {

	final SetupUgc setupUgc;

	CategorySelectListener(SetupUgc setupUgc){
		this.setupUgc = setupUgc;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		switch (position) {
		case 0:
			setupUgc.searchImageCat = "[1]";
			setupUgc.category = 1;
			break;
		case 1:
			setupUgc.searchImageCat = "[4]";
			setupUgc.category = 4;
			break;
		case 2:
			setupUgc.searchImageCat = "[5]";
			setupUgc.category = 5;
			break;
		case 3:
			setupUgc.searchImageCat = "[12]";
			setupUgc.category = 12;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}

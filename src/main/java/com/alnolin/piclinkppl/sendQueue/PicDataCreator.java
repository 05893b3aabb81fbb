/*
 * Parcelable creator for PicDataBean objects; the two interface methods forward to public helpers
 * that build a bean from a Parcel or allocate a typed array.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolin.piclinkppl.picsearch.PicDataBean;

class PicDataCreator implements Parcelable.Creator {

	@Override
	public PicDataBean createFromParcel(Parcel parcel) {
		return readPicData(parcel);
	}

	@Override
	public PicDataBean[] newArray(int size) {
		return newPicDataArray(size);
	}

	public PicDataBean[] newPicDataArray(int size) {
		return new PicDataBean[size];
	}

	public PicDataBean readPicData(Parcel parcel) {
		// All reading happens in the bean's Parcel constructor, so its read order must match the
		// order the fields were written.
		PicDataBean modifyBean = new PicDataBean(parcel);

		return modifyBean;
	}

}

/*
 * Rebuilds PicDatas from a Parcel through its Parcel constructor and allocates PicDatas arrays; it
 * is the CREATOR that PicDatas exposes, and the untyped interface methods forward to the typed
 * ones.
 */
package com.alnolin.piclinkppl.picsearch;

import android.os.Parcel;
import android.os.Parcelable;

class PicDatasCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return createPicDatas(source);
	}
	
	public PicDatas createPicDatas(Parcel source){
		return new PicDatas(source);
	}
	
	@Override
	public Object[] newArray(int size) {
		return createPicDatasArray(size);
	}
	
	public PicDatas[] createPicDatasArray(int size){
		return new PicDatas[size];
	}

}

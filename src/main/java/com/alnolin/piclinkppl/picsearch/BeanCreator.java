/*
 * Rebuilds PicDataBean objects from a Parcel through the PicDataBean Parcel constructor and
 * allocates typed PicDataBean arrays; the Object-returning interface methods forward to these
 * typed helpers.
 */
package com.alnolin.piclinkppl.picsearch;

import android.os.Parcel;
import android.os.Parcelable;

class BeanCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return createBean(source);
	}
	
	public PicDataBean createBean(Parcel source){
		return new PicDataBean(source);
	}
	
	@Override
	public Object[] newArray(int size) {
		return createBeanArray(size);
	}
	
	public PicDataBean[] createBeanArray(int size){
		return new PicDataBean[size];
	}

}

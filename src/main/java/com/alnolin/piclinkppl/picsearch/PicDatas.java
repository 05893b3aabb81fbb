/*
 * Holds one search response (a result code, error text, a list of result beans and a total count)
 * and carries it between components as a Parcelable. writeToParcel and the Parcel constructor use
 * the same field order: code, errorMessage, beans, total. Both must change together or the fields
 * will be read back into the wrong slots.
 */
package com.alnolin.piclinkppl.picsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PicDatas implements Parcelable  {
	/**
	 * Starts at -1, so an object that was never filled in does not look like code 0, which
	 * SearchHandler treats as success.
	 */
	private int code = -1;
    private String errorMessage = "";
    private List beans = new ArrayList();
    private int total = 0;
    
    public PicDatas() {
    	
    }
    
    public PicDatas(Parcel source){
    	this.code = source.readInt();
    	this.errorMessage = source.readString();
    	this.beans = source.readArrayList(PicDataBean.class.getClassLoader());
    	this.total = source.readInt();
    }
    
    public int getCode() {
        return code;
    }
 
    public void setCode(int code) {
        this.code = code;
    }
 
    public void setErrorMessage(String err) {
        this.errorMessage = err;
    }
 
    public List getBeans() {
        return beans;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(errorMessage);
        dest.writeList(beans);
        dest.writeInt(total);
    }

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getTotal() {
		return total;
	}
	
	public final static Parcelable.Creator CREATOR = new PicDatasCreator();
}

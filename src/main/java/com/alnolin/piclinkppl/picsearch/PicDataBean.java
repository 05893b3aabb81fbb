package com.alnolin.piclinkppl.picsearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search result, or one uploaded picture. The pages read the same value under several names:
 * the picture (pic, a URL or, for an upload, a local path), the link (a page or a .mp4/.3gp/.mp3;
 * "http://" means none) and the description. Every value is "" until set.
 */
public class PicDataBean implements Parcelable {
	private String pic = "";
	private String title = "";
	private String desc = "";
	private String link = "";
	private String venue = "";
	private String sim = "";
	private String keywords = "";
	private String actTime = "";

	/**
	 * Every field starts as "", so getters return "" rather than null until a setter runs.
	 */
	public PicDataBean() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public PicDataBean(Parcel source) {
		// A value written as null reads back as null, not "".
		pic = source.readString();
		title = source.readString();
		desc = source.readString();
		link = source.readString();
		venue = source.readString();
		sim = source.readString();
		keywords = source.readString();
		actTime = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor, so a new field has to go into both at the
		// same position.
		dest.writeString(pic);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(link);
		dest.writeString(venue);
		dest.writeString(sim);
		dest.writeString(keywords);
		dest.writeString(actTime);
	}

	/**
	 * Parcelable requires this public static CREATOR field, or unparcelling fails.
	 */
	public static final Parcelable.Creator CREATOR = new BeanCreator();

	/**
	 * setPic, setPicUrl and setPath all write the same field, so the last call wins.
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPicUrl(String picUrl) {
		this.pic = picUrl;
	}

	/** A local picture, as an upload has. */
	public void setPath(String path) {
		this.pic = path;
	}

	public String getPicUrl() {
		return pic;
	}

	public String getImageUrl() {
		return pic;
	}

	public String getThumbUrl() {
		return pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setInfo(String info) {
		this.desc = info;
	}

	public void setDescription(String description) {
		this.desc = description;
	}

	public String getDescription() {
		return desc;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPicLinkUrl(String picLinkUrl) {
		this.link = picLinkUrl;
	}

	public String getLinkUrl() {
		return link;
	}

	public String getPicLinkUrl() {
		return link;
	}

	public String getMediaUrl() {
		return link;
	}

	public String getSourceUrl() {
		return link;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getVenue() {
		return venue;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getSim() {
		return sim;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setKeyWords(String keyWords) {
		this.keywords = keyWords;
	}

	/** An upload's tag is what a search finds it by. */
	public void setSearchTag(String searchTag) {
		this.keywords = searchTag;
	}

	public String getKeyWords() {
		return keywords;
	}

	public void setActTime(String actTime) {
		this.actTime = actTime;
	}

	public String getActTime() {
		return actTime;
	}
}

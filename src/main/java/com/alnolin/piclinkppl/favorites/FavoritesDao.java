/*
 * Writes to the soucang favourites table through the database handle given to its constructor.
 * insert binds eight PicDataBean fields as text, clear deletes every row, and close closes the
 * handle.
 */
package com.alnolin.piclinkppl.favorites;

import android.database.sqlite.SQLiteDatabase;

import com.alnolin.piclinkppl.picsearch.PicDataBean;

/**
 * 
 * 收藏广播数据库DAO操作（增加，清空）
 *
 */
public class FavoritesDao {

	/**
	 * Static, so constructing any instance replaces the handle used by every instance; the most
	 * recent constructor argument wins.
	 */
	private static  SQLiteDatabase database = null;

	public FavoritesDao(SQLiteDatabase db) {
		database = db;
	}

	public void clear() {
		database.execSQL("DELETE FROM soucang");
	}

	public void insert(PicDataBean bean) {
		String sql = "INSERT INTO soucang("
				//图片链接
				+ "picUrl,"
				//标题
				+ "title,"
				//概述
				+ "description,"
				//网页链接
				+ "picLinkUrl,"
				//活动时间
				+ "actTime,"
				//活动地点
				+ "venue,"
				//关键词
				+ "keyWords,"
				//相似度
				+ "sim"
				+ ") VALUES(?,?,?,?,?,?,?,?)"
				;
		// Values bind to the ? placeholders in column order, and String.valueOf stores a null
		// field as the text null.
		database.execSQL(sql, new Object[] {
				String.valueOf(bean.getPicUrl()),
				String.valueOf(bean.getTitle()),
				String.valueOf(bean.getDescription()),
				String.valueOf(bean.getPicLinkUrl()),
				String.valueOf(bean.getActTime()),
				String.valueOf(bean.getVenue()),
				String.valueOf(bean.getKeyWords()),  //关键词
				String.valueOf(bean.getSim()) });
	
	}

	
	public void close() {
		database.close();
	}

}

package com.alnolin.piclinkppl.favorites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏广播
 *
 */
public class FavoritesDbHelper extends SQLiteOpenHelper{
	
	/**
	 * Opens the database file named "ALNOLIN" at schema version 1. Raising the version number makes
	 * the platform call onUpgrade on existing installs.
	 */
	public FavoritesDbHelper(Context context) {
		super(context, "ALNOLIN", null, 1);
	}

	/**
	 * Runs only when the database file does not exist yet. It creates the single favorites table
	 * soucang, with every column stored as text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//建立收藏表soucang
		db.execSQL("CREATE TABLE soucang(picUrl VARCHAR(50),title VARCHAR(50),description VARCHAR,picLinkUrl VARCHAR,actTime VARCHAR,venue VARCHAR,keyWords VARCHAR,sim VARCHAR)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//更新表结构
	    db.execSQL("DROP TABLE IF EXISTS soucang");
	    // Rebuilds the table after the drop, so stored favorites are not carried across a version
	    // change.
	    onCreate(db);
	}
}

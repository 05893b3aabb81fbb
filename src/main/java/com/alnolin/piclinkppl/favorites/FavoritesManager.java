/*
 * Static entry points for the favourites table, each building its own FavoritesDbHelper, opening
 * the database, doing one job and closing everything before it returns. saveFavorite cleans a
 * PicDataBean and inserts it through FavoritesDao. clearFavorites deletes all rows the same way.
 * openFavorite reads one row's link and starts SearchResultInfoWebActivity on it.
 */
package com.alnolin.piclinkppl.favorites;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.searchlist.SearchResultInfoWebActivity;

/**
 * 
 * 静态方法类，增加，清空，打开广播收藏
 *
 */
public class FavoritesManager {
	
	public static void clearFavorites(Context context) {
		//清空数据库
		FavoritesDbHelper helper = new FavoritesDbHelper(context);
		//获取可写数据库
		FavoritesDao dao = new FavoritesDao(helper.getWritableDatabase());
		dao.clear();
		dao.close();
		helper.close();
	}
	
	public static void openFavorite(Context context, int index) {
		FavoritesDbHelper helper = new FavoritesDbHelper(context);
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query("soucang", null, null, null, null, null, null);
		// Index 0 maps to the last row returned; with 5 rows, index 0 reads position 4 and index 4
		// reads position 0.
		if(cursor != null) {
			//收藏按时间倒序显示，index从最新一条算起
			cursor.moveToPosition(cursor.getCount() - 1 - index);
			
			String url = cursor.getString(cursor.getColumnIndex("picLinkUrl"));
			//打开链接
			Intent it = new Intent(context, SearchResultInfoWebActivity.class);
			// The target activity reads these two extras, and CLEAR_TOP brings an existing
			// instance of it in the task forward, finishing the activities above it.
			it.putExtra("RESULT_INFO_URL_TAG", url);
			it.putExtra("FROM_ACTIVITY_TAG", "SIActivity_SI1");
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(it);
		}
		cursor.close();
		
		// The database is closed before the helper that opened it.
		database.close();
		helper.close();
	}
	
	public static void saveFavorite(Context context, PicDataBean bean){
		//用context创建调用数据类的构造函数
		FavoritesDbHelper helper = new FavoritesDbHelper(context);
		//获取可写数据库
		FavoritesDao dao = new FavoritesDao(helper.getWritableDatabase());
		// 准备数据
		//处理收藏时，文本格式不对的问题
		bean.setActTime(bean.getActTime().replace('\'', ',')); 
		// Fields are rewritten on the caller's own bean, so the caller sees the changes, e.g. it's
		// becomes it,s; each getter must return non-null text because replace is called on it.
		bean.setDescription(bean.getDescription().replace('\'', ',')); 
		bean.setPicLinkUrl(bean.getPicLinkUrl().replace('\'', ',')); 
		bean.setKeyWords(bean.getKeyWords().replace('\'', ',')); 
		bean.setPicUrl(bean.getPicUrl().replace('\'', ',')); 
		bean.setSim(bean.getSim().replace('\'', ',')); 
		bean.setTitle(bean.getTitle().replace('\'', ',')); 
		bean.setVenue(bean.getVenue().replace('\'', ',')); 
		//存入参数
		dao.insert(bean);
		dao.close();
		helper.close();
	}
}

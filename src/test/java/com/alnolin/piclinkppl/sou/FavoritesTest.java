/*
 * Checks favourites from saving through display: save() opens a detail page, waits for its header
 * picture, clicks views 860 and 863, and waits for the confirmation toast; the list page, the
 * person page and the database are then checked against what was saved. The tests set the static
 * AppConfig fields that saving and listing read, and they check the stored row column by column
 * through FavoritesDbHelper. Saves are spaced a second apart because each favourite is named by
 * the second.
 */
package com.alnolin.piclinkppl.sou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.favorites.FavoritesDbHelper;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.searchlist.ResultPagesTest;
import com.alnolin.piclinkppl.searchlist.SearchResultInfo1Activity;
import com.alnolin.piclinkppl.searchlist.SearchResultInfoWebActivity;
import com.alnolin.piclinkppl.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites: saved from the detail page's menu, listed, opened. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTest {
	/**
	 * Same address base as the result pages, so links built here match those from
	 * ResultPagesTest.bean.
	 */
	static final String DATA = "http://api.photo-search.example/data/";

	/** Saves the detail page's result as a favourite, as its menu's favourite button does. */
	private void save(PicDataBean bean) throws Exception {
		Intent intent = new Intent(context, SearchResultInfo1Activity.class);
		intent.putExtra("picDataBean_First", bean);
		final SearchResultInfo1Activity page = start(SearchResultInfo1Activity.class, intent);
		// The save is only attempted once the header view exists and holds a loaded bitmap.
		waitFor(() -> page.findViewById(R.id.head_searchinfo1_image) != null
				&& ((ImageView) page.findViewById(R.id.head_searchinfo1_image)).getDrawable() instanceof BitmapDrawable);
		page.findViewById(860).performClick();
		page.findViewById(863).performClick();
		// Saving finishes asynchronously; the toast is the only sign that the row was written.
		waitFor(() -> "收藏成功".equals(lastToast()));
	}

	private SoucangActivity list() {
		Intent intent = new Intent(context, SoucangActivity.class);
		intent.putExtra("FROM_ACTIVITY_TAG", "PersonActivity");
		SoucangActivity list = start(SoucangActivity.class, intent);
		// The list fills in after start, so the looper is run for 100 ms before it is read.
		idle(100);
		return list;
	}

	@Test
	public void twoSavesListNewestFirstAndOpenTheirOwnLinks() throws Exception {
		// Saving reads the camera picture path from static AppConfig, so it has to be set before
		// save().
		AppConfig.cameraPicPath = picture("lake.jpg");
		AppConfig.bindType = 1;
		// With bind type 1, the list is expected to take its avatar address from
		// AppConfig.sinaAvatarUrl.
		AppConfig.sinaAvatarUrl = "http://api.weibo.com/avatar/1900000001";
		save(ResultPagesTest.bean("西湖", "lake.jpg", DATA + "lake.html"));
		Thread.sleep(1000); // favourites are named by the second
		save(ResultPagesTest.bean("街角小店", "shop.jpg", DATA + "shop.html"));

		SoucangActivity list = list();
		assertEquals(2, list.listView.getAdapter().getCount());
		// The names are compared as strings, so the newer save must sort above the older one and
		// is listed first.
		assertTrue(((String) list.favorites.get(0)).compareTo((String) list.favorites.get(1)) > 0);
		View row = list.listView.getAdapter().getView(0, null, list.listView);
		assertTrue(((ImageView) row.findViewById(R.id.sou_image_view)).getDrawable() instanceof BitmapDrawable);
		// an avatar that arrives after its row is gone is dropped
		new ImageLoadCallback(list.adapter, "gone").onBitmapLoaded(
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), list.imageUrl);
		assertEquals("http://api.weibo.com/avatar/1900000001", list.imageUrl);

		shadowOf(list.listView).performItemClick(0);
		Intent newest = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchResultInfoWebActivity.class.getName(), newest.getComponent().getClassName());
		// Row 0 is the newer save, so it opens the second link; row 1 opens the first.
		assertEquals(DATA + "shop.html", newest.getStringExtra("RESULT_INFO_URL_TAG"));
		shadowOf(list.listView).performItemClick(1);
		assertEquals(DATA + "lake.html", shadowOf(list).getNextStartedActivity().getStringExtra("RESULT_INFO_URL_TAG"));

		android.app.Activity person = start(com.alnolin.piclinkppl.user.PersonActivity.class,
				new Intent(context, com.alnolin.piclinkppl.user.PersonActivity.class));
		// The person page shows the number of favourites, here the two saved above.
		assertEquals("2", ((android.widget.TextView) person.findViewById(R.id.person_soutext_view)).getText().toString());

		list.findViewById(R.id.sou_back_button).performClick();
		assertTrue(list.isFinishing());
		assertEquals(R.anim.push_right_out, shadowOf(list).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void savedRowHoldsTheResultsColumns() throws Exception {
		AppConfig.cameraPicPath = picture("lake.jpg");
		// The apostrophe in the title is stored as a comma, in both title and description.
		PicDataBean bean = ResultPagesTest.bean("书'名", "book.jpg", "http://");
		bean.setVenue("书店");
		bean.setSim("97.5");
		bean.setKeywords("图书 ");
		save(bean);
		SQLiteDatabase db = new FavoritesDbHelper(context).getReadableDatabase();
		Cursor row = db.query("soucang", null, null, null, null, null, null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		// Column order: picture, title, description, link, an empty column, venue, keywords and
		// similarity.
		String[] expected = { DATA + "book.jpg", "书,名", "书,名 desc", "http://", "", "书店", "图书 ", "97.5" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], row.getString(i));
		}
		row.close();
		// a newer version of the table starts it again
		SQLiteDatabase writable = new FavoritesDbHelper(context).getWritableDatabase();
		// Upgrading from version 1 to 2 drops and recreates the table, so it reads back empty.
		new FavoritesDbHelper(context).onUpgrade(writable, 1, 2);
		assertEquals(0, writable.query("soucang", null, null, null, null, null, null).getCount());
	}

	@Test
	public void emptyListSaysSo() {
		SoucangActivity list = list();
		assertEquals("您还没有收藏数据", lastToast());
		// With nothing saved, a toast says so and the list gets no adapter.
		assertEquals(null, list.listView.getAdapter());
	}
}

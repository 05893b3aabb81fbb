/*
 * Exercises the pages that follow a search: the result list and its row adapter, the detail page
 * with its menu, link kinds and background threads, the empty-result page, the zoomable picture
 * viewer, and the in-app web page. Detail pages are started with a PicDataBean under
 * "picDataBean_First", and detail() waits until the page has downloaded its header picture and
 * share address, because several assertions depend on that loaded state. bean() is public so the
 * favourites tests can build the same beans, and each asserted address derives from the DATA
 * prefix.
 */
package com.alnolin.piclinkppl.searchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.picsearch.PicDatas;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.ugc.SetupUgc;
import com.alnolin.piclinkppl.vedio.MusicActivity;
import com.alnolin.piclinkppl.vedio.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The result list, the detail page and its menu, the picture viewer and the link page. */
@RunWith(RobolectricTestRunner.class)
public class ResultPagesTest extends AppTest {
	/**
	 * Base address for every picture and link used here; assertions rebuild expected URLs from it.
	 */
	static final String DATA = "http://api.photo-search.example/data/";

	public static PicDataBean bean(String title, String picture, String link) {
		PicDataBean bean = new PicDataBean();
		bean.setPic(DATA + picture);
		bean.setTitle(title);
		bean.setDesc(title + " desc");
		bean.setLink(link);
		return bean;
	}

	private SearchResultInfo1Activity detail(PicDataBean bean) throws Exception {
		Intent intent = new Intent(context, SearchResultInfo1Activity.class);
		intent.putExtra("picDataBean_First", bean);
		final SearchResultInfo1Activity page = start(SearchResultInfo1Activity.class, intent);
		// The page loads its header picture and share image address asynchronously; menu and link
		// buttons are only exercised after both are present.
		waitFor(() -> page.headImage.getDrawable() instanceof BitmapDrawable && page.shareImageUrl != null);
		return page;
	}

	@Test
	public void listShowsRowsThatOpenTheirDetail() throws Exception {
		PicDatas results = new PicDatas();
		results.getBeans().add(bean("书一", "book.jpg", "http://"));
		results.getBeans().add(bean("书二", "book2.jpg", "http://"));
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("picDatas", results);
		intent.putExtra("CAMERA_PIC_PATH", "/picture.jpg");
		intent.putExtra("searchImageCat", "[5]");
		SearchResultActivity list = start(SearchResultActivity.class, intent);
		ListView rows = (ListView) list.findViewById(R.id.search_result_listView);
		assertEquals(2, rows.getAdapter().getCount());
		// getView is called directly so a single row can be checked without laying out the
		// ListView.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("书二", ((TextView) row.findViewById(R.id.title_view)).getText().toString());
		// a row reused for a picture not loaded yet no longer shows the one it had
		android.widget.ImageView picture = (android.widget.ImageView) row.findViewById(R.id.search_image);
		picture.setImageBitmap(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
		// Passing the old row as convertView must return that same view and clear its picture
		// while the new one loads, so a recycled row never shows the previous result's image.
		assertEquals(row, new PicListAdapter(list, results.getBeans(), rows, list.handler).getView(0, row, rows));
		assertEquals(null, picture.getDrawable());

		// Clicking row 1 passes that row's own bean to the detail page under the same key used to
		// start it.
		shadowOf(rows).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("书二", ((PicDataBean) detail.getParcelableExtra("picDataBean_First")).getTitle());
		list.findViewById(R.id.setup_ugc_btn).performClick();
		Intent upload = shadowOf(list).getNextStartedActivity();
		assertEquals(SetupUgc.class.getName(), upload.getComponent().getClassName());
		// The upload page receives the searched picture path and category that were handed to the
		// list.
		assertEquals("/picture.jpg", upload.getStringExtra("CAMERA_PIC_PATH"));
		assertEquals("[5]", upload.getStringExtra("searchImageCat"));
		list.findViewById(R.id.search_result_back_button).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void detailShowsTheResultAndOpensItsLink() throws Exception {
		SearchResultInfo1Activity page = detail(bean("西湖", "lake.jpg", DATA + "lake.html"));
		assertEquals("西湖", ((TextView) page.findViewById(R.id.resultinfo1_titletext)).getText().toString());
		assertEquals("西湖 desc", ((TextView) page.findViewById(R.id.resultinfo1_contenttext)).getText().toString());
		page.headImage.performClick();
		// The test clicks the header picture twice before it expects the viewer to have been
		// started.
		page.headImage.performClick();
		Intent viewer = shadowOf(page).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the picture address with "?width=320" appended.
		assertEquals(DATA + "lake.jpg?width=320", viewer.getStringExtra("RESULT_INFO_IMGURL_TAG"));
		page.findViewById(R.id.si1_toweb_btn).performClick();
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchResultInfoWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(DATA + "lake.html", web.getStringExtra("RESULT_INFO_URL_TAG"));
	}

	@Test
	public void thumbnailsAreKeptApartByAddress() throws Exception {
		SearchResultInfo1Activity page = detail(bean("西湖", "lake.jpg", DATA + "lake.html"));
		// A loader for this test alone, created with false and 0 as its settings.
		ThumbnailLoader loader = new ThumbnailLoader(page, false, 0);
		final java.util.Map<String, android.graphics.Bitmap> loaded = new java.util.HashMap<String, android.graphics.Bitmap>();
		ThumbnailCallback callback = (bitmap, url) -> loaded.put(url, bitmap);
		// An uncached address returns null right away, and the bitmap arrives later through the
		// callback keyed by its URL.
		assertEquals(null, loader.loadBitmap(DATA + "lake.jpg", callback));
		waitFor(() -> loaded.containsKey(DATA + "lake.jpg"));
		// Once loaded, the same address is answered synchronously with the bitmap the callback
		// received.
		assertEquals(loaded.get(DATA + "lake.jpg"), loader.loadBitmap(DATA + "lake.jpg", callback));
		assertEquals(null, loader.loadBitmap(DATA + "book.jpg", callback));
		waitFor(() -> loaded.containsKey(DATA + "book.jpg"));
		// A different address must yield its own bitmap, not the one cached for the first address.
		assertTrue(loaded.get(DATA + "book.jpg") != loaded.get(DATA + "lake.jpg"));
	}

	@Test
	public void closedDetailPageStopsItsThreads() throws Exception {
		SearchResultInfo1Activity page = detail(bean("西湖", "lake.jpg", DATA + "lake.html"));
		// Both threads are private, so they are fetched by reflection before the page is torn
		// down.
		Thread[] threads = { ReflectionHelpers.getField(page, "sinaWebThread"),
				ReflectionHelpers.getField(page, "webHandlerThread") };
		// finish and then onDestroy mirror how the system closes the page; each thread must end
		// within a two-second join.
		page.finish();
		page.onDestroy();
		for (Thread thread : threads) {
			thread.join(2000);
			assertTrue(!thread.isAlive());
		}
	}

	@Test
	public void emptyResultPageShowsTheSearchedPictureAndGoesBack() throws Exception {
		Intent intent = new Intent(context, SearchResultNullActivity.class);
		// The empty-result page is handed the searched picture's file path and is expected to show
		// it as a bitmap.
		intent.putExtra("SEARCH_RESULT_IMAGE", picture("lake.jpg"));
		SearchResultNullActivity page = start(SearchResultNullActivity.class, intent);
		assertTrue(((android.widget.ImageView) page.findViewById(R.id.searchnull_image)).getDrawable() instanceof BitmapDrawable);
		page.findViewById(R.id.searchnull_back_button).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void detailLinkKindsPickTheirPlayer() throws Exception {
		SearchResultInfo1Activity video = detail(bean("电影", "trailer.jpg", DATA + "trailer.mp4"));
		video.findViewById(R.id.si1_toweb_btn).performClick();
		// A link ending in .mp4 opens VideoActivity with the address under "VIDEO_URL"; next()
		// returns the started activity.
		assertEquals(DATA + "trailer.mp4", next(video, VideoActivity.class).getIntent().getStringExtra("VIDEO_URL"));
		SearchResultInfo1Activity music = detail(bean("歌", "song.jpg", DATA + "song.mp3"));
		music.findViewById(R.id.si1_toweb_btn).performClick();
		Intent song = shadowOf(music).getNextStartedActivity();
		assertEquals(MusicActivity.class.getName(), song.getComponent().getClassName());
		// A .mp3 link goes to MusicActivity under "MUSIC_PLAYER" instead.
		assertEquals(DATA + "song.mp3", song.getStringExtra("MUSIC_PLAYER"));
		SearchResultInfo1Activity none = detail(bean("书", "book.jpg", "http://"));
		none.findViewById(R.id.si1_toweb_btn).performClick();
		assertEquals("该图片没有链接", lastToast());
		assertEquals(null, shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void menuOpensClosesAndLinks() throws Exception {
		SearchResultInfo1Activity page = detail(bean("西湖", "lake.jpg", DATA + "lake.html"));
		// The menu starts closed, with its extra buttons hidden.
		assertEquals(View.GONE, page.webMenuButton.getVisibility());
		page.menuButton.performClick();
		assertTrue(page.menuOpen);
		assertEquals(View.VISIBLE, page.webMenuButton.getVisibility());
		assertEquals(View.VISIBLE, page.sendButton.getVisibility());
		assertEquals(View.VISIBLE, page.sourceButton.getVisibility());
		page.webMenuButton.performClick();
		// The web entry in the open menu starts the link page with the result's link, as the
		// page's own link button does.
		assertEquals(DATA + "lake.html", shadowOf(page).getNextStartedActivity().getStringExtra("RESULT_INFO_URL_TAG"));
		page.menuButton.performClick();
		assertTrue(!page.menuOpen);
		// A second click on the menu button closes it and hides the entries again.
		assertEquals(View.GONE, page.sourceButton.getVisibility());
	}

	@Test
	public void viewerDragsAndZooms() throws Exception {
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra("RESULT_INFO_IMGURL_TAG", DATA + "shop.jpg");
		final ImageViewActivity viewer = start(ImageViewActivity.class, intent);
		waitFor(() -> viewer.imageView.getDrawable() instanceof BitmapDrawable);
		// All events share one timestamp; the gestures are judged by position only.
		long t = SystemClock.uptimeMillis();
		viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 130, 90, 0));
		float[] values = new float[9];
		viewer.imageView.getImageMatrix().getValues(values);
		// Dragging from (100,100) to (130,90) moves the picture by the finger's offset: 130-100
		// gives an X translation of 30 and 90-100 gives a Y translation of -10.
		assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(-10f, values[Matrix.MTRANS_Y], 0.01f);

		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second pointer needs its own id so the two fingers are told apart.
		ids[1].id = 1;
		MotionEvent.PointerCoords[] near = { coords(100, 100), coords(140, 100) };
		MotionEvent.PointerCoords[] far = { coords(80, 100), coords(160, 100) };
		// The pointer index is placed in the action's index bits by shifting 1 by 8, marking the
		// second finger as the one that went down.
		viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2,
				ids, near, 0, 0, 1, 1, 0, 0, 0, 0));
		viewer.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, far, 0, 0, 1, 1,
				0, 0, 0, 0));
		viewer.imageView.getImageMatrix().getValues(values);
		// The fingers start 40 pixels apart (100 to 140) and end 80 apart (80 to 160), so the
		// scale is 80 / 40 = 2.
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
	}

	/**
	 * Builds the coordinates of one pointer for the multi-touch events above.
	 */
	private static MotionEvent.PointerCoords coords(float x, float y) {
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		return c;
	}

	@Test
	public void linkPageLoadsAndNavigates() {
		Intent intent = new Intent(context, SearchResultInfoWebActivity.class);
		intent.putExtra("RESULT_INFO_URL_TAG", DATA + "lake.html");
		// "FROM_ACTIVITY_TAG" tells the link page which page opened it.
		intent.putExtra("FROM_ACTIVITY_TAG", "SIActivity_SI1");
		SearchResultInfoWebActivity page = start(SearchResultInfoWebActivity.class, intent);
		WebView web = page.webView;
		assertEquals(DATA + "lake.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// Any progress below 100 shows the loading text in the title.
		assertEquals("页面加载中...", page.titleView.getText().toString());
		// Robolectric's WebView titles its page with the URL; long titles are cut to 7 characters
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("http://...", page.titleView.getText().toString());
		// At 100 the progress bar is hidden as well.
		assertEquals(View.INVISIBLE, page.progressBar.getVisibility());

		// Media links are not loaded in the WebView: a .mp4 address starts VideoActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DATA + "trailer.mp4");
		assertEquals(VideoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DATA + "shop.html");
		// Other addresses stay in the WebView and load there.
		assertEquals(DATA + "shop.html", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.sweb_webrefresh_button).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		page.findViewById(R.id.sweb_back_button).performClick();
		assertTrue(page.isFinishing());
		// Going back closes the page with the push_right_out exit animation.
		assertEquals(R.anim.push_right_out, shadowOf(page).getPendingTransitionExitAnimationResourceId());
	}
}

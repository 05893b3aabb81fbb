/*
 * Drives the picture search end to end under Robolectric: each test starts PicSearchActivity with
 * a picture path, or calls PicSearchClient or UiHandler directly, then checks which page opens
 * next and what the static PicSearchActivity.searchResult holds. The search outcome is shared
 * through that static field, so each assertion on it reads whatever the last finished search left
 * there. Two tests craft the inputs themselves: a solid-colour JPEG that nothing matches, and a
 * local HttpServer that serves a hand-written reply.
 */
package com.alnolin.piclinkppl.picsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alnolin.piclinkppl.searchlist.SearchResultActivity;
import com.alnolin.piclinkppl.searchlist.SearchResultInfo1Activity;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.waterfall.Test_Null;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

/** The picture search: PicSearchActivity, SearchHandler, PicSearchClient, UiHandler. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	/**
	 * Every search in these tests asks for category "[1]"; a null picture path is allowed, and
	 * only the UiHandler test passes one.
	 */
	private PicSearchActivity search(String picture) {
		Intent intent = new Intent(context, PicSearchActivity.class);
		intent.putExtra("CAMERA_PIC_PATH", picture);
		intent.putExtra("searchImageCat", "[1]");
		return start(PicSearchActivity.class, intent);
	}

	/** Where a finished search leads. */
	private static String searched(final PicSearchActivity activity) throws Exception {
		// The activity finishes only after it has chosen its next page, so waiting for isFinishing
		// guarantees getNextStartedActivity is already set.
		waitFor(() -> activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void oneMatchOpensTheDetailPage() throws Exception {
		PicSearchActivity activity = search(picture("lake.jpg"));
		// The searched picture is shown while the search runs, before the activity finishes.
		assertTrue(activity.picView.getDrawable() != null);
		assertEquals(SearchResultInfo1Activity.class.getName(), searched(activity));
		// The result stays in PicSearchActivity.searchResult after the activity has moved on,
		// which is why it can be read here.
		PicDataBean first = (PicDataBean) PicSearchActivity.searchResult.getBeans().get(0);
		assertEquals("西湖", first.getTitle());
		assertEquals("http://api.photo-search.example/data/lake.html", first.getLinkUrl());
		assertEquals(1, PicSearchActivity.searchResult.getTotal());
		// The worker thread is private, so it is read by reflection; after onDestroy it must end
		// within the two-second join, or the test fails.
		Thread worker = org.robolectric.util.ReflectionHelpers.getField(activity, "workerThread");
		activity.onDestroy();
		worker.join(2000);
		assertTrue(!worker.isAlive());
	}

	@Test
	public void severalMatchesOpenTheList() throws Exception {
		assertEquals(SearchResultActivity.class.getName(), searched(search(picture("book2.jpg"))));
		// Total and bean count differ here: the reply reports a total of 2 while the list holds 5
		// beans, so code must not treat getTotal as the list size.
		assertEquals(2, PicSearchActivity.searchResult.getTotal());
		assertEquals(5, PicSearchActivity.searchResult.getBeans().size());
	}

	@Test
	public void noMatchOpensTheWaterfall() throws Exception {
		File unknown = new File(context.getCacheDir(), "unknown.jpg");
		// A flat one-colour bitmap written to the cache gives a JPEG that matches no known
		// picture.
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 200,
				android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff80ff20);
		picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(unknown));
		assertEquals(Test_Null.class.getName(), searched(search(unknown.getAbsolutePath())));
		assertEquals("没有结果", lastToast());
		// With no match, the result carries code 1 and still holds 6 beans.
		assertEquals(1, PicSearchActivity.searchResult.getCode());
		assertEquals(6, PicSearchActivity.searchResult.getBeans().size());
	}

	@Test
	public void noResultsOpenAnEmptyList() {
		PicSearchActivity activity = search(null);
		// The static result is replaced with an empty, code-0 PicDatas before the handler runs, so
		// the list page is built from nothing.
		PicSearchActivity.searchResult = new PicDatas();
		PicSearchActivity.searchResult.setCode(0);
		// The handler is given the message directly, without any search; active is set first, and
		// the test then expects it to start the list page.
		activity.active = true;
		new UiHandler(activity).handleMessage(android.os.Message.obtain(null, 102, 0, 6));
		Intent list = shadowOf(activity).getNextStartedActivity();
		SearchResultActivity page = start(SearchResultActivity.class, list);
		// With no beans, the list page leaves its ListView without an adapter rather than showing
		// an empty one.
		assertEquals(null, ((android.widget.ListView) page
				.findViewById(com.alnolin.piclinkppl.R.id.search_result_listView)).getAdapter());
	}

	@Test
	public void withoutNetworkTheSearchWaitsForTheSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be restored later in this test.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PicSearchActivity activity = search(picture("lake.jpg"));
		assertEquals("没有可用的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Five seconds of idling show that the search does not start on its own while the
		// no-network dialog is up.
		idle(5000);
		assertTrue(!activity.isFinishing() && !activity.searching);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.getAction());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Even a cancelled return from the settings page makes the search try again, which now
		// succeeds with the network restored.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(SearchResultInfo1Activity.class.getName(), searched(activity));
	}

	@Test
	public void clientFindsKnownPicturesOnly() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imgPath", picture("shop.jpg"));
		params.put("cat", "[12]");
		params.put("n", "5");
		// The client is called without any activity; the address's uid parameter is part of the
		// search URL.
		PicDatas found = new PicSearchClient(context).search(params, "http://api.photo-search.example/q?uid=0");
		assertEquals(0, found.getCode());
		assertEquals("街角小店", ((PicDataBean) found.getBeans().get(0)).getTitle());
		// Keywords come back joined with a space after each one, trailing space included.
		assertEquals("商家 购物 ", ((PicDataBean) found.getBeans().get(0)).getKeyWords());
		assertEquals("100.0", ((PicDataBean) found.getBeans().get(0)).getSim());

		File other = new File(context.getCacheDir(), "other.jpg");
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 300,
				android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff2020c0);
		picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(other));
		params.put("imgPath", other.getAbsolutePath());
		PicDatas notFound = new PicSearchClient(context).search(params, "http://api.photo-search.example/q?uid=0");
		// An unmatched picture gives a non-zero code and a total of 0.
		assertTrue(notFound.getCode() != 0);
		assertEquals(0, notFound.getTotal());
	}

	@Test
	public void replyWithAMissingKeyKeepsTheItemsBeforeIt() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The second item in this reply has no "link" key, while the first has one.
		server.createContext("/", exchange -> {
			byte[] body = ("{\"rs\":0,\"data\":[{\"pic\":\"p1\",\"title\":\"t1\",\"desc\":\"\",\"link\":\"l1\","
					+ "\"venue\":\"\",\"sim\":\"60\",\"kw\":[\"a\",\"b\"]},{\"pic\":\"p2\",\"title\":\"t2\",\"desc\":\"\","
					+ "\"venue\":\"\",\"sim\":\"70\",\"kw\":[]}]}").getBytes("UTF-8");
			// The request body is read in full before the reply is sent.
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("imgPath", picture("song.jpg"));
			params.put("n", "5");
			PicDatas reply = new PicSearchClient(context).search(params,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/q");
			// Parsing stops at the item missing its link but keeps what came before it: code stays
			// 0, one bean remains, and its keyword array ["a","b"] becomes "a b ".
			assertEquals(0, reply.getCode());
			assertEquals(1, reply.getBeans().size());
			assertEquals("a b ", ((PicDataBean) reply.getBeans().get(0)).getKeyWords());
			assertEquals(1, reply.getTotal());
		} finally {
			server.stop(0);
		}
	}
}

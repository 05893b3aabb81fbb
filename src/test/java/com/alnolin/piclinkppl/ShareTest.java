/*
 * Drives sharing from the search detail page: detail() opens the page on a test picture and bean,
 * share() checks and opens the ShareActivity the page starts for a result, and send() posts text
 * and waits for that page to close. Each test sets AppConfig.bindType first, or leaves it unset,
 * to take the bound or unbound path, and compares Posts.last for sina or qq with the text sent.
 */
package com.alnolin.piclinkppl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.searchlist.ResultPagesTest;
import com.alnolin.piclinkppl.searchlist.SearchResultInfo1Activity;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.testing.Posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a result: from the detail page's send button to a post on the microblog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

	private SearchResultInfo1Activity detail() throws Exception {
		AppConfig.cameraPicPath = picture("lake.jpg");
		Intent intent = new Intent(context, SearchResultInfo1Activity.class);
		intent.putExtra("picDataBean_First",
				ResultPagesTest.bean("街角小店", "shop.jpg", "http://api.photo-search.example/data/shop.html"));
		final SearchResultInfo1Activity page = start(SearchResultInfo1Activity.class, intent);
		// View 860 is clicked only once the header shows a loaded bitmap and the private
		// shareImageUrl field, read by reflection, is set.
		waitFor(() -> ((android.widget.ImageView) page.findViewById(R.id.head_searchinfo1_image))
				.getDrawable() instanceof BitmapDrawable
				&& org.robolectric.util.ReflectionHelpers.getField(page, "shareImageUrl") != null);
		page.findViewById(860).performClick();
		return page;
	}

	private static ShareActivity share(SearchResultInfo1Activity page) {
		// The started intent must carry the bean's title, a local image path starting with a
		// slash, and the bean itself.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("街角小店", intent.getStringExtra("tiletile"));
		assertTrue(intent.getStringExtra("IMGURL_TAG").startsWith("/"));
		assertEquals("街角小店", ((PicDataBean) intent.getParcelableExtra("picDataBean")).getTitle());
		return start(ShareActivity.class, intent);
	}

	private static void send(final ShareActivity share, String text) throws Exception {
		share.contentText.setText(text);
		share.findViewById(R.id.share_comit_button).performClick();
		// The progress dialog must show at once; success is judged only after the share page
		// finishes, by the last toast.
		assertTrue(share.progressDialog.isShowing());
		waitFor(() -> share.isFinishing());
		assertEquals("分享成功", lastToast());
	}

	@Test
	public void unboundSendBindsSinaThenPostsThePoster() throws Exception {
		final SearchResultInfo1Activity page = detail();
		page.findViewById(862).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_btn).performClick();
		// peek leaves the started activity on the list, so share() can still take it after
		// bindType has become 1.
		waitFor(() -> AppConfig.bindType == 1 && shadowOf(page).peekNextStartedActivityForResult() != null);
		ShareActivity share = share(page);
		send(share, "新浪分享测试");
		assertEquals("新浪分享测试", Posts.last("sina"));
		// shareText, unlike the words posted, contains piclinktemp.
		assertTrue(share.shareText.contains("piclinktemp"));
	}

	@Test
	public void unboundSendThroughTencentThenPosts() throws Exception {
		final SearchResultInfo1Activity page = detail();
		page.findViewById(862).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_tencent_btn).performClick();
		Intent signIn = shadowOf(page).getNextStartedActivityForResult().intent;
		final QQwebAuthActivity qq = start(QQwebAuthActivity.class, signIn);
		// The Tencent sign-in runs on QQwebAuthActivity; once it finishes, the page is handed
		// result code 7 for that intent and must then start ShareActivity.
		signInOnWebPage(qq);
		waitFor(() -> qq.isFinishing());
		shadowOf(page).receiveResult(signIn, 7, null);
		ShareActivity share = share(page);
		send(share, "腾讯分享测试");
		assertEquals("腾讯分享测试", Posts.last("qq"));
	}

	@Test
	public void boundSendOpensTheSharePageAtOnce() throws Exception {
		// With bindType 2 already set, pressing view 862 goes straight to ShareActivity with no
		// binding dialog in between.
		AppConfig.bindType = 2;
		SearchResultInfo1Activity page = detail();
		page.findViewById(862).performClick();
		share(page);
	}

	@Test
	public void counterShowsWhatIsLeftOf140() throws Exception {
		AppConfig.bindType = 1;
		SearchResultInfo1Activity page = detail();
		page.findViewById(862).performClick();
		ShareActivity share = share(page);
		share.contentText.setText("0123456789");
		// 140 minus 10 characters leaves 130; the 150-character text gives -10, a red counter and
		// sendEnabled false.
		assertEquals("130", share.textSizeView.getText().toString());
		assertTrue(share.sendEnabled);
		StringBuilder long150 = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			long150.append("0123456789");
		}
		share.contentText.setText(long150);
		assertEquals("-10", share.textSizeView.getText().toString());
		assertEquals(Color.RED, share.textSizeView.getCurrentTextColor());
		assertFalse(share.sendEnabled);
		// Both refused sends, too long and empty, toast their reason and leave the progress dialog
		// hidden.
		share.findViewById(R.id.share_comit_button).performClick();
		assertEquals("您输入的内容字数大于140字", lastToast());
		share.contentText.setText("");
		share.findViewById(R.id.share_comit_button).performClick();
		assertEquals("您还没输入任何内容", lastToast());
		assertFalse(share.progressDialog.isShowing());
	}

	@Test
	public void resultsOfAPost() throws Exception {
		AppConfig.bindType = 1;
		SearchResultInfo1Activity page = detail();
		page.findViewById(862).performClick();
		ShareActivity share = share(page);
		ShareResultHandler results = new ShareResultHandler(share, share.progressDialog);
		// 12 with an empty obj and 14 with failse both count as failures: failure toast, dialog
		// dismissed, page kept open. Only 14 with success toasts success and finishes the page.
		Object[][] cases = { { 12, "" }, { 14, "failse" } };
		for (Object[] c : cases) {
			share.progressDialog.show();
			results.handleMessage(Message.obtain(null, (Integer) c[0], c[1]));
			assertEquals("分享失败", lastToast());
			assertFalse(share.progressDialog.isShowing() || share.isFinishing());
		}
		results.handleMessage(Message.obtain(null, 14, "success"));
		assertEquals("分享成功", lastToast());
		assertTrue(share.isFinishing());
	}
}

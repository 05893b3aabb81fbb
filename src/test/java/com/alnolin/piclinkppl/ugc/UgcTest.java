/*
 * Drives SetupUgc, the screen that takes a photo's file path, uploads it with a title, description
 * and link, and shares it to Sina or Tencent. Each test draws its own JPEG with photo(seed),
 * starts the screen with setup, fills the three fields with fill and clicks one button. It then
 * uses waitFor to let the screen's background work finish before it checks the started activity,
 * the latest toast or what Posts reports as sent. The upload test also runs a search with the same
 * photo, so it relies on the server keeping what was uploaded.
 */
package com.alnolin.piclinkppl.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.picsearch.PicDatas;
import com.alnolin.piclinkppl.picsearch.PicSearchClient;
import com.alnolin.piclinkppl.searchlist.SearchResultInfo1Activity;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.testing.Posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** Uploading your own picture, and sharing it, from SetupUgc. */
@RunWith(RobolectricTestRunner.class)
public class UgcTest extends AppTest {

	/** A photo nobody has uploaded: stripes at an angle given by the seed. */
	private String photo(int seed) throws Exception {
		// A 300 by 400 bitmap filled with one colour; the stripes drawn next make each seed's
		// photo differ from the others.
		Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff1a7f5a);
		Paint paint = new Paint();
		paint.setColor(0xfff0e68c);
		paint.setStrokeWidth(30);
		for (int i = 0; i < 6; i++) {
			// Each line runs from y = i*80 + 13*seed on the left edge to y = i*80 + 41*seed on the
			// right, so the slope grows with the seed: for seed 3 the first stripe goes from y 39
			// to y 123, and seed 0 would give level stripes.
			new Canvas(picture).drawLine(0, i * 80 + seed * 13, 300, i * 80 + seed * 41, paint);
		}
		File file = new File(context.getCacheDir(), "photo" + seed + ".jpg");
		// The absolute path returned is what SetupUgc gets as its camera picture and what the
		// uploaded bean's image URL must equal later.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		return file.getAbsolutePath();
	}

	/**
	 * Starts SetupUgc with the picture path under CAMERA_PIC_PATH and the category list under
	 * searchImageCat, here the string [5].
	 */
	private SetupUgc setup(String photo) {
		Intent intent = new Intent(context, SetupUgc.class);
		intent.putExtra("CAMERA_PIC_PATH", photo);
		intent.putExtra("searchImageCat", "[5]");
		return start(SetupUgc.class, intent);
	}

	/**
	 * The description and link are fixed, so tests tell their uploads apart by title only; the
	 * search check in the upload test expects this link back.
	 */
	private static void fill(SetupUgc ugc, String title) {
		((EditText) ugc.findViewById(R.id.ugc_title_edit)).setText(title);
		((EditText) ugc.findViewById(R.id.ugc_info_edit)).setText("我的描述");
		((EditText) ugc.findViewById(R.id.ugc_link_edit)).setText("http://api.photo-search.example/data/shop.html");
	}

	@Test
	public void uploadOpensItsDetailAndASearchFindsIt() throws Exception {
		String photo = photo(3);
		final SetupUgc ugc = setup(photo);
		// The preview holds a decoded bitmap, so the photo file was read when the screen started.
		assertTrue(((ImageView) ugc.findViewById(R.id.ugc_pic_view)).getDrawable() instanceof BitmapDrawable);
		// Category 5 from the intent shows as spinner position 2, and the category field later
		// reads back 5.
		assertEquals(2, ((Spinner) ugc.findViewById(R.id.ugc_category_spinner)).getSelectedItemPosition());
		fill(ugc, "我的小店");
		ugc.findViewById(R.id.ugc_upload_button).performClick();
		// The progress dialog shows as soon as the button is clicked and must be gone by the time
		// the detail screen has been started.
		assertTrue(ugc.progressDialog.isShowing());
		// Peeking leaves the started intent in the queue, so getNextStartedActivity below still
		// returns it.
		waitFor(() -> shadowOf(ugc).peekNextStartedActivity() != null);
		assertFalse(ugc.progressDialog.isShowing());
		Intent detail = shadowOf(ugc).getNextStartedActivity();
		assertEquals(SearchResultInfo1Activity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the upload as a parcelable bean whose image URL is the local file
		// path.
		PicDataBean uploaded = detail.getParcelableExtra("picDataBean_First");
		assertEquals(photo, uploaded.getImageUrl());
		assertEquals("我的小店", uploaded.getTitle());
		assertEquals("我的描述", uploaded.getDescription());
		assertEquals(5, ugc.category);
		// Opening the viewer on that same path checks that a local path works as its image URL;
		// the drawable becomes a BitmapDrawable only once the load is done, hence the wait.
		Intent view = new Intent(context, com.alnolin.piclinkppl.searchlist.ImageViewActivity.class);
		final android.app.Activity viewer = start(com.alnolin.piclinkppl.searchlist.ImageViewActivity.class,
				view.putExtra("RESULT_INFO_IMGURL_TAG", uploaded.getImageUrl()));
		waitFor(() -> ((ImageView) viewer.findViewById(R.id.image01)).getDrawable() instanceof BitmapDrawable);

		// A search with the same photo and n set to 5 must answer code 0 and list the upload
		// first, with the title and link that fill gave it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imgPath", photo);
		params.put("n", "5");
		PicDatas found = new PicSearchClient(context).search(params, "http://api.photo-search.example/q?uid=0");
		assertEquals(0, found.getCode());
		assertEquals("我的小店", ((PicDataBean) found.getBeans().get(0)).getTitle());
		assertEquals("http://api.photo-search.example/data/shop.html", ((PicDataBean) found.getBeans().get(0)).getLinkUrl());
	}

	@Test
	public void aPictureThatCannotBeReadIsNotShared() throws Exception {
		// A file with a jpg name but text content, so it decodes to no bitmap.
		File broken = new File(context.getCacheDir(), "broken.jpg");
		java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
		// With a Sina token in AppConfig, the failure that follows comes from the picture.
		AppConfig.weiboAccessToken = "2.00standin-sina-token";
		final SetupUgc ugc = setup(broken.getAbsolutePath());
		fill(ugc, "坏图");
		ugc.findViewById(R.id.ugc_sina_button).performClick();
		waitFor(() -> "分享失败".equals(lastToast()));
		// The toast is reset between the two buttons; otherwise the second wait would pass at once
		// on the first button's toast.
		ShadowToast.reset();
		ugc.findViewById(R.id.ugc_tencent_button).performClick();
		waitFor(() -> "分享失败".equals(lastToast()));
		// After both failures the screen stays open, whereas a successful share finishes it.
		assertFalse(ugc.isFinishing());
	}

	@Test
	public void aTurnedPhotoShowsUpright() throws Exception {
		// The EXIF orientation tag is set to a 90-degree turn while the stored pixels stay 300
		// wide and 400 high.
		String photo = photo(7);
		android.media.ExifInterface exif = new android.media.ExifInterface(photo);
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "" + android.media.ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		SetupUgc ugc = setup(photo);
		Bitmap shown = ((BitmapDrawable) ((ImageView) ugc.findViewById(R.id.ugc_pic_view)).getDrawable()).getBitmap();
		// The preview follows the tag: stored as 300x400, it is shown as 400x300.
		assertEquals(400, shown.getWidth());
		assertEquals(300, shown.getHeight());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read, so decodeRotatedBitmap has no bitmap to
		// turn and returns null.
		assertEquals(null, com.alnolin.piclinkppl.DisplayUtils.decodeRotatedBitmap(photo, bounds));
	}

	@Test
	public void sharesToBothMicroblogs() throws Exception {
		// Tencent sign-in runs first, through its web page, so the Tencent share below has a
		// token; the activity finishes once sign-in is done.
		final QQwebAuthActivity qq = start(QQwebAuthActivity.class, new Intent(context, QQwebAuthActivity.class));
		signInOnWebPage(qq);
		waitFor(() -> qq.isFinishing());
		AppConfig.weiboAccessToken = "2.00standin-sina-token";

		final SetupUgc ugc = setup(photo(5));
		fill(ugc, "分享小店");
		ugc.findViewById(R.id.ugc_sina_button).performClick();
		// A successful share shows its toast and finishes the screen; the text that was posted
		// contains the title between # marks.
		waitFor(() -> "分享成功".equals(lastToast()) && ugc.isFinishing());
		assertTrue(Posts.last("sina").contains("#分享小店#"));

		// The second share needs a new screen and photo because the first screen has finished.
		final SetupUgc again = setup(photo(6));
		fill(again, "腾讯小店");
		again.findViewById(R.id.ugc_tencent_button).performClick();
		waitFor(() -> again.isFinishing());
		assertTrue(Posts.last("qq").contains("#腾讯小店#"));
	}
}

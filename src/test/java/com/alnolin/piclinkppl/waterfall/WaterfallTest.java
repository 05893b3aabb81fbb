package com.alnolin.piclinkppl.waterfall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alnolin.piclinkppl.picsearch.PicDatas;
import com.alnolin.piclinkppl.searchlist.ResultPagesTest;
import com.alnolin.piclinkppl.searchlist.SearchResultInfoWebActivity;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.ugc.SetupUgc;
import com.alnolin.piclinkppl.waterfall.weight.FlowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The waterfall page of a search without a match. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest extends AppTest {

	private static int tiles(Test_Null page) {
		return ((LinearLayout) page.columns.get(0)).getChildCount() + ((LinearLayout) page.columns.get(1)).getChildCount();
	}

	private static FlowView tile(Test_Null page, int id) {
		return (FlowView) page.viewMap.get(id);
	}

	@Test
	public void tilesInTwoColumnsAndTheNextPageAtTheBottom() throws Exception {
		PicDatas results = new PicDatas();
		String[] pictures = { "lake.jpg", "shop.jpg", "book.jpg" };
		for (int i = 0; i < 12; i++) {
			results.getBeans().add(ResultPagesTest.bean("t" + i, pictures[i % 3],
					i % 3 == 2 ? "http://" : "http://api.photo-search.example/data/shop.html"));
		}
		Intent intent = new Intent(context, Test_Null.class);
		intent.putExtra("picDatas", results);
		intent.putExtra("CAMERA_PIC_PATH", "/picture.jpg");
		intent.putExtra("searchImageCat", "[1]");
		final Test_Null page = start(Test_Null.class, intent);
		waitFor(() -> tiles(page) == 11);
		assertEquals(true, ((LinearLayout) page.columns.get(0)).getChildCount() > 1
				&& ((LinearLayout) page.columns.get(1)).getChildCount() > 1);

		tile(page, -1).performClick();
		Intent upload = shadowOf(page).getNextStartedActivity();
		assertEquals(SetupUgc.class.getName(), upload.getComponent().getClassName());
		assertEquals("/picture.jpg", upload.getStringExtra("CAMERA_PIC_PATH"));
		tile(page, 0).performClick();
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchResultInfoWebActivity.class.getName(), link.getComponent().getClassName());
		tile(page, 2).performClick();
		assertEquals("该图片没有链接", lastToast());

		page.waterfallScroll.scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		page.waterfallScroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(200);
		waitFor(() -> tiles(page) == 13);
		assertEquals(1, page.pageStart);
	}
}

/*
 * Activity that lays out search-result pictures as a two-column waterfall. It reads the picture
 * list from the launching intent, builds one vertical LinearLayout per column, adds a first tile
 * flagged as no-result, then creates one FlowView per picture of the first page. Each FlowView
 * downloads its image on a background thread and reports back through FlowHandler, which appends
 * it to the shortest column and updates the per-column arrays and maps kept here. Those arrays and
 * maps must therefore exist before initViews runs.
 */
package com.alnolin.piclinkppl.waterfall;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.picsearch.PicDatas;
import com.alnolin.piclinkppl.waterfall.weight.FlowView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Test_Null extends Activity {

	int pendingCount;
	/**
	 * Per column, the index of its latest tile; starts at -1 so the first tile gets 0.
	 */
	int[] columnCounts;
	int[] columnLastIndex;
	/**
	 * Sum of the display heights of the tiles placed in each column, used to choose the shortest.
	 */
	int[] columnHeights;
	int[] columnPending;

	private int columnWidth;
	int columnCount = 2;
	int pageSize = 10;
	int pageStart = 0;
	private int loadedCount = 0;
	int padding;

	private Button backButton = null;

	/**
	 * Keyed by view id, which is the picture index, or -1 for the no-result tile.
	 */
	HashMap viewMap;
	HashMap urlMap;
	/**
	 * One map per column from a tile's position in that column to the column height after that
	 * tile.
	 */
	HashMap[] columnViews = null;

	private LinearLayout container;
	ArrayList columns;
	LazyScrollView waterfallScroll;
	private Display display;
	private AssetManager assets;
	private List imageNames;

	private Context context;
	private Handler flowHandler;

	private final String imageDir = "images";

	private int screenWidth;
	private int screenHeight;

	private PicDatas picData = null;
	private List picDataList = null;

	private String cameraPicPath;
	private String searchCat = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_null);

		picData = getIntent().getParcelableExtra("picDatas");
		picDataList = picData.getBeans();

		cameraPicPath = getIntent().getStringExtra("CAMERA_PIC_PATH");
		searchCat = getIntent().getStringExtra("searchImageCat");

		display = getWindowManager().getDefaultDisplay();
		// Screen width is split evenly, so 720 px over 2 columns gives 360 px per tile.
		columnWidth = display.getWidth() / columnCount;
		assets = getAssets();
		columnHeights = new int[columnCount];
		context = this;
		viewMap = new HashMap();
		urlMap = new HashMap();

		columnViews = new HashMap[columnCount];
		columnCounts = new int[columnCount];
		columnLastIndex = new int[columnCount];
		columnPending = new int[columnCount];

		// Columns start with no tiles, so the count and the last index begin at -1.
		for (int i = 0; i < columnCount; i++) {
			columnCounts[i] = -1;
			columnLastIndex[i] = -1;
			columnViews[i] = new HashMap();
		}

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		waterfallScroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);

		backButton = (Button) super.findViewById(R.id.searchnull_back_button);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// A 720 px wide screen gives 9 px of padding, used above the scroll view and on both sides
		// of each tile.
		padding = screenWidth / 80;
		waterfallScroll.setPadding(0, padding, 0, 0);

		backButton.setOnClickListener(new BackClickListener(this));
		waterfallScroll.initContent();
		waterfallScroll.setScrollListener(new WaterfallScrollListener(this));

		container = (LinearLayout) findViewById(R.id.waterfall_container);
		flowHandler = new FlowHandler(this);
		columns = new ArrayList();

		for (int i = 0; i < columnCount; i++) {

			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(0, 0, 0, 0);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(param);
			columns.add(itemLayout);
			container.addView(itemLayout);
		}

		try {
			// If listing the assets fails, imageNames stays null.
			imageNames = Arrays.asList(assets.list(imageDir));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The no-result tile shows a bundled drawable instead of a download and opens SetupUgc
		// when clicked.
		addFlowView("aaa", "aaa",
				(int) Math.ceil((loadedCount / (1.0 * columnCount))), -1, true);

		loadPage(pageStart, pageSize);
	}

	final void loadPage(int page, int pageSize) {
		int imageCount = picDataList.size();

		// Covers indices page*pageSize up to (page+1)*pageSize-1, cut off at the list size: page 0
		// of size 10 over 7 pictures loads 0 to 6.
		for (int i = page * pageSize; (i < (page + 1) * pageSize)
				&& (i < imageCount); i++) {
			// Row is loadedCount divided by the column count, rounded up: 3 over 2 columns gives
			// 2.
			int r = (int) Math.ceil((loadedCount / (1.0 * columnCount)));
			addFlowView(((PicDataBean) picDataList.get(i)).getImageUrl(),
					((PicDataBean) picDataList.get(i)).getLinkUrl(), r, i, false);
		}
	}

	private void addFlowView(String url, String uri, int row, int index,
			boolean isNoResult) {

		List list = picData.getBeans();
		FlowView flowView = new FlowView(context, list, cameraPicPath,
				searchCat);
		flowView.setRow(row);
		flowView.setId(index);
		flowView.setHandler(flowHandler);
		flowView.setImageUrl(url);
		flowView.setLinkUrl(uri);
		flowView.setItemWidth(columnWidth);
		flowView.setNoResult(isNoResult);
		flowView.loadImage();
	}

	/**
	 * Strict comparison keeps the first of equal values, so {5, 5} gives 0; an empty array also
	 * gives 0.
	 */
	public int indexOfMin(int[] arr) {
		int len = arr.length;
		int minIndex = 0;
		for (int i = 0; i < len; i++) {
			if (arr[i] < arr[minIndex]) {
				minIndex = i;
			}
		}
		return minIndex;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

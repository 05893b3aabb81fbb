/*
 * Image tile for the waterfall that loads its picture off the UI thread and opens another screen
 * when tapped. loadImage runs ImageLoadThread and then ImageLayoutTask, which sizes the tile and
 * sends it to the handler set with setHandler. loadImageAsync runs ImageFetchThread and
 * ImageShowRunnable, which only show the bitmap. The bitmap is written on the worker thread and
 * read on the UI thread, and the context must be an Activity because the workers and onClick cast
 * it.
 */
package com.alnolin.piclinkppl.waterfall.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.searchlist.SearchResultInfoWebActivity;
import com.alnolin.piclinkppl.ugc.SetupUgc;

import java.util.List;

public class FlowView extends ImageView implements View.OnClickListener,
		View.OnLongClickListener {

	private String imageUrl;
	private String linkUrl;
	private int column;
	private int row;
	private int itemWidth;

	/**
	 * Public so that the worker threads and UI runnables in this package can set and read it.
	 */
	public Bitmap bitmap;
	private Handler handler;

	private List picList;

	Context context;
	/**
	 * When true, a bundled drawable is shown instead of a download, and a click opens SetupUgc.
	 */
	boolean noResult;
	private String cameraPicPath;
	private String searchCat;

	public FlowView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public FlowView(Context context, List picList) {
		super(context);
		this.context = context;
		this.picList = picList;
		initView();
	}

	public FlowView(Context context, List picList, String cameraPicPath) {
		super(context);
		this.context = context;
		this.cameraPicPath = cameraPicPath;
		this.picList = picList;
		initView();
	}

	public FlowView(Context context, List picList, String cameraPicPath,
			String searchCat) {
		super(context);
		this.context = context;
		this.cameraPicPath = cameraPicPath;
		this.picList = picList;
		this.searchCat = searchCat;
		initView();
	}

	private void initView() {
		setOnClickListener(this);
		setOnLongClickListener(this);
		setAdjustViewBounds(true);
	}

	public FlowView setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * setHandler must be called first, since the layout step sends its result to that handler.
	 */
	public void loadImage() {
		new ImageLoadThread(this).start();
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public void setNoResult(boolean noResult) {
		this.noResult = noResult;
	}

	public void loadImageAsync() {
		// Fetches only when no bitmap is held yet, so repeated calls do not fetch again.
		if (bitmap == null) {
			new ImageFetchThread(this).start();
		}
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void recycleBitmap() {
		// Detaches the bitmap from the view before recycling it, so the view never draws a
		// recycled bitmap.
		this.setImageBitmap(null);

		if (bitmap != null && (!bitmap.isRecycled())) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public boolean isNoResult() {
		return noResult;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public Handler getFlowHandler() {
		return handler;
	}

	@Override
	public void onClick(View v) {
		// A link ending in the bare scheme counts as no link and only shows a short toast.
		if (isNoResult()) {
			Intent intent = new Intent(context, SetupUgc.class);
			intent.putExtra("CAMERA_PIC_PATH", cameraPicPath);
			intent.putExtra("searchImageCat", searchCat);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.push_right_in, R.anim.stay_now);
		} else if (getLinkUrl().endsWith("http://")) {
			Toast.makeText(getContext(), "该图片没有链接", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, SearchResultInfoWebActivity.class);
			intent.putExtra("RESULT_INFO_URL_TAG", getLinkUrl());
			intent.putExtra("FROM_ACTIVITY_TAG", "SIActivity_SI1");
			// If a result screen is already in the task, the screens above it are closed instead
			// of a new one being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		Log.d("FlowView", "LongClick");
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}

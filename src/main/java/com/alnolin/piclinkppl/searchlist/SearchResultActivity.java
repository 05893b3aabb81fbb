/*
 * Lists the results of a picture search, passed in as a parcelable PicDatas under "picDatas"
 * together with a category string. onCreate wires the back and UGC click listeners first and stops
 * early when there are no beans. Otherwise it takes the first bean's URLs, builds a thumbnail
 * loader, posts message 2 to SearchResultHandler and installs the item click listener. The back
 * key leaves with a right-slide transition.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.picsearch.PicDataBean;
import com.alnolin.piclinkppl.picsearch.PicDatas;

public class SearchResultActivity extends Activity {
	
	String searchCategory;
	PicListAdapter resultHelper;
	private ThumbnailLoader resultAdapter;
	
	private LayoutInflater inflater;
	private String imageUrl, thumbnailUrl, mediaUrl, sourceUrl;
	private LinearLayout ugcLayout;
	private Button ugcButton;
	private Button backButton;
	ListView resultList;
	PicDatas picDatas;
	private PicDataBean currentBean;
	
	/**
	 * Built during field initialization, so it already exists when onCreate posts to it.
	 */
	public Handler handler = new SearchResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.search_result);
		ugcLayout = (LinearLayout) this.findViewById(R.id.setup_ugc_layout);
		ugcButton = (Button) this.findViewById(R.id.setup_ugc_btn);
		ugcLayout.setOnClickListener(new UgcClickListener(this));
		ugcButton.setOnClickListener(new UgcClickListener(this));
		searchCategory = this.getIntent().getStringExtra("searchImageCat");
		
	
		// Null when the caller sent no "picDatas" extra; here that case is only logged, and the
		// early return below handles it.
		picDatas = this.getIntent().getParcelableExtra("picDatas");
		if ( picDatas == null ){
			System.out.println("SearchResultActivity--Intent-----this.picDatas==null");
		}else {
			System.out.println("SearchResultActivity--Intent-----this.picDatas-------"+ picDatas);
		}
		
		
		inflater = getLayoutInflater();
		resultList = (ListView) this.findViewById(R.id.search_result_listView);
		backButton = (Button)this.findViewById(R.id.search_result_back_button);
		inflater = this.getLayoutInflater();
		 
		backButton.setOnClickListener(new BackClickListener(this));
		
		//----------------若接口没数据。。。
		if ( picDatas == null || picDatas.getBeans().isEmpty() ){ 
			// The back and UGC listeners stay active on this path, but resultAdapter, currentBean
			// and the four URL fields stay null and no message is posted.
			return;
		}
		 
		// Only the first bean is read here; with beans [a, b, c] the URL fields all come from a.
		currentBean = (PicDataBean) picDatas.getBeans().get(0);
		imageUrl = currentBean.getImageUrl();
		thumbnailUrl = currentBean.getThumbUrl();
		mediaUrl = currentBean.getMediaUrl();
		sourceUrl = currentBean.getSourceUrl();
		
		// Thumbnail size is half the screen's short side, e.g. 360 for a 720-pixel short side.
		resultAdapter = new ThumbnailLoader(this, false, DisplayUtils.shortSide / 2);
		// Posted only after the adapter and URL fields are assigned, so they are already set when
		// the handler processes message 2.
		handler.sendEmptyMessage(2);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true so the default back handling doesn't also run; the custom exit animation
		// replaces it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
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

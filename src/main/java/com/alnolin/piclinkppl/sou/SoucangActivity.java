/*
 * Builds the favorites screen. It picks the avatar URL from the bound account type, records which
 * screen opened it, and wires the back button and row taps. It then posts message 10 to its
 * LoadHandler after 100 ms, so the folder scan runs after onCreate returns. The adapter is built
 * over the shared favorites list but is set on the list view only by that handler. Pause and
 * resume are reported to Umeng analytics.
 */
package com.alnolin.piclinkppl.sou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.R;

import java.util.ArrayList;

public class SoucangActivity extends Activity {
	
	ListView listView;
	private Button backButton;
	FavoritesAdapter adapter;
	/**
	 * LoadHandler fills this list, and FavoritesAdapter reads each entry as a String file path.
	 */
	ArrayList favorites = new ArrayList();
	String imageUrl = "";
	String fromTag = "";
	private final int limit = 10;
	
	public Handler handler = new LoadHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.soucang);
		// bindType 1 uses the stored image URL as is, and 2 appends "/100" to the user image
		// base. Any other value leaves imageUrl empty.
		if (AppConfig.bindType == 1) {
			imageUrl = AppConfig.sinaAvatarUrl;
			System.out.println("Constant.SINA_IMAGE_URL-----" + AppConfig.sinaAvatarUrl);
		} else if(AppConfig.bindType == 2){
			imageUrl = AppConfig.qqAvatarUrl + "/100";
		}
		
		// Null when the extra is missing; both back paths compare with "PersonActivity".equals, so
		// null just takes the stay_now branch.
		fromTag = this.getIntent().getStringExtra("FROM_ACTIVITY_TAG");
		backButton = (Button)findViewById(R.id.sou_back_button);
		listView = (ListView)findViewById(R.id.sou_listView);
		backButton.setOnClickListener(new BackClickListener(this));
		adapter = new FavoritesAdapter(this, this, favorites,listView, null);
	    listView.setOnItemClickListener(new ItemClickListener(this));
		handler.sendEmptyMessageDelayed(10, 100);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			// Same rule as the back button: only "PersonActivity" gets push_right_in.
			if ("PersonActivity".equals(fromTag)) {
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			} else {
				overridePendingTransition(R.anim.stay_now,R.anim.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}

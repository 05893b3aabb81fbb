/*
 * Shows the send queue as a title-less list screen. An adapter sits over an in-memory list that
 * starts empty, and the activity's own handler is passed to that adapter. Tapping the back button
 * or pressing the hardware back key both finish the activity with the push-right animations. Pause
 * and resume are reported to the Umeng analytics agent.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.alnolin.piclinkppl.R;

import java.util.ArrayList;
import java.util.List;

public class SendQueueActivity extends Activity{
	
	private ListView listView;
	private Button backButton;
	public Handler handler = new SendQueueHandler(this);
	
	private SendQueueAdapter adapter; 
	private List queue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_queue);
		
		listView = (ListView) findViewById(R.id.send_queue_listView);
		backButton = (Button)findViewById(R.id.send_queue_back_button);
		// The adapter holds this same list object, so rows appear only after items are added here
		// and the adapter is notified.
		queue = new ArrayList();
		adapter = new SendQueueAdapter(this,queue, listView,handler);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new ItemClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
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

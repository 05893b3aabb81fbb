/*
 * Shows a translucent about screen with no title bar, whose back button is handled by
 * AboutClickListener. The hardware back key closes it with the push_left animations. Pause and
 * resume are reported to Umeng analytics as a pair.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

public class AboutActivity extends Activity {
	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The no-title request has to come before setContentView, because window features cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        
        setContentView(R.layout.about1); // 设置数据界面

		//设置返回按钮
		backButton = (Button) super.findViewById(R.id.about_back_button);
        backButton.setOnClickListener(new AboutClickListener(this));	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean processed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true keeps the framework's own back handling from running, so finish is
			// called once, here, with these animations.
			processed = true;

			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			processed = super.onKeyDown(keyCode, event);
		}

		return processed;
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

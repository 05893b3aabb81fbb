/*
 * Settings page with one onClick switch for all its buttons. Update, clear cache, About and logout
 * each act there; any other id, here the back button, closes the page with the same slide-down
 * animation the back key uses. onResume hands this activity to UpdateManager each time the page
 * comes to the front, before any check can be started from it.
 */
package com.alnolin.piclinkppl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.update.UpdateManager;

/**
 * Settings: check for updates, clear the cache, About, log out.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		findViewById(R.id.setting_back_button).setOnClickListener(this);
		findViewById(R.id.setting_update_button).setOnClickListener(this);
		findViewById(R.id.setting_clear_button).setOnClickListener(this);
		findViewById(R.id.setting_about_button).setOnClickListener(this);
		findViewById(R.id.setting_logout_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_update_button:
			UpdateManager.checkUpdate(true);
			break;
		case R.id.setting_clear_button:
			MainControl.instance.clearCache();
			Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_about_button:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.setting_logout_button:
			// The page finishes before MainControl logs out, and passes itself as the context for
			// the logout.
			finish();
			MainControl.instance.logout(this);
			break;
		// The back button has no case of its own and lands here.
		default:
			close();
			break;
		}
	}

	private void close() {
		finish();
		overridePendingTransition(R.anim.stay_now, R.anim.push_down_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Done on every resume, so UpdateManager holds this activity whenever the update button
		// can be pressed.
		UpdateManager.init(this);
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

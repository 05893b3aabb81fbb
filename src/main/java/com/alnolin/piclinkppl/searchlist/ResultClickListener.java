/*
 * Dispatches clicks on the result detail screen by view id, reading and writing shared fields on
 * the activity. The menu button flips menuOpen together with three buttons' visibility, its own
 * background and the menu animation. The save button shows the progress dialog and posts 112 to
 * webHandler, and ResultImageHandler's 111 case later dismisses that dialog. Other buttons open
 * the web, share, image viewer, video or music screens. Taps on the header image are counted in
 * animState, with a 103 reset scheduled 500 ms after each tap.
 */
package com.alnolin.piclinkppl.searchlist;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.ShareActivity;
import com.alnolin.piclinkppl.vedio.MusicActivity;
import com.alnolin.piclinkppl.vedio.VideoActivity;

class ResultClickListener implements View.OnClickListener {
	final SearchResultInfo1Activity activity;

	ResultClickListener(SearchResultInfo1Activity activity) {
		this.activity = activity;
	}

	Intent intent;
	public void onClick(View v) {
		switch (v.getId()) {

		case 860: // menuButton
			// menuOpen is the only record of the toggle, so the views and the flag must change
			// together.
			if (activity.menuOpen) {
				activity.webMenuButton.setVisibility(View.GONE);
				activity.sendButton.setVisibility(View.GONE);
				activity.sourceButton.setVisibility(View.GONE);
				activity.menuButton
						.setBackgroundResource(R.drawable.si_niu_bg);
				activity.collapseMenu();
				activity.menuOpen = false;
			} else {
				activity.webMenuButton.setVisibility(View.VISIBLE);
				activity.sendButton.setVisibility(View.VISIBLE);
				activity.sourceButton.setVisibility(View.VISIBLE);
				activity.menuButton
						.setBackgroundResource(R.drawable.si_niu_bg2);
				activity.expandMenu();
				activity.menuOpen = true;
			}
			break;

		case 863: // sourceButton, save to favourites
			DebugLog.debugPrint("R.id.si_niusou_button");
			activity.progressDialog.show();
			// obj carries the current weiboToken, but ImageSaveHandler's 112 case does not read
			// obj; it takes its inputs from the activity.
			Message messageSA = new Message();
			messageSA.obj = activity.weiboToken;
			messageSA.what = 112;
			activity.webHandler.sendMessage(messageSA);
			break;

		case 861: // webMenuButton
			
			if ("http://".equals(activity.mediaUrl)) {
				Toast.makeText(activity, "\u8be5\u56fe\u7247\u6ca1\u6709\u94fe\u63a5", Toast.LENGTH_LONG).show();
				return;
			}
			
			System.out.println(111111);
			intent = new Intent(activity, SearchResultInfoWebActivity.class);
			intent.putExtra("RESULT_INFO_URL_TAG",
					activity.mediaUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, 1);
			System.out.println(222222);
			activity.overridePendingTransition(R.anim.push_top_in,
					R.anim.stay_now);
			System.out.println(33333);
			break;

		case 862: // sendButton
			DebugLog.debugLog("piclog", "R.id.si_niusendsina_button----"+AppConfig.bindType);
			// Sharing needs bindType 1 or 2. Any other value, including 0, shows switchDialog and
			// returns without opening ShareActivity; ShareBindHandler's 108 success path opens it
			// with the same extras.
			if (
				 (AppConfig.bindType!=1)&&(AppConfig.bindType!=2) 
				) {
				
				activity.switchDialog.show();
				
				return;
			}
			
			intent = new Intent(activity, ShareActivity.class);
			intent.putExtra("IMGURL_TAG", activity.shareImageUrl);
			intent.putExtra("tiletile", activity.title);
			intent.putExtra("picDataBean", activity.searchBean);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, 1);

			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.search_resultinfo1_back_button:
			

			if (activity.progressDialog != null) {
				
				activity.progressDialog.dismiss();
				activity.progressDialog.cancel();
			}

			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.head_searchinfo1_image:
			// This is a tap counter: a second tap before a 103 message arrives makes it 2 and
			// opens ImageViewActivity. Each tap schedules its own 103, which ResultImageHandler
			// answers by resetting animState to 0.
			activity.animState = activity.animState + 1;

			if (activity.animState == 2) {

				intent = new Intent(activity, ImageViewActivity.class);
				intent.putExtra(
						"RESULT_INFO_IMGURL_TAG",
						activity.imageUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivityForResult(intent, 1);
				activity.animState = 0;
			}
			activity.sinaCallbackHandler.sendEmptyMessageDelayed(103, 500);
			break;
			
		case R.id.si1_toweb_btn:
			
            if(activity.mediaUrl.endsWith(".mp4") || activity.mediaUrl.endsWith(".3gp")){
            	
            	 intent = new Intent(activity , VideoActivity.class);
            	 intent.putExtra("VIDEO_URL" , activity.mediaUrl);
            	 activity.startActivity(intent);
            	 activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            	 return;
            }
            
            if(activity.mediaUrl.endsWith(".mp3")){
            	
               intent = new Intent(activity,MusicActivity.class);
               intent.putExtra("MUSIC_PLAYER", activity.mediaUrl);
               activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            	return;
            }
			
			if ("http://".equals(activity.mediaUrl)) {
				Toast.makeText(activity, "\u8be5\u56fe\u7247\u6ca1\u6709\u94fe\u63a5", Toast.LENGTH_LONG).show();
				return;
			}
			
			System.out.println(44444);
			// Unlike the menu's web button, this starts the page without requesting a result and
			// tags the caller with FROM_ACTIVITY_TAG.
			intent = new Intent(activity, SearchResultInfoWebActivity.class);
			intent.putExtra("RESULT_INFO_URL_TAG",
					activity.mediaUrl);
			intent.putExtra("FROM_ACTIVITY_TAG",
					"SIActivity_SI1");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			System.out.println(555555);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			System.out.println(6666666);
			break;
		}
	}
}

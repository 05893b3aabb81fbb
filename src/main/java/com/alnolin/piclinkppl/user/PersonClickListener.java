/*
 * Routes the person page's clicks by view id: back and log out both close the page, the microblog
 * row shows the page's searchDialog, the favourites row opens SoucangActivity, and any other id
 * does nothing.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.view.View;

import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.sou.SoucangActivity;

/**
 * The person page's buttons and rows: back, log out, bind a microblog, favourites.
 */
class PersonClickListener implements View.OnClickListener {
	final PersonActivity activity;

	PersonClickListener(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_back_button:
			activity.finish();
			activity.overridePendingTransition(R.anim.stay_now, R.anim.push_down_out);
			break;
		case R.id.person_quit_button:
			// The page is finished before MainControl.instance.logout runs, so logout is given an
			// activity that is already finishing.
			activity.finish();
			MainControl.instance.logout(activity);
			break;
		case R.id.person_weibo_layout:
			activity.searchDialog.show();
			break;
		case R.id.person_sou_layout:
			Intent intent = new Intent(activity, SoucangActivity.class);
			// The extra carries the plain string PersonActivity as the opener's name.
			intent.putExtra("FROM_ACTIVITY_TAG", "PersonActivity");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}

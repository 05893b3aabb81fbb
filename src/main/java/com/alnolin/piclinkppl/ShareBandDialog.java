package com.alnolin.piclinkppl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alnolin.piclinkppl.oauth2.SinaOAuthActivity;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;

/**
 * The offer to bind a Sina or Tencent account, as the home screen makes it; cancel only closes it.
 */
public class ShareBandDialog extends Dialog implements View.OnClickListener {
	/**
	 * The activity that starts the sign-in and receives its result; it may differ from the
	 * dialog's context.
	 */
	protected final Activity activity;

	public ShareBandDialog(Activity activity, Context context, int theme) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharebanddialog);
		((ImageView) findViewById(R.id.bind_switch_title_view)).setImageResource(R.drawable.share_title_bg);
		Button cancelButton = (Button) findViewById(R.id.share_cancel_button);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.share_sina_btn).setOnClickListener(this);
		findViewById(R.id.share_tencent_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request codes 6 and 7 are the Sina and Tencent sign-in, as everywhere else.
		if (v.getId() == R.id.share_sina_btn) {
			// The result comes back to the activity's onActivityResult, not to this dialog.
			activity.startActivityForResult(new Intent(activity, SinaOAuthActivity.class), 6);
		} else if (v.getId() == R.id.share_tencent_btn) {
			activity.startActivityForResult(new Intent(activity, QQwebAuthActivity.class), 7);
		}
		// Every click closes the dialog, including the sign-in buttons. cancel() also fires any
		// cancel listener.
		cancel();
	}
}

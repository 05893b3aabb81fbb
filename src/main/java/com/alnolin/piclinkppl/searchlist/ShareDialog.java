/*
 * A themed dialog that offers share targets. onCreate inflates sharebanddialog, finds three
 * buttons and the title image, makes the cancel button visible, sets the title drawable and wires
 * all three buttons to one ShareDialogClickListener. That listener reaches the screen only through
 * the activity field, so the dialog must be built with the result activity.
 */
package com.alnolin.piclinkppl.searchlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alnolin.piclinkppl.R;

public class ShareDialog extends Dialog {

	final SearchResultInfo1Activity activity;

	Button shareSinaButton;


	Button shareTencentButton;
	
	Button shareCancelButton;
	
	Context context;
	
	ImageView titleView;

	public ShareDialog(SearchResultInfo1Activity searchResultInfo1Activity,Context context,
			int theme) {
		

		super(context,theme);
		this.activity = searchResultInfo1Activity;
		this.context = context;
	}
	
	
	protected void onCreate(android.os.Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharebanddialog);

		// These view fields stay null until onCreate runs, which happens when the dialog is first
		// shown.
		shareSinaButton      = (Button)findViewById(R.id.share_sina_btn);
		shareTencentButton   = (Button)findViewById(R.id.share_tencent_btn);
		shareCancelButton    = (Button)findViewById(R.id.share_cancel_button);
		shareCancelButton.setVisibility(View.VISIBLE);
		titleView            = (ImageView)findViewById(R.id.bind_switch_title_view);
		titleView.setImageResource(R.drawable.share_title_bg);
		
		ShareDialogClickListener listener = new ShareDialogClickListener(this);
		shareSinaButton.setOnClickListener(listener);
		shareTencentButton.setOnClickListener(listener);
		shareCancelButton.setOnClickListener(listener);
	

	};
	
}

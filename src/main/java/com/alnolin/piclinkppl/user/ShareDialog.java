/*
 * Dialog offering Sina or Tencent account binding, or cancel, for an owning FirstActivity. Its
 * three buttons share one ShareDialogClickListener. The title image is picked from useDefaultTitle
 * in onCreate, which Android runs on the first show(). Set the field before that, because later
 * changes do not redraw the title.
 */
package com.alnolin.piclinkppl.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alnolin.piclinkppl.R;

public class ShareDialog extends Dialog 
{
	final FirstActivity activity;
	Button shareSinaButton;
	Button shareTencentButton;
	Button shareCancelButton;
	ImageView titleImage;
	/**
	 * Uses the default title unless a caller sets this to false before the first show().
	 */
	boolean useDefaultTitle = true;
	
	Context context;
	
	public ShareDialog(FirstActivity activity2, Context context, int theme)
	{
		super(context, theme);
		activity = activity2;
		this.context = context;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharebanddialog);
		
		shareSinaButton = (Button)findViewById(R.id.share_sina_btn);
		shareTencentButton = (Button)findViewById(R.id.share_tencent_btn);
		shareCancelButton = (Button)findViewById(R.id.share_cancel_button);
		// Cancel is made visible explicitly, whatever the layout's own setting.
		shareCancelButton.setVisibility(View.VISIBLE);
		titleImage = (ImageView)findViewById(R.id.bind_switch_title_view);
		if (useDefaultTitle)
		{
			titleImage.setImageResource(R.drawable.share_title_bg);
		}
		else
		{
			titleImage.setImageResource(R.drawable.reg_share_title_bg);
		}
		
		ShareDialogClickListener shareButtonListener = new ShareDialogClickListener(this);
		shareSinaButton.setOnClickListener(shareButtonListener);
		shareTencentButton.setOnClickListener(shareButtonListener);
		shareCancelButton.setOnClickListener(shareButtonListener);
	}
}

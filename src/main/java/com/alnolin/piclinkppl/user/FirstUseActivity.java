/*
 * Shows the begin_use layout, routes the begin button to FirstUseDoneClickListener and feeds every
 * touch into a GestureDetector whose FirstUseGestureListener holds this activity. The listener is
 * meant to page with the two 500 ms slide helpers and pageIndex.
 */
package com.alnolin.piclinkppl.user;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnolin.piclinkppl.R;

/**
 * @description 这个类负责将[begin_use.xml]的内容呈现给用户
 */
public class FirstUseActivity extends Activity{

	LinearLayout beginUseLayout=null;
	LinearLayout bottomLayout=null;
	private Button beginUseButton=null;
	private GestureDetector gestureDetector=null;
	/**
	 * Page counter starting at 1; nothing in this class changes it.
	 */
	int pageIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.begin_use);
		this.beginUseLayout=(LinearLayout) super.findViewById(R.id.begin_use_layout);
		this.bottomLayout=(LinearLayout)super.findViewById(R.id.bottom_layout);
		this.beginUseButton=(Button) super.findViewById(R.id.begin_use);
		this.beginUseButton.setOnClickListener(new FirstUseDoneClickListener(this));
		this.gestureDetector=new GestureDetector(new FirstUseGestureListener(this));
	}

	/**
	 * Moves a view from its place (0) to one parent width left (-1.0) over 500 ms, accelerating.
	 */
	protected Animation slideOutToLeft() {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f,// from X
		// 起点为0, 把自身滑出屏幕
		Animation.RELATIVE_TO_PARENT, -1.0f,// to X
		Animation.RELATIVE_TO_PARENT,  0.0f,// from Y
		Animation.RELATIVE_TO_PARENT, 0.0f);// to Y
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
		}

		/**
		 * Brings a view in from one parent width right (+1.0) to 0 over 500 ms.
		 */
		protected Animation slideInFromRight() {
		TranslateAnimation  inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,// from X
		Animation.RELATIVE_TO_PARENT,  0.0f,// to X
		Animation.RELATIVE_TO_PARENT, +0.0f,// from Y
		Animation.RELATIVE_TO_PARENT, 0.0f);// to Y
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
		}
	
	@Override 
	public boolean onTouchEvent(MotionEvent TouchEvent){
		return gestureDetector.onTouchEvent(TouchEvent);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);  //让GestureDetector响应触碰事件
		super.dispatchTouchEvent(ev);	   //让Activity响应触碰事件
		return true;				       //让每个事件都得到处理
	}
}

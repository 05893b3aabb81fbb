/*
 * Drives the four-page first-use tutorial with horizontal flings. A left swipe advances
 * FirstUseActivity.pageIndex and a right swipe goes back; then that page's background is applied,
 * and the bottom bar is shown only on page 4. A left swipe on page 4 opens MainControl and closes
 * the tutorial. Only onFling does work; the other callbacks return false or do nothing.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;

class FirstUseGestureListener implements GestureDetector.OnGestureListener 
{
	final FirstUseActivity activity;
	
	FirstUseGestureListener(FirstUseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		TranslateAnimation inFromRight = (TranslateAnimation)activity.slideOutToLeft();
		TranslateAnimation outToLeft = (TranslateAnimation)activity.slideInFromRight();

		// minimum swipe distance: 70dp in pixels
		int dis = (int)(activity.getResources().getDisplayMetrics().density * 70 + 0.5f);  
		// A fling counts only with more than dis pixels of travel and over 50 px/s of horizontal
		// speed. Shorter or slower swipes fall through and simply re-apply the current page.
		if (e1.getX() - e2.getX() > dis && Math.abs(velocityX) > 50)
		{
			if (activity.pageIndex == 4)
			{
				Intent intent = new Intent(activity, MainControl.class);
				activity.startActivity(intent);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.stay_now);
			}
			else
			{
				activity.pageIndex++;
			}
		}
		else if (e2.getX() - e1.getX() > dis && Math.abs(velocityX) > 50)
		{
			// pageIndex never drops below 1; on page 1 a right swipe changes nothing.
			if (activity.pageIndex != 1)
			{
				activity.pageIndex--;
			}
		}
		switch (activity.pageIndex)
		{
			case 1:
			{
				activity.beginUseLayout.setBackgroundResource(R.drawable.first_use01);
				activity.bottomLayout.setVisibility(View.GONE);
				break;
			}
			case 2:
			{
				activity.beginUseLayout.setBackgroundResource(R.drawable.first_use02);
				activity.bottomLayout.setVisibility(View.GONE);
				break;
			}
			case 3:
			{
				activity.beginUseLayout.setBackgroundResource(R.drawable.first_use03);
				activity.bottomLayout.setVisibility(View.GONE);
				break;
			}
			case 4:
			{
				activity.beginUseLayout.setBackgroundResource(R.drawable.first_use04);
				activity.bottomLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		// Returns true even for ignored flings, marking the event as handled.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
}

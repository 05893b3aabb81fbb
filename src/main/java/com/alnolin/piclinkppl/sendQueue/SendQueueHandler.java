/*
 * Handler created by the send-queue activity and handed to its adapter; it dispatches messages on
 * their what code.
 */
package com.alnolin.piclinkppl.sendQueue;

import android.os.Handler;
import android.os.Message;

class SendQueueHandler extends Handler{

	final SendQueueActivity activity;

	SendQueueHandler(SendQueueActivity sendQueueActivity){
	activity = sendQueueActivity;
}
	
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
	      	
		}
	}

}

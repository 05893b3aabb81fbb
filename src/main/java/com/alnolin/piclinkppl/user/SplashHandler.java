/*
 * Handler owned by the splash activity that moves on to the next screen when a message arrives;
 * the sender picks the screen by message code. Each handled code starts its target with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes the splash activity, so the splash leaves the back
 * stack. Any other code does nothing.
 */
package com.alnolin.piclinkppl.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolin.piclinkppl.MainControl;

class SplashHandler extends Handler {

    /**
     * Held strongly, so the activity stays reachable while messages for this handler are queued.
     */
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 1: go to the login screen, 2: go straight to the main screen
            case 1: {
                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

                activity.finish();

                break;
            }
            case 2: {
                Intent intent = new Intent(activity.getApplicationContext(), MainControl.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

                activity.finish();

                break;
            }
            default:
                break;
        }
    }
}

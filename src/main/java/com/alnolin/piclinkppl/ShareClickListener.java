/*
 * Handles the back and submit buttons on the share screen. Back closes the activity with a slide
 * animation. Submit checks the network, the text and the account binding, then shows the progress
 * dialog and sends the activity's worker code 11 or 13, the Sina and Tencent jobs that
 * ShareHandler handles. It relies on CharCountWatcher to keep sendEnabled and contentString
 * current.
 */
package com.alnolin.piclinkppl;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alnolin.piclinkppl.util.NetworkChecker;

class ShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_back_button:
                activity.finish();
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.share_comit_button:
                // With no network the click does nothing, and no message is shown.
                if (NetworkChecker.isNetworkAvailable(activity)) {
                    if (activity.sendEnabled) {
                        // sendEnabled is also true for empty text, because the watcher allows 0 to
                        // 140 characters, so empty content has to be caught here.
                        if (activity.contentString != null
                                && activity.contentString.length() == 0 ) {
                            Toast toast = Toast.makeText(activity
                                    .getApplicationContext(), "您还没输入任何内容",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                            return;
                        }
                        // 1: Sina Weibo login, 2: Tencent Weibo login
                        if (AppConfig.bindType == 1) {
                            // Only bindType 1 and 2 are handled, and any other value falls through
                            // with no toast and no post. A null or empty Sina token stops here
                            // with a toast.
                            if (null == AppConfig.weiboAccessToken || "".equals( AppConfig.weiboAccessToken )) {
                                Toast toast = Toast.makeText(activity, "抱歉，您的帐号未绑定新浪微博", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                                return;
                            }
                            activity.progressDialog.show();
                            activity.worker.sendEmptyMessage(11);
                        }else if( AppConfig.bindType == 2 ){
                            if (null == AppConfig.qqAccessToken || "".equals( AppConfig.qqAccessToken )) {
                                Toast toast = Toast.makeText(activity, "抱歉，您的帐号未绑定腾讯微博", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                                return;
                            }
                            activity.progressDialog.show();
                            activity.worker.sendEmptyMessage(13);
                        }
                    } else {
                        // Sending is disabled here, so text over 140 characters gets the length
                        // warning; in any other case the empty-content warning is shown.
                        if (activity.contentString != null
                                && activity.contentString.length() > 140) {
                            Toast toast = Toast.makeText(activity
                                    .getApplicationContext(),"您输入的内容字数大于140字",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                            return;
                        }
                        Toast toast = Toast.makeText(activity.getApplicationContext(),"您还没输入任何内容", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Turns the service's result codes into user-facing effects. Code 0 posts an install notification,
 * and code 1 posts a failure notification and broadcasts download_fail. Every code ends in
 * shutdown except a completed download while the app is still running.
 */
package com.alnolin.piclinkppl.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class UpdateHandler extends Handler
{
	final UpdateService service;

	UpdateHandler(UpdateService s)
	{
		// The no-argument Handler constructor binds to the Looper of the thread that creates this
		// handler.
		super();
		service = s;
	}

	@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				{
					/* Download completed, try to install. */
					Uri uri = Uri.fromFile(new File(service.apkPath));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// Tapping the notification opens the downloaded file with the APK MIME type.
					service.contentIntent = PendingIntent.getActivity(service, 0, 
							intent, 0);

					service.notification.setLatestEventInfo(service, 
							"PicLink", "下载完成,点击安装。", 
							service.contentIntent);
					service.notificationManager.notify(0, service.notification);
					// If the app has exited, nobody can answer an install prompt, so the service
					// stops and leaves only the notification.
					if (service.appExited)
					{
						service.shutdown();
					}
					else
					{
						service.broadcastQueryInstall();
					}

					break;
				}
			case 1:
				{
					/* Failed to download. */
					String desc = (String) msg.obj;
					if (desc == null)
						desc = "";
					// For example, an obj of "X" gives the failure prefix plus "X", while null or
					// empty falls back to the fixed sentence, so info is never empty.
					if (desc.length() > 0)
					{
						desc = "更新下载失败," + desc;
					}
					else
					{
						desc = "更新下载失败.";
					}

					service.notification.setLatestEventInfo(service, "", 
							desc, service.contentIntent);
					service.notificationManager.notify(0, service.notification);

					/* Send a message to the receiver. */
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.alnolin.piclinkppl.update.UpdateAUtil");
					broadcastIntent.putExtra("cmd", "download_fail");
					broadcastIntent.putExtra("info", desc);
					service.sendBroadcast(broadcastIntent);

					service.shutdown();
					break;
				}
			case 2:
				{
					service.shutdown();
					break;
				}
			default:
				{
					service.shutdown();
					break;
				}
			}
		}
}

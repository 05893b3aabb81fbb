/*
 * Background handler for the update service. Message 11 runs a version check and message 12
 * downloads the APK, and both write their results into shared fields of UpdateService. The check
 * fills the version, the APK path and the extra info that the download later reads, so 11 must run
 * before 12. Each branch ends by posting a numeric code to the service's handler.
 */
package com.alnolin.piclinkppl.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

import com.alnolin.piclinkppl.DebugLog;

class DownloadHandler extends Handler
{
	final UpdateService service;

	private Context context;
	private Handler mainHandler;
	/**
	 * Blocking calls in handleMessage run on the thread of Looper l, not on the caller's thread.
	 */
	public DownloadHandler(UpdateService s, Looper l, Context context, Handler h)
	{
		super(l);
		service = s;
		this.context = context;
		this.mainHandler = h;
	}

	@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 11:
				{
					service.updateAvailable = false;
					// The result is read as three slots: a status, the version, and extra info
					// that the download later uses as its URL.
					String[] arr = service.checkUpdate(service.checkUrl, 5);
					DebugLog.debugLog("eleren", "res[0]--"+arr[0]+"-------res[1]--"+arr[1]+"------res[2]--"+arr[2]);
					service.updateAvailable = true;
					if (arr[0] == "yes")
					{
						service.queryOnResume = true;
						service.version = arr[1];
						service.downloadLink = service.downloadDir;
						service.apkPath = service.downloadLink + "/PicLink.apk";
						service.extraInfo = arr[2];
						File file = new File(service.apkPath);
						// While the app is running, the break skips posting code 2, so the service
						// stays alive until the user answers; an exited app falls through to
						// shutdown.
						if (!service.appExited)
						{
							/* The service keeps running while the user is asked. */
							if (file.exists())
							{
								service.broadcastQueryInstall();
								break;
							}
							else
							{
								service.broadcastQueryUpdate();
								break;
							}
						}
					}
					else
					{
						if(arr[0].equals("fail")){
							service.broadcastUpdateFail();
						}else{
							service.broadcastNoUpdate();
						}
					}

					// Code 2 is the plain shutdown case in UpdateHandler.
					Message broadcastMessage = new Message();
					broadcastMessage.what = 2;
					service.handler.sendMessage(broadcastMessage);
				}
				break;
			case 12:
				{
					DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----0--");
					Message broadcastMessage = new Message();
					// Starts as failure code 1 and becomes success code 0 only when downloadFile
					// returns a positive count, so exceptions and empty downloads both report
					// failure.
					broadcastMessage.what = 1;

					try
					{
						DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----1--");
						File dir = new File(service.downloadLink);
						if (!dir.exists())
						{
							DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----2--");
							dir.mkdirs();
						}
						DebugLog.debugLog("eleren","----DOWNLOAD--THREAD---3--");
						File file = new File(service.apkPath);
						if(file != null)
						{
							DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----4--");
							// State 3 marks downloading, 4 finished and 5 failed.
							service.state = 3;
							DebugLog.debugLog("eleren","-APK-mDownloadUrl-----"+service.extraInfo);
							if (service.downloadFile(service.extraInfo, file) > 0)
							{
								DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----5--");
								service.state = 4;
								broadcastMessage.what = 0;
							}
							else
							{
								DebugLog.debugLog("eleren","----DOWNLOAD--THREAD---6--");
								service.state = 5;
							}
						}
					}
					catch (Exception e)
					{
						DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----7-");
						String err = e.getMessage();
						e.printStackTrace();
						// Only these two exact exception messages attach a description; any other
						// error reaches the handler with a null obj.
						if (err != null)
						{
							if (err.equals("No space left on device"))
							{
								broadcastMessage.obj = "存储卡空间不足!";
							}
							else if (err.equals("can't connect server"))
							{
								broadcastMessage.obj = "连接服务器失败!";
							}
						}
					}
					DebugLog.debugLog("eleren","----DOWNLOAD--THREAD----8-");
					service.handler.sendMessage(broadcastMessage);
				}
				break;
			default:
				break;
			}
		}
}

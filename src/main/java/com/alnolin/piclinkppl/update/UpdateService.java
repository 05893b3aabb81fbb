/*
 * Background service that checks a server for a newer app version, downloads the package and hands
 * it to the system installer, talking to the app only through broadcasts. onCreate starts a worker
 * HandlerThread with a DownloadHandler and a receiver for commands on the UpdateService action,
 * picks /PicLink/update on external storage and queues the first check; without that folder it
 * stops itself. Commands from UpdateManager's dialogs trigger download, install or exit tracking,
 * while the broadcast helpers send query_update, query_install, update_fail and update_no on the
 * UpdateAUtil action. downloadFile and checkUpdate do blocking network I/O.
 */
package com.alnolin.piclinkppl.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpdateService extends Service {

	/**
	 * state starts at 5, the same value startDownload sets.
	 */
	public UpdateService(){
		apkFileName = "/PicLink.apk";
		updateInfo = "";
		version = "";
		state = 5;
		handler = new UpdateHandler(this); 
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: null means clients cannot bind to it.
		return null;
	}
	
	@Override
	public void onCreate() {
		updateAvailable = false;
		// Network work runs on this thread's looper; handler is passed in so the worker can report
		// back to it.
		handlerThread = new HandlerThread("update_handler_thread");
		handlerThread.start();
		workHandler = new DownloadHandler(this, handlerThread.getLooper(),  this, handler);
		receiver = new UpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alnolin.piclinkppl.update.UpdateService");
		// Commands are delivered only from senders holding UpdateManager.UPDATE_PERMISSION.
		registerReceiver(receiver, filter, UpdateManager.UPDATE_PERMISSION, null);
		
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String appRoot = "/PicLink";
			String updateRoot = "/update";
			String folder = Environment.getExternalStorageDirectory()+appRoot+updateRoot;
			File dirFile = new File(folder);
			if (!dirFile.exists()) {
				// downloadDir is set only if the folder already exists or was just created;
				// otherwise it stays null.
				if(dirFile.mkdirs()){
					downloadDir = folder;
				}
			} else {
				downloadDir = folder;
			}
		}
		if (downloadDir == null) {
			// Without a download folder the service stops before any check.
			shutdown();
		} else {
			 DebugLog.debugLog("applog","----准备好了，开始检查-----");
			Message message = new Message();
			// Code 11 is the same message the check_update command sends.
			message.what = 11;
			workHandler.sendMessage(message);// 发送message信息
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		try{
			// Unregistering throws if the receiver was never registered; that is ignored so
			// super.onDestroy still runs.
			this.unregisterReceiver(receiver);
		}catch(Exception e){
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start, including one from UpdateManager, marks the app as present until an
		// app_exit command.
		appExited = false;
		return super.onStartCommand(intent, flags, startId);
	}

	NotificationManager notificationManager = null;
	Notification notification = null;
	private HandlerThread handlerThread;
	DownloadHandler workHandler;
	private UpdateReceiver receiver;
	private Intent mainIntent = null;
	PendingIntent contentIntent = null;
	String downloadDir = null;
	String apkPath = null;
	String checkUrl = "https://api.sample.example/check/update?os=Android&p=ppl";	
	String extraInfo = "";
	private final String apkFileName; // 文件名
	private String updateInfo;
	String version;
	/**
	 * The receiver compares it with 4 and 3; the constructor and startDownload set it to 5.
	 */
	int state;
	boolean appExited = false;
	/**
	 * Reset on every onCreate; with state and queryOnResume it decides what app_live does.
	 */
	boolean updateAvailable = false;
	boolean queryOnResume = false;
	String downloadLink = null;

	Handler handler;
	
	// 发送用户有更新的消息的广播。
	final void broadcastQueryUpdate() {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateAUtil");
		intent.putExtra("cmd", "query_update");
		intent.putExtra("info", updateInfo);
		intent.putExtra("ver", version);
		sendBroadcast(intent);
	}

	final void installApk(String appPath) {
		Intent intent2 = new Intent();  
		// A Service is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent2.setAction(Intent.ACTION_VIEW);  
		String type = "application/vnd.android.package-archive";  
		// A file URI to the downloaded package, paired with the package-archive MIME type so the
		// system installer takes it.
		Uri uri = Uri.fromFile(new File(appPath));  
		intent2.setDataAndType(uri, type);  
		UpdateService.this.startActivity(intent2);
	}
	
	// 发送用户覆盖安装的消息的广播。
	final void broadcastQueryInstall() {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateAUtil");
		intent.putExtra("cmd", "query_install");
		sendBroadcast(intent);
	}
	
	// 发送更新失败的消息的广播。
	final void broadcastUpdateFail() {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateAUtil");
		intent.putExtra("cmd", "update_fail");
		sendBroadcast(intent);
	}
	
	// 发送用户无更新的消息的广播。
	final void broadcastNoUpdate() {
		Intent intent = new Intent();
		intent.setAction("com.alnolin.piclinkppl.update.UpdateAUtil");
		intent.putExtra("cmd", "update_no");
		sendBroadcast(intent);
	}

	final void startDownload() {
		notification = new Notification();
		mainIntent = new Intent(this, MainControl.class);
		// Tapping the notification opens MainControl.
		contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		notification.icon = R.drawable.piclinklog;
		notification.tickerText = "正在下载...";
		notification.setLatestEventInfo(this, "Piclink", "0%", contentIntent);
		// Notification id 0 is reused by every progress update and cancelled by the install
		// command.
		notificationManager.notify(0, notification);
		state = 5;
		Message message = new Message();
		// Queued to the worker thread so the broadcast receiver returns at once.
		message.what = 12;
		workHandler.sendMessage(message);// 发送message信息
	}

	final void shutdown() {
		stopSelf();
	}

	public long downloadFile(String urlString, File saveFile){
		try {
			HttpURLConnection conn = null;
			FileOutputStream osw = null;
			InputStream is = null;
			int downLoadFileSize = 0;
			boolean result;
			try {
				// 构造URL
				URL url = new URL(urlString);
				// 打开连接
				conn = (HttpURLConnection) url.openConnection();
				
				conn.setRequestProperty("User-Agent", "PiclinkAndroidDownloadHttpClient");
				conn.setConnectTimeout(30*1000);
				conn.setReadTimeout(30*1000);

				// -1 when the server sends no length; the byte count then never matches and the
				// method returns -1 without keeping the file.
				int fileSize = conn.getContentLength();
				// Only 404 is checked here; other error codes surface as exceptions from
				// getInputStream.
				if(conn.getResponseCode()==404){
					throw new Exception("can't connect server");
				}
				// 输入流
				is = conn.getInputStream();
				String strTempFile = downloadDir + "/Piclink.tmp";
				DebugLog.debugLog("applog","strTempFile-----"+ strTempFile);
				File tmpFile = new File(strTempFile);
				// false overwrites any earlier partial temp file; the real name is given only
				// after a complete download.
				osw = new FileOutputStream(tmpFile,false);
				byte[] buf = new byte[1024*4];
				int numread = 0;
				int percent = 0;
				while ((numread = is.read(buf)) > 0) {
					osw.write(buf, 0, numread);
					downLoadFileSize = downLoadFileSize + numread;
					// E.g. 250,000 of 1,000,000 bytes gives 25, a multiple of 5, so the
					// notification is refreshed; several 4 KiB chunks can land on the same percent
					// and refresh it again.
					percent = (int) (downLoadFileSize * 100L / fileSize);
					if (percent % 5 == 0) {
						notification.setLatestEventInfo(this, "Piclink 正在下载", percent+ "%", contentIntent);
						notificationManager.notify(0, notification);
					}
				}
				osw.close();
				osw = null;

				// Complete only when the bytes read equal the advertised length.
				result = (downLoadFileSize == fileSize);
				if (result) {
					tmpFile.renameTo(saveFile);
				}
			}catch (Exception e) {
				// Rethrown so the finally block still closes the connection and both streams
				// before the error leaves.
				throw e;
			}finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (osw != null) {
					osw.close();
				}
			}
			// The byte count on success, -1 on a length mismatch.
			return result?downLoadFileSize:-1;
		} catch (Throwable t) {
			// Nothing is wrapped: any Throwable, checked IOExceptions included, leaves unchanged.
			throw sneakyThrow(t);
		}
	} 

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the throwable is thrown as is; the RuntimeException return type
		// only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

	public String[] checkUpdate(String url, int curVer) {
		URL urlA = null;
		String result = "";
		/**
		 * 0是否有更新(no,yes),1更新版本号,2下载链接
		 */
		String[] updateCheckResult = {"no","","",""};
		try {
			urlA = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (urlA != null) {
			try {
				result = HttpUtil.fetch(url);
				DebugLog.debugLog("applog","checkUpdate---result--"+result);
				// An empty or null body counts as a failed check, not as no update.
				if(result==null||"".equals(result)){
					updateCheckResult[0] = "fail";
				}else{
					JSONObject jo = new JSONObject(result);
					// ver and link are read only when rs is 0: ver 12 with curVer 10 gives {yes,
					// 12, link, empty}, while ver 10 gives no with the same fields filled.
					if(jo.getInt("rs")==0){
						int ver = jo.getInt("ver");
						if(ver > curVer){
							updateCheckResult[0] = "yes";
							updateCheckResult[1] = ""+ver;
							updateCheckResult[2] = jo.getString("link");
						}else{
							updateCheckResult[0] = "no";
							updateCheckResult[1] = ""+ver;
							updateCheckResult[2] = jo.getString("link");
						}
					}else{
						updateCheckResult[0] = "fail";
					}
				}
			} catch (Exception e) {
				// Any network or JSON error, a missing key included, becomes fail.
				e.printStackTrace();
				updateCheckResult[0] = "fail";
			} 
		}else{// url无效
			updateCheckResult[0] = "fail";
		}
		return updateCheckResult;
	}

	/**
	 * Not the receiver UpdateManager registers, which has a no-argument constructor; this one
	 * handles commands sent to the service.
	 */
	public static class UpdateReceiver extends BroadcastReceiver {

		final UpdateService service;
	
		public UpdateReceiver(UpdateService service){
			this.service = service;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String cmd = intent.getStringExtra("cmd");
			// Commands match by substring and are tried in this order, so the first match wins.
			if (cmd.indexOf("check_update") != -1) {
				DebugLog.debugLog("applog","cmd-----check_update");
				Message message = new Message();
				message.what = 11;
				service.workHandler.sendMessage(message);// 发送message信息
			} else if (cmd.indexOf("download") != -1) {
				service.startDownload();
			} else if (cmd.indexOf("install") != -1) {
				// Clears the download notification before launching the installer and stopping the
				// service.
				service.notificationManager.cancel(0);
				service.installApk(service.apkPath);
				service.shutdown();
			} else if (cmd.indexOf("app_exit") != -1) {
				// Only recorded; the next app_live command clears it again.
				service.appExited = true;
			} else if (cmd.indexOf("app_live") != -1) {
				service.appExited = false;
				// A finished download prompts install again; a found update prompts again when
				// queryOnResume is set or stops the service; any other state does nothing.
				if (service.state == 4) {//等待安装
					service.broadcastQueryInstall();
				} else if (service.updateAvailable && service.state != 3) {//当前为发现更新
					if (service.queryOnResume) {
						service.broadcastQueryUpdate();
					} else {
						service.shutdown();
					}
				}
			}
		}
	}
}

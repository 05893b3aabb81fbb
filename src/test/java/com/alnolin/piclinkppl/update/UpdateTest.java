/*
 * Checks the settings screen and the update flow. MainControl starts the update service,
 * UpdateService checks the server's version, UpdateManager and UpdateReceiver turn broadcasts into
 * dialogs and toasts, and installing hands the downloaded APK to the system. @Before mounts
 * external storage and starts MainControl; idle(1000) runs main-looper work posted up to a second
 * ahead, which the tests that need the service do before service() takes its start intent.
 * service() builds the service from that intent so its fields and checkUpdate can be used
 * directly, and broadcasts with the UpdateAUtil action and a cmd extra drive the UI side without
 * the service.
 */
package com.alnolin.piclinkppl.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.alnolin.piclinkppl.AboutActivity;
import com.alnolin.piclinkppl.MainActivity;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.SettingActivity;
import com.alnolin.piclinkppl.testing.AppTest;
import com.alnolin.piclinkppl.user.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Settings, About, clearing the cache, the update check, download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {
	/**
	 * Started fresh for each test; its LocalActivityManager holds the home screen that settings()
	 * clicks through.
	 */
	private MainControl control;

	@Before
	public void phoneWithSdCard() {
		// The download folder checked below lies on external storage, so the storage is mounted
		// before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		control = start(MainControl.class, new Intent(context, MainControl.class));
	}

	/** The update service, started as the phone starts it: by the action the manifest declares. */
	private UpdateService service() {
		// Takes the next started service intent off the queue; resolving it through the package
		// manager shows that the manifest maps its action to UpdateService.
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals("com.alnolin.piclinkppl.update.UpdateService", started.getAction());
		ResolveInfo resolved = context.getPackageManager().resolveService(started, 0);
		assertEquals(UpdateService.class.getName(), resolved.serviceInfo.name);
		// Only create() runs on the built service; the tests then read its apkPath and checkUrl
		// fields or call checkUpdate on it.
		return Robolectric.buildService(UpdateService.class, started).create().get();
	}

	/**
	 * Waits until the latest alert dialog's message starts with the text, then returns that
	 * dialog; String.valueOf turns a missing message into the text null.
	 */
	private static AlertDialog dialogSaying(final String text) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private SettingActivity settings() {
		MainActivity home = (MainActivity) control.getLocalActivityManager().getActivity("MainActivity");
		home.findViewById(R.id.setting_button).performClick();
		return next(control, SettingActivity.class);
	}

	@Test
	public void silentCheckFindsNewVersionDownloadsAndInstalls() throws Exception {
		// After a second of looper time the service has been started, and the new-version dialog
		// appears once the check with the server is done.
		idle(1000);
		UpdateService service = service();
		AlertDialog update = dialogSaying("发现新版本");
		// Confirming starts the download; idle(10) runs the posted work before the wait for the
		// download-done dialog.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		AlertDialog install = dialogSaying("更新已下载完毕");
		File apk = new File(service.apkPath);
		// The downloaded file must be exactly as long as the server's update.apk and sit in a
		// PicLink/update folder.
		assertEquals(Files.size(Paths.get("stubs/server/data/update.apk")), apk.length());
		assertTrue(apk.getParentFile().getPath().endsWith("PicLink/update"));
		// Confirming install starts a VIEW intent from the application context, with the APK MIME
		// type and the file's path as data.
		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent installer = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());
	}

	@Test
	public void checkAnswersNewerSameOrFailed() {
		idle(1000);
		UpdateService service = service();
		// checkUpdate returns an array: [0] is yes, no or fail, and [1] holds the newer version.
		// With current version 5 the server's 6 is newer, with 6 it is not, and an address that
		// has no check answers fail.
		assertEquals("yes", service.checkUpdate(service.checkUrl, 5)[0]);
		assertEquals("6", service.checkUpdate(service.checkUrl, 5)[1]);
		assertEquals("no", service.checkUpdate(service.checkUrl, 6)[0]);
		assertEquals("fail", service.checkUpdate("https://api.sample.example/check/none", 5)[0]);
	}

	@Test
	public void settingsCheckTellsUpToDateOrFailure() throws Exception {
		SettingActivity settings = settings();
		// The click starts a service, which is taken from the queue but not run; the test answers
		// with an UpdateAUtil broadcast in its place.
		settings.findViewById(R.id.setting_update_button).performClick();
		shadowOf((Application) context).getNextStartedService();
		Intent update = new Intent("com.alnolin.piclinkppl.update.UpdateAUtil");
		// After a check from settings, update_no shows the up-to-date dialog.
		context.sendBroadcast(update.putExtra("cmd", "update_no"));
		assertEquals("恭喜您，已经是最新版本。", String.valueOf(shadowOf(dialogSaying("恭喜您")).getMessage()));
		settings.findViewById(R.id.setting_update_button).performClick();
		// putExtra replaces cmd on the same intent; update_fail shows a toast, not a dialog.
		context.sendBroadcast(update.putExtra("cmd", "update_fail"));
		idle(10);
		assertEquals("检查更新失败", lastToast());

		// With false, an update_no answer must show no dialog, so earlier dialogs are cleared
		// first to make the null check mean something.
		ShadowAlertDialog.reset();
		UpdateManager.checkUpdate(false);
		context.sendBroadcast(update.putExtra("cmd", "update_no"));
		idle(10);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsRowsLeadToTheirJobs() {
		SettingActivity settings = settings();
		// About opens as the next activity, and its back button finishes it.
		settings.findViewById(R.id.setting_about_button).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		about.findViewById(R.id.about_back_button).performClick();
		assertTrue(about.isFinishing());
		// Log out starts FirstActivity and finishes both the settings screen and MainControl.
		settings.findViewById(R.id.setting_logout_button).performClick();
		assertEquals(FirstActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(control.isFinishing() && settings.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheFilesFolderOnly() throws Exception {
		// One loose file and one folder holding a file: clearing removes the loose file but leaves
		// the folder's contents.
		File file = new File(context.getFilesDir(), "cached.dat");
		File folder = new File(context.getFilesDir(), "kept");
		Files.write(file.toPath(), new byte[] { 1 });
		folder.mkdirs();
		Files.write(new File(folder, "inside.dat").toPath(), new byte[] { 1 });
		settings().findViewById(R.id.setting_clear_button).performClick();
		assertFalse(file.exists());
		assertTrue(new File(folder, "inside.dat").exists());
	}

	@Test
	public void updateCommandsAreHeardOnlyFromThisApp() throws Exception {
		// The service and a check both run first so that the receivers of each side are registered
		// before they are counted.
		idle(1000);
		service();
		UpdateManager.checkUpdate(false);
		int heard = 0;
		// Each receiver for either update action must be registered with
		// UpdateManager.UPDATE_PERMISSION, and exactly two such receivers must be found.
		for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf((Application) context)
				.getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction("com.alnolin.piclinkppl.update.UpdateService")
					|| receiver.intentFilter.hasAction("com.alnolin.piclinkppl.update.UpdateAUtil")) {
				assertEquals(UpdateManager.UPDATE_PERMISSION, receiver.broadcastPermission);
				heard++;
			}
		}
		assertEquals(2, heard);
		// A signature-level permission means a sender must be signed with the same key as the app
		// for these receivers to get its broadcast.
		assertEquals(android.content.pm.PermissionInfo.PROTECTION_SIGNATURE, context.getPackageManager()
				.getPermissionInfo(UpdateManager.UPDATE_PERMISSION, 0).protectionLevel);
	}

	@Test
	public void downloadFailureAfterTheAppLeftShowsNothing() {
		// With the service stopped, a download_fail broadcast handed straight to a new
		// UpdateReceiver must show no dialog.
		UpdateManager.stopUpdateService();
		new UpdateReceiver().onReceive(context, new Intent("com.alnolin.piclinkppl.update.UpdateAUtil")
				.putExtra("cmd", "download_fail").putExtra("info", "更新下载失败."));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void doubleBackOnHomeStopsTheUpdateService() {
		idle(1000);
		service();
		// Two back presses on home finish MainControl and stop the update service; the stop intent
		// carries the same action as the start.
		control.handleBackPress();
		control.handleBackPress();
		Intent stopped = shadowOf((Application) context).getNextStoppedService();
		assertEquals("com.alnolin.piclinkppl.update.UpdateService", stopped.getAction());
		assertTrue(control.isFinishing());
	}
}

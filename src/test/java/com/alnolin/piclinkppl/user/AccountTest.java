/*
 * Drives the account screens against the server the app talks to: FirstActivity with its chooser,
 * login and register pages, the older Splash, Login and Registe screens, the Sina and Tencent
 * sign-in activities, PersonActivity and MainControl. Login state lives in AppConfig's static
 * fields and is saved and loaded through AccountPreferences, so tests either set those fields and
 * save them or read them after a screen has acted. FirstActivity's static currentPage tells which
 * of its pages is up. Replies from the server arrive on each screen's handler thread, so tests use
 * waitFor until a dialog, a hidden progress bar, a toast or a finishing screen shows that the
 * reply came.
 */
package com.alnolin.piclinkppl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alnolin.piclinkppl.AccountPreferences;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.MainActivity;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.oauth2.SinaOAuthActivity;
import com.alnolin.piclinkppl.oauth2t.QQwebAuthActivity;
import com.alnolin.piclinkppl.sou.SoucangActivity;
import com.alnolin.piclinkppl.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Accounts: chooser, login, register, Sina and Tencent sign-in, binding, person page, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Marks the app as run before so it skips the tutorial, then advances the clock 1.5 seconds so
	 * the work FirstActivity posts after starting has run.
	 */
	private FirstActivity chooser() {
		notFirstRun();
		FirstActivity first = start(FirstActivity.class, new Intent(context, FirstActivity.class));
		idle(1500);
		return first;
	}

	/**
	 * Fills only the login page's fields; the register page has its own inputs.
	 */
	private static void type(FirstActivity first, String name, String pw) {
		first.loginEmailInput.setText(name);
		first.loginPasswordInput.setText(pw);
	}

	/**
	 * Sends a back key straight to onKeyDown and returns whether the activity handled it.
	 */
	private static boolean back(Activity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loggedOutStartShowsChooserAndDoubleBackLeaves() throws Exception {
		FirstActivity first = chooser();
		assertEquals(FirstActivity.PAGE_SELECTION, FirstActivity.currentPage);
		assertTrue(first.sinaButton.isShown() && first.loginPageButton.isShown() && first.registerPageButton.isShown());
		assertFalse(first.isFinishing());
		// The first back does not leave; a second back right after it finishes the screen, as a
		// double press to exit.
		back(first);
		assertFalse(first.isFinishing());
		back(first);
		assertTrue(first.isFinishing());
	}

	@Test
	public void loggedInStartGoesHome() throws Exception {
		// A saved account with a name and bindType 0 makes the chooser go straight on to
		// MainControl.
		AppConfig.userName = "stored@piclink.example";
		AppConfig.bindType = 0;
		new AccountPreferences(context).saveAccount();
		FirstActivity first = chooser();
		assertEquals(MainControl.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chooserButtonsOpenTheirPages() throws Exception {
		FirstActivity first = chooser();
		// The login and register pages reach each other through their own buttons, and the back
		// buttons return to the page before.
		first.loginPageButton.performClick();
		assertEquals(FirstActivity.PAGE_LOGIN, FirstActivity.currentPage);
		first.loginRegisterButton.performClick();
		assertEquals(FirstActivity.PAGE_REGISTER, FirstActivity.currentPage);
		first.createBackButton.performClick();
		assertEquals(FirstActivity.PAGE_LOGIN, FirstActivity.currentPage);
		first.loginBackButton.performClick();
		first.registerPageButton.performClick();
		assertEquals(FirstActivity.PAGE_REGISTER, FirstActivity.currentPage);
		// Sina sign-in is started for result with request code 6, and the Tencent button starts
		// QQwebAuthActivity for result.
		first.sinaButton.performClick();
		assertEquals(6, shadowOf(first).getNextStartedActivityForResult().requestCode);
		first.qqButton.performClick();
		assertEquals(QQwebAuthActivity.class.getName(),
				shadowOf(first).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void loginChecksTheFieldsFirst() throws Exception {
		FirstActivity first = chooser();
		first.loginPageButton.performClick();
		// Each row holds a name, a password and the expected toast: an empty name, an empty
		// password, a 5-character password (too short) and a 13-character one (too long).
		String[][] cases = { { "", "123456", "请输入登录帐号" }, { "a@b.c", "", "请输入密码" },
				{ "a@b.c", "12345", "密码低于六位" }, { "a@b.c", "1234567890123", "密码过长" } };
		for (String[] c : cases) {
			type(first, c[0], c[1]);
			first.loginSubmitButton.performClick();
			assertEquals(c[2], lastToast());
		}
		// After these field errors the progress bar is still hidden.
		assertEquals(View.GONE, first.progressBar.getVisibility());
	}

	@Test
	public void registerThenLoginFillsTheAccountAndOffersBinding() throws Exception {
		final FirstActivity first = chooser();
		String name = newName();
		first.registerPageButton.performClick();
		first.registerEmailInput.setText(name);
		first.registerPasswordInput.setText("secret1");
		// A successful register logs in at once and shows the loading dialog, which is dismissed
		// by hand so that later replies can be seen.
		first.registerSubmitButton.performClick();
		waitFor(() -> first.loadingDialog.isShowing());
		assertTrue(AppConfig.loggedIn);
		first.loadingDialog.dismiss();

		// The same name a second time is refused by the server with the name-exists toast.
		first.registerSubmitButton.performClick();
		waitFor(() -> first.progressBar.getVisibility() == View.GONE);
		assertEquals("用户名已存在", lastToast());

		// Logging out clears what the register set, so the login below starts from nothing.
		new AccountPreferences(context).logout(context);
		first.loginBackButton.performClick();
		first.loginPageButton.performClick();
		// A wrong password comes first, then the right one; success fills AppConfig with the name,
		// bindType 0 (no microblog bound), a user id, both flags and a session id.
		type(first, name, "wrong12");
		first.loginSubmitButton.performClick();
		waitFor(() -> first.progressBar.getVisibility() == View.GONE);
		assertEquals("用户名/密码不匹配 ", lastToast());
		type(first, name, "secret1");
		first.loginSubmitButton.performClick();
		waitFor(() -> first.loadingDialog.isShowing());
		assertEquals(name, AppConfig.userName);
		assertEquals(0, AppConfig.bindType);
		assertTrue(AppConfig.userId != 0 && AppConfig.loggedIn && AppConfig.hasAccount);
		assertFalse("".equals(AppConfig.sessionId));
	}

	@Test
	public void replyCodesShowTheirToasts() {
		FirstActivity first = chooser();
		// Messages 901 (login) and 902 (register) carry the reply code in arg1, and codes -1 to 4
		// map to index code + 1 in each table; code 0, which has no toast in the table, is
		// skipped.
		FirstActivityHandler handler = new FirstActivityHandler(first);
		String[] login = { "登录失败，请重试", null, "用户名格式错误", "用户名/密码不匹配 ", "用户被锁定,暂时不能访问 ", "登录失败，请重试 " };
		for (int code = -1; code <= 4; code++) {
			if (code != 0) {
				handler.handleMessage(Message.obtain(null, 901, code, 0));
				assertEquals(login[code + 1], lastToast());
			}
		}
		String[] register = { "注册失败,请检查网络状态", null, "用户名已存在", "用户名格式错误 ", "数据库访问错误 ",
				"已经存在合法的session,服务被决绝 " };
		for (int code = -1; code <= 4; code++) {
			if (code != 0) {
				handler.handleMessage(Message.obtain(null, 902, code, 0));
				assertEquals(register[code + 1], lastToast());
			}
		}
	}

	@Test
	public void sinaSignInBindsAndReturnsSix() throws Exception {
		FirstActivity first = chooser();
		// The intent that was started for result is run as its own activity; the web sign-in
		// finishes it with result 6, and passing 6 back to FirstActivity sends it on to
		// MainControl.
		first.sinaButton.performClick();
		final SinaOAuthActivity signIn = start(SinaOAuthActivity.class,
				shadowOf(first).getNextStartedActivityForResult().intent);
		signInOnWebPage(signIn);
		waitFor(() -> signIn.isFinishing());
		assertEquals(6, shadowOf(signIn).getResultCode());
		// bindType 1 marks Sina and 2 marks Tencent; the nickname and account are those of the
		// server's Sina user.
		assertEquals(1, AppConfig.bindType);
		assertEquals("图灵微博测试员", AppConfig.sinaNickname);
		assertEquals("1900000001", AppConfig.sinaAccount);
		assertTrue(AppConfig.userId != 0);
		first.onActivityResult(6, 6, null);
		assertEquals(MainControl.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tencentSignInBindsAndReturnsSeven() throws Exception {
		// Tencent sign-in finishes with result 7 and stores the nickname, the token and the avatar
		// URL.
		final QQwebAuthActivity signIn = start(QQwebAuthActivity.class, new Intent(context, QQwebAuthActivity.class));
		signInOnWebPage(signIn);
		waitFor(() -> signIn.isFinishing());
		assertEquals(7, shadowOf(signIn).getResultCode());
		assertEquals(2, AppConfig.bindType);
		assertEquals("图灵腾讯测试员", AppConfig.qqNickname);
		assertEquals("standin-qq-token", AppConfig.qqAccessToken);
		assertEquals("http://open.t.qq.com/head/piclinktester", AppConfig.qqAvatarUrl);
	}

	@Test
	public void signInCancelledGivesNoSix() {
		SinaOAuthActivity signIn = start(SinaOAuthActivity.class, new Intent(context, SinaOAuthActivity.class));
		// Back before sign-in finishes the screen with RESULT_CANCELED, not 6.
		signIn.onBackPressed();
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
	}

	@Test
	public void homeWithoutUserOffersBinding() throws Exception {
		// With no user, home shows a binding dialog within 0.7 seconds, and its Tencent button
		// leads to QQwebAuthActivity.
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		idle(700);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.share_tencent_btn).performClick();
		assertEquals(QQwebAuthActivity.class.getName(),
				shadowOf(control).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens PersonActivity the way a user does, from the home screen's person button inside
	 * MainControl.
	 */
	private PersonActivity personPage() {
		MainControl control = start(MainControl.class, new Intent(context, MainControl.class));
		MainActivity home = (MainActivity) control.getLocalActivityManager().getActivity("MainActivity");
		home.findViewById(R.id.person_button).performClick();
		return next(control, PersonActivity.class);
	}

	@Test
	public void personPageBindsSinaThroughSso() throws Exception {
		AppConfig.userName = "p@piclink.cn";
		final PersonActivity person = personPage();
		assertEquals("p@piclink.cn", person.usernameLabel.getText().toString());
		assertEquals("未关联", person.weiboView.getText().toString());
		person.findViewById(R.id.person_weibo_layout).performClick();
		// Binding from the person page goes through the dialog's Sina button; once it is done, the
		// row shows the Sina prefix and the nickname.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_btn).performClick();
		waitFor(() -> person.weiboView.getText().toString().startsWith("(新浪)"));
		assertEquals("(新浪)图灵微博测试员", person.weiboView.getText().toString());
		assertEquals(1, AppConfig.bindType);
		// the loaded avatar is round: its corner is transparent, the default picture's is not
		waitFor(() -> person.avatarView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) person.avatarView.getDrawable()).getBitmap().getPixel(0, 0) == 0);
	}

	@Test
	public void personPageRows() throws Exception {
		PersonActivity person = personPage();
		// A new user has 0 saved items; the row opens SoucangActivity with PersonActivity given as
		// its source.
		assertEquals("0", person.souTextView.getText().toString());
		person.findViewById(R.id.person_sou_layout).performClick();
		Intent sou = shadowOf(person).getNextStartedActivity();
		assertEquals(SoucangActivity.class.getName(), sou.getComponent().getClassName());
		assertEquals("PersonActivity", sou.getStringExtra("FROM_ACTIVITY_TAG"));
		person.findViewById(R.id.person_back_button).performClick();
		assertTrue(person.isFinishing());
	}

	@Test
	public void logOutClearsTheAccountAndShowsTheChooser() throws Exception {
		AppConfig.userName = "leaving@piclink.example";
		AppConfig.bindType = 2;
		AppConfig.qqNickname = "nick";
		new AccountPreferences(context).saveAccount();
		PersonActivity person = personPage();
		// Quit empties the name, sets bindType to -1, clears loggedIn and starts FirstActivity,
		// which shows the chooser when started again after a non-first run.
		person.findViewById(R.id.person_quit_button).performClick();
		assertEquals("", AppConfig.userName);
		assertEquals(-1, AppConfig.bindType);
		assertFalse(AppConfig.loggedIn);
		Intent next = shadowOf(person).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
		notFirstRun();
		start(FirstActivity.class, next);
		idle(1500);
		assertEquals(FirstActivity.PAGE_SELECTION, FirstActivity.currentPage);
	}

	@Test
	public void storedAccountSurvivesRestart() {
		AppConfig.userName = "kept@piclink.example";
		AppConfig.userId = 42;
		AppConfig.bindType = 1;
		AppConfig.sinaNickname = "nick";
		// Clearing the name and the id before loadAccount shows that both come back from storage,
		// with loggedIn set.
		new AccountPreferences(context).saveAccount();
		AppConfig.userName = "";
		AppConfig.userId = 0;
		new AccountPreferences(context).loadAccount();
		assertEquals("kept@piclink.example", AppConfig.userName);
		assertEquals(42, AppConfig.userId);
		assertEquals("nick", AppConfig.sinaNickname);
		assertTrue(AppConfig.loggedIn);
	}

	@Test
	public void tokenRefreshRenewsTheStoredLogin() throws Exception {
		String name = newName();
		// register returns 0 on success. With the session cleared, starting MainControl logs in
		// again by itself, and the password must not be among the saved preference values.
		assertEquals(0, new UserRegistrar(context).register(name, "secret1"));
		AppConfig.sessionId = "";
		start(MainControl.class, new Intent(context, MainControl.class));
		waitFor(() -> !"".equals(AppConfig.sessionId));
		assertFalse(context.getSharedPreferences("PICLINKPREFERENCENAME", 0).getAll().containsValue("secret1"));
		// after a restart the stored session, not a stored password, renews the login
		final String session = AppConfig.sessionId;
		// The password is blanked so that the second renewal can only use the loaded session; the
		// wait ends when the session differs from the one that was loaded.
		AppConfig.userPwd = "";
		new AccountPreferences(context).loadAccount();
		assertEquals(name, AppConfig.userName);
		assertEquals(session, AppConfig.sessionId);
		start(MainControl.class, new Intent(context, MainControl.class));
		waitFor(() -> !session.equals(AppConfig.sessionId));
	}

	@Test
	public void closedScreensStopTheirWorkerThreads() throws Exception {
		// The two arrays pair up by index: each screen's worker thread is read by field name
		// through reflection and must end within 2 seconds after destroy.
		Class<?>[] screens = { FirstActivity.class, LoginActivity.class, RegisteActivity.class, PersonActivity.class };
		String[] fields = { "handlerThread", "handlerThread", "handlerThread", "sinaHandlerThread" };
		for (int i = 0; i < screens.length; i++) {
			org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(screens[i].asSubclass(Activity.class)).setup();
			Thread worker = ReflectionHelpers.getField(screen.get(), fields[i]);
			screen.pause().stop().destroy();
			worker.join(2000);
			assertFalse(screens[i].getSimpleName(), worker.isAlive());
		}
	}

	@Test
	public void olderFlowLogsInAndRegisters() throws Exception {
		// In the older flow the splash starts LoginActivity after 1.5 seconds, and its register
		// button opens RegisteActivity.
		SplashActivity splash = start(SplashActivity.class, new Intent(context, SplashActivity.class));
		idle(1500);
		LoginActivity login = next(splash, LoginActivity.class);
		login.registerButton.performClick();
		final RegisteActivity register = next(login, RegisteActivity.class);
		// No check on the page: an empty name goes to the server, whose answer is shown.
		register.registerButton.performClick();
		waitFor(() -> "用户名格式错误 ".equals(lastToast()));
		String name = newName();
		register.nameEdit.setText(name);
		register.confirmEdit.setText("secret1");
		// A good register finishes the screen and starts MainControl.
		register.registerButton.performClick();
		waitFor(() -> register.isFinishing());
		assertEquals(MainControl.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		// The login screen is still alive under the register one, so it is used again: a wrong
		// password hides its loading bar, and the right one shows the success toast and starts
		// MainControl.
		login.nameEdit.setText(name);
		login.passwordEdit.setText("wrong12");
		login.loginButton.performClick();
		waitFor(() -> "用户名/密码不匹配 ".equals(lastToast()));
		assertEquals(View.GONE, login.loadingBar.getVisibility());
		login.passwordEdit.setText("secret1");
		login.loginButton.performClick();
		waitFor(() -> "登陆成功".equals(lastToast()));
		assertEquals(MainControl.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

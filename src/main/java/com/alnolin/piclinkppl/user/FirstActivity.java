/*
 * Runs the account entry screen, which is built entirely in code as one FrameLayout. Three
 * full-screen pages are stacked in it: a sign-in chooser, an email login form and an account
 * creation form, with a centred spinner on top, and all of them start hidden over the splash
 * background. showPage switches between pages by setting the visibility of all three and playing
 * paired 300 ms slides chosen from the page being left. onCreate loads the saved account, builds
 * the views, starts a HandlerThread-backed UserMessageHandler that reports to a
 * FirstActivityHandler, shows the splash and posts message 10 to that handler after 1500 ms. Every
 * button shares one FirstActivityClickListener. The back key moves between pages through the
 * static currentPage.
 */
package com.alnolin.piclinkppl.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnolin.piclinkppl.AccountPreferences;
import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.DisplayUtils;
import com.alnolin.piclinkppl.MainControl;
import com.alnolin.piclinkppl.R;
import com.alnolin.piclinkppl.update.UpdateManager;
import com.alnolin.piclinkppl.util.image.PressSwapImageView;

import java.util.Timer;

/**
 * A single activity hosts every page, so page state lives in fields rather than in separate
 * activities, and helper classes given this instance read and drive those fields directly.
 */
public class FirstActivity extends Activity {
    /**
     * Page ids that showPage switches on and onKeyDown reads from currentPage. finish() sets -1,
     * which matches none of them.
     */
    final static int PAGE_SPLASH = 0;
    final static int PAGE_SELECTION = 1;
    final static int PAGE_LOGIN = 2;
    final static int PAGE_REGISTER = 3;

    /**
     * Selects the title and hint text that showPage puts on the login page, and whether the
     * register case of showPage does anything.
     */
    final static int LOGIN_MODE_PICLINK = 0;
    final static int LOGIN_MODE_SINAWEIBO = 1;

    /**
     * Static, so a value would outlive this instance, but onCreate resets it to LOGIN_MODE_PICLINK
     * every time the activity is created.
     */
    static int loginMode = LOGIN_MODE_PICLINK;

    /**
     * The page shown before the current one, written by showPage before currentPage changes. It
     * picks the slide direction, and the back key on the register page returns to it.
     */
    int previousPage = PAGE_SPLASH;
    boolean firstRun = true;
    private HandlerThread handlerThread;
    /**
     * Lives on handlerThread's looper, so its work runs off the UI thread; it is given uiHandler
     * to send results back to the main thread.
     */
    UserMessageHandler messageHandler;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * Built in initWorkers and made non-cancelable, so the back key cannot dismiss it while it is
     * showing.
     */
    ShareDialog loadingDialog;
    /**
     * Set by the first back press on the chooser page. While it is true, the next back press there
     * logs out and closes the activity instead of showing the prompt again.
     */
    boolean backPressedOnce = false;
    /**
     * Created during field initialisation, before onCreate. buildLayout attaches this one listener
     * to every button, so the listener has to tell them apart by the view it receives.
     */
    private View.OnClickListener clickListener = new FirstActivityClickListener(this);
    private FirstActivityHandler uiHandler;
    /**
     * Created in onCreate and used only by showPage, which schedules keyboard tasks 500 ms ahead
     * on the Timer's own background thread. onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Fetched in onCreate after the first showPage(PAGE_SPLASH); that branch does not use it, but
     * the chooser branch of showPage does.
     */
    InputMethodManager inputMethodManager;

    private FrameLayout rootLayout;
    private RelativeLayout pageChooserLayout;
    PressSwapImageView sinaButton;
    PressSwapImageView qqButton;
    PressSwapImageView weiboButton;
    PressSwapImageView renrenButton;
    PressSwapImageView loginPageButton;

    PressSwapImageView registerPageButton;

    private RelativeLayout loginLayout;
    EditText loginPasswordInput;
    EditText loginEmailInput;
    PressSwapImageView loginSubmitButton;
    PressSwapImageView loginBackButton;
    private TextView loginTitleView;

    private RelativeLayout createAccountLayout;
    PressSwapImageView registerSubmitButton;
    PressSwapImageView createBackButton;
    PressSwapImageView loginRegisterButton;
    private TextView createTitleView;
    EditText registerEmailInput;
    EditText registerPasswordInput;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity currentActivity;
    /**
     * Static and public, so other classes can read which page is up. It starts at PAGE_SPLASH and
     * becomes -1 once finish() runs.
     */
    static public int currentPage = PAGE_SPLASH;

    /**
     * Marks the page as -1 so that a late back key or reader of currentPage finds no page, then
     * finishes as usual.
     */
    public void finish() {
        currentPage = -1;
        super.finish();
    }

    /**
     * Result codes 7 and 6 both open MainControl with the extra isjustbind set to true and then
     * close this activity; any other result code does nothing, and requestCode is only logged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("eleren", "startActivityForResult--back-----" + requestCode + "------resultCode-" + resultCode);
        if (resultCode == 7) {
            Log.i("eleren", "startActivityForResult(intent,7);------back-----");

            Intent mainControlIntent = new Intent(
                    getApplicationContext(),
                    MainControl.class);
            mainControlIntent.putExtra("isjustbind", true);
            // CLEAR_TOP removes any activities above an existing MainControl in the task, so the
            // user lands on a single MainControl.
            mainControlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainControlIntent);
            finish();
        } else if (resultCode == 6) {
            DebugLog.debugLog("eleren", "websina---resultback------");
            {
                Intent mainControlIntent = new Intent(
                        getApplicationContext(),
                        MainControl.class);

                mainControlIntent.putExtra("isjustbind", true);
                mainControlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainControlIntent);
                finish();
            }
        }
    }

    /**
     * 初始化Handler和工作线程
     */
    private void initWorkers() {
        // uiHandler must exist before UserMessageHandler is constructed, because the message
        // handler is given it to post back to.
        uiHandler = new FirstActivityHandler(this);

        handlerThread = new HandlerThread("my_handler_thread");
        // The thread is started before getLooper(), because getLooper() on a HandlerThread that
        // was never started returns null, and the handler would then have no looper.
        handlerThread.start();
        messageHandler = new UserMessageHandler(handlerThread.getLooper(), this, uiHandler);

        // Receives this activity twice, presumably once as its Context and once as the owner it
        // calls back, and uses the SearchSwitchDialog style.
        loadingDialog = new ShareDialog(this, this,
                R.style.SearchSwitchDialog);
        loadingDialog.setCancelable(false);
    }

    /**
     * 创建布局
     */
    private void buildLayout() {

        // Children of a FrameLayout draw in the order they are added. The chooser, login page,
        // register page and spinner therefore stack bottom to top over the splash background drawn
        // on rootLayout.
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams rootLP = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(rootLP);
        rootLayout.setBackgroundResource(R.drawable.splash_view_bg);

        FrameLayout.LayoutParams loginOptionsLP = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginOptionsLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        loginOptionsLP.bottomMargin = DisplayUtils.scaleByDensity(60);

        // page pageChooserLayout
        pageChooserLayout = new RelativeLayout(this);
        // The alpha byte is 00, so the fill is fully transparent and the splash background stays
        // visible behind the chooser.
        pageChooserLayout.setBackgroundColor(0x00f2f2f2);
        FrameLayout.LayoutParams pageChooserLayoutLP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageChooserLayout.setLayoutParams(pageChooserLayoutLP);
        rootLayout.addView(pageChooserLayout);

        // title bar
        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setBackgroundResource(R.drawable.repeatbg4topbar);
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.ALIGN_TOP);
        titleLayout.setLayoutParams(titleLP);
        pageChooserLayout.addView(titleLayout);

        TextView titleText = new TextView(this);
        titleText.setText("图灵登录");
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(20);
        RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(textLP);
        titleLayout.addView(titleText);

        // A centred vertical column of button rows. Its first row holds the two visible
        // third-party buttons, and its last row holds the login and register buttons.
        LinearLayout usedButtonsVertical = new LinearLayout(this);
        usedButtonsVertical.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams usedButtonsVerticalLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        usedButtonsVerticalLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        usedButtonsVertical.setLayoutParams(usedButtonsVerticalLP);
        pageChooserLayout.addView(usedButtonsVertical);

        LinearLayout usedButtonsHorizontal = new LinearLayout(this);
        usedButtonsHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams usedButtonsHorizontalLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        usedButtonsHorizontalLP.bottomMargin = DisplayUtils
                .scaleByShortSide(8);
        usedButtonsHorizontal.setLayoutParams(usedButtonsHorizontalLP);
        usedButtonsVertical.addView(usedButtonsHorizontal);

        sinaButton = new PressSwapImageView(this);
        sinaButton.setBitmaps(R.drawable.first_sina_btn, R.drawable.first_sina_btn_p);
        sinaButton.setOnClickListener(clickListener);
        LinearLayout.LayoutParams sinaButtonLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right margin spaces the sina button from the qq button beside it; qqButton gets no
        // margin because it is last in the row.
        sinaButtonLP.rightMargin = DisplayUtils.scaleByShortSide(8);
        sinaButton.setLayoutParams(sinaButtonLP);
        usedButtonsHorizontal.addView(sinaButton);

        qqButton = new PressSwapImageView(this);
        qqButton.setBitmaps(R.drawable.first_qq_btn, R.drawable.first_qq_btn_p);
        qqButton.setOnClickListener(clickListener);
        LinearLayout.LayoutParams qqButtonLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qqButton.setLayoutParams(qqButtonLP);
        usedButtonsHorizontal.addView(qqButton);

        // This row is GONE from the start, so it takes no space in the column. It is never filled,
        // and nothing in this class shows it.
        LinearLayout undisplayButtons = new LinearLayout(this);
        undisplayButtons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams undisplayButtonsLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        undisplayButtonsLP.bottomMargin = DisplayUtils.scaleByShortSide(8);
        undisplayButtons.setLayoutParams(undisplayButtonsLP);
        undisplayButtons.setVisibility(View.GONE);
        usedButtonsVertical.addView(undisplayButtons);

        // Row with the buttons that open the login and register pages, 8 scaled units below the
        // row above it.
        LinearLayout horizonLinearLayout2 = new LinearLayout(this);
        horizonLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horizonLinearLayout2LP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        horizonLinearLayout2LP.bottomMargin = DisplayUtils.scaleByShortSide(8);
        horizonLinearLayout2.setLayoutParams(horizonLinearLayout2LP);
        usedButtonsVertical.addView(horizonLinearLayout2);

        // own-account login page and register page
        loginPageButton = new PressSwapImageView(this);
        loginPageButton.setBitmaps(R.drawable.login_btn, R.drawable.login_btn_p);
        loginPageButton.setOnClickListener(clickListener);
        horizonLinearLayout2.addView(loginPageButton);

        registerPageButton = new PressSwapImageView(this);
        registerPageButton.setBitmaps(R.drawable.register_btn, R.drawable.register_btn_p);
        registerPageButton.setOnClickListener(clickListener);
        horizonLinearLayout2.addView(registerPageButton);

        // page loginLayout
        loginLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams loginLayoutLP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loginLayout.setLayoutParams(loginLayoutLP);
        rootLayout.addView(loginLayout);

        // title bar
        RelativeLayout loginTitleLayout = new RelativeLayout(this);
        // Id 301 is the anchor that loginLayoutContainer's BELOW rule refers to, so the form area
        // starts under the title bar.
        loginTitleLayout.setId(301);
        loginTitleLayout.setBackgroundResource(R.drawable.repeatbg4topbar);
        RelativeLayout.LayoutParams loginTitleLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loginTitleLP.addRule(RelativeLayout.ALIGN_TOP);
        loginTitleLayout.setLayoutParams(loginTitleLP);
        loginLayout.addView(loginTitleLayout);

        loginBackButton = new PressSwapImageView(this);
        loginBackButton.setBitmaps(R.drawable.topback,R.drawable.topbackp);
        RelativeLayout.LayoutParams loginBackButtonLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginBackButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        loginBackButtonLP.leftMargin = DisplayUtils.scaleByDensity(15);
        loginBackButton.setLayoutParams(loginBackButtonLP);
        loginBackButton.setOnClickListener(clickListener);
        loginTitleLayout.addView(loginBackButton);

        loginTitleView = new TextView(this);
        loginTitleView.setText("图灵帐号登录");
        loginTitleView.setTextColor(0xffffffff);
        loginTitleView.setTextSize(20);
        RelativeLayout.LayoutParams loginTitleTextLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginTitleTextLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        loginTitleView.setLayoutParams(loginTitleTextLP);
        loginTitleLayout.addView(loginTitleView);

        ImageView loginFgBg = new ImageView(this);
        RelativeLayout.LayoutParams loginFgBgLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginFgBgLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginFgBgLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginFgBgLP.bottomMargin = DisplayUtils.scaleByDensity(100);
        loginFgBg.setLayoutParams(loginFgBgLP);
        loginLayout.addView(loginFgBg);

        RelativeLayout loginLayoutContainer = new RelativeLayout(this);
        loginLayoutContainer.setBackgroundColor(0x00f2f2f2);
        RelativeLayout.LayoutParams loginLayoutContainerLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loginLayoutContainerLP.addRule(RelativeLayout.ALIGN_TOP);
        // Places the container under view id 301 inside loginLayout.
        loginLayoutContainerLP.addRule(RelativeLayout.BELOW, 301);
        loginLayoutContainer.setLayoutParams(loginLayoutContainerLP);
        loginLayoutContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        loginLayout.addView(loginLayoutContainer);

        LinearLayout loginFieldsLayout = new LinearLayout(this);
        loginFieldsLayout.setOrientation(LinearLayout.VERTICAL);
        loginFieldsLayout.setId(301);
        RelativeLayout.LayoutParams loginFieldsLayoutLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginFieldsLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The fields sit 90 scaled units from the container top and the button row sits at 240.
        // The buttons are kept under the fields by these fixed offsets, not by a layout rule, so
        // changing field heights can make them overlap.
        loginFieldsLayoutLP.topMargin = DisplayUtils.scaleByDensity(90);
        loginFieldsLayout.setLayoutParams(loginFieldsLayoutLP);
        loginLayoutContainer.addView(loginFieldsLayout);

        loginEmailInput = new EditText(this);
        loginEmailInput.setBackgroundResource(R.drawable.login_name_bg);
        loginEmailInput.setHint("常用邮箱");
        loginEmailInput.setSingleLine();
        loginEmailInput.setTextSize(17);
        LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginEmailInput.setLayoutParams(nameLP);
        // Email variation of the text class, so the soft keyboard offers an email layout.
        loginEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginEmailInput.setFocusable(true);
        loginEmailInput.setFocusableInTouchMode(true);
        loginFieldsLayout.addView(loginEmailInput);

        ImageView loginMiddleImageView = new ImageView(this);
        loginMiddleImageView.setImageResource(R.drawable.login_middle_bg);
        LinearLayout.LayoutParams loginMiddleImageViewLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        loginMiddleImageView.setLayoutParams(loginMiddleImageViewLP);
        loginFieldsLayout.addView(loginMiddleImageView);

        loginPasswordInput = new EditText(this);
        loginPasswordInput.setBackgroundResource(R.drawable.login_pw_bg);
        loginPasswordInput.setHint("输入密码（6-12位）");
        loginPasswordInput.setSingleLine();
        loginPasswordInput.setTextSize(17);
        // Password variation, so the typed characters are masked.
        loginPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams pwInputLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginPasswordInput.setLayoutParams(pwInputLP);
        loginFieldsLayout.addView(loginPasswordInput);

        LinearLayout loginButtonsLayout = new LinearLayout(this);
        loginButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams loginButtonsLayoutLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginButtonsLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginButtonsLayoutLP.topMargin = DisplayUtils.scaleByDensity(240);
        loginButtonsLayout.setLayoutParams(loginButtonsLayoutLP);

        // Added to the same container as the fields, so only its topMargin keeps it below them.
        loginLayoutContainer.addView(loginButtonsLayout);

        // login submit and the way to the register page
        loginSubmitButton = new PressSwapImageView(this);
        loginSubmitButton.setBitmaps(R.drawable.login_btn, R.drawable.login_btn_p);
        loginSubmitButton.setOnClickListener(clickListener);
        loginButtonsLayout.addView(loginSubmitButton);

        // This register button on the login page uses the same shared listener as the chooser's
        // registerPageButton.
        loginRegisterButton = new PressSwapImageView(this);
        loginRegisterButton.setBitmaps(R.drawable.register_btn, R.drawable.register_btn_p);
        loginRegisterButton.setOnClickListener(clickListener);
        loginButtonsLayout.addView(loginRegisterButton);

        // page createAccountLayout
        createAccountLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams accountLayoutLP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        createAccountLayout.setLayoutParams(accountLayoutLP);
        rootLayout.addView(createAccountLayout);

        // title bar
        RelativeLayout createAccountTitleLayout = new RelativeLayout(this);
        // Id 302 is the anchor for registerLayoutContainer's BELOW rule, the counterpart of 301 on
        // the login page.
        createAccountTitleLayout.setId(302);
        createAccountTitleLayout.setBackgroundResource(R.drawable.repeatbg4topbar);
        RelativeLayout.LayoutParams regTitleLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        regTitleLP.addRule(RelativeLayout.ALIGN_TOP);
        createAccountTitleLayout.setLayoutParams(regTitleLP);
        createAccountLayout.addView(createAccountTitleLayout);

        createBackButton = new PressSwapImageView(this);
        createBackButton.setBitmaps(R.drawable.topback,R.drawable.topbackp);
        RelativeLayout.LayoutParams backButtonLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonLP.leftMargin = DisplayUtils.scaleByDensity(15);
        createBackButton.setLayoutParams(backButtonLP);
        createBackButton.setOnClickListener(clickListener);
        createAccountTitleLayout.addView(createBackButton);

        createTitleView = new TextView(this);
        createTitleView.setText("创建图灵帐号");
        createTitleView.setTextColor(0xffffffff);
        createTitleView.setTextSize(20);
        RelativeLayout.LayoutParams regTitleTextLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        regTitleTextLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        createTitleView.setLayoutParams(regTitleTextLP);
        createAccountTitleLayout.addView(createTitleView);

        ImageView registerImageView = new ImageView(this);
        RelativeLayout.LayoutParams loginLogoLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginLogoLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginLogoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginLogoLP.bottomMargin = DisplayUtils.scaleByDensity(100);
        registerImageView.setLayoutParams(loginLogoLP);
        createAccountLayout.addView(registerImageView);

        RelativeLayout registerLayoutContainer = new RelativeLayout(this);
        registerLayoutContainer.setBackgroundColor(0x00f2f2f2);
        RelativeLayout.LayoutParams registerLayoutContainerLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        registerLayoutContainerLP.addRule(RelativeLayout.ALIGN_TOP);
        // Puts the register form area below the 302 title bar.
        registerLayoutContainerLP.addRule(RelativeLayout.BELOW, 302);
        registerLayoutContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        registerLayoutContainer.setLayoutParams(registerLayoutContainerLP);
        createAccountLayout.addView(registerLayoutContainer);

        LinearLayout registerFieldsLayout = new LinearLayout(this);
        registerFieldsLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams registerFieldsLayoutLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        registerFieldsLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Same 90/240 split as the login page, so the two forms line up when the pages slide past
        // each other.
        registerFieldsLayoutLP.topMargin = DisplayUtils.scaleByDensity(90);
        registerFieldsLayout.setLayoutParams(registerFieldsLayoutLP);
        registerLayoutContainer.addView(registerFieldsLayout);

        registerEmailInput = new EditText(this);
        registerEmailInput.setBackgroundResource(R.drawable.login_name_bg);
        registerEmailInput.setHint("邮箱地址");
        registerEmailInput.setSingleLine();
        registerEmailInput.setTextSize(17);
        LinearLayout.LayoutParams registerNameLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        registerEmailInput.setLayoutParams(registerNameLP);
        registerEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        registerFieldsLayout.addView(registerEmailInput);
        registerEmailInput.setFocusable(true);
        registerEmailInput.setFocusableInTouchMode(true);

        ImageView registerMiddleImageView = new ImageView(this);
        registerMiddleImageView.setImageResource(R.drawable.login_middle_bg);
        LinearLayout.LayoutParams registerMiddleImageViewLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        registerMiddleImageView.setLayoutParams(registerMiddleImageViewLP);
        registerFieldsLayout.addView(registerMiddleImageView);

        registerPasswordInput = new EditText(this);
        registerPasswordInput.setBackgroundResource(R.drawable.login_pw_bg);
        registerPasswordInput.setHint("设置密码（6-12位）");
        registerPasswordInput.setSingleLine();
        registerPasswordInput.setTextSize(17);
        registerPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams registerPasswordInputLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        registerPasswordInput.setLayoutParams(registerPasswordInputLP);
        registerFieldsLayout.addView(registerPasswordInput);

        LinearLayout registerButtonsLayout = new LinearLayout(this);
        registerButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams registerButtonsLayoutLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        registerButtonsLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        registerButtonsLayoutLP.topMargin = DisplayUtils.scaleByDensity(240);
        registerButtonsLayout.setLayoutParams(registerButtonsLayoutLP);
        registerLayoutContainer.addView(registerButtonsLayout);

        // register submit
        registerSubmitButton = new PressSwapImageView(this);
        registerSubmitButton.setBitmaps(R.drawable.register_btn, R.drawable.register_btn_p);
        registerSubmitButton.setOnClickListener(clickListener);
        registerButtonsLayout.addView(registerSubmitButton);

        // Added to rootLayout last, so it draws centred above every page when made visible. It
        // starts GONE.
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams pb = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pb.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(pb);
        rootLayout.addView(progressBar);
        progressBar.setVisibility(View.GONE);

        // Every page starts GONE, leaving only the splash background. showPage decides what
        // becomes visible.
        pageChooserLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        createAccountLayout.setVisibility(View.GONE);

        // Runs only after the whole tree is assembled. onCreate has already called
        // requestWindowFeature before this point, which Android requires before content is set.
        setContentView(rootLayout);
    }

    /**
     * Moves a view from one parent width to the right (fromX +1.0) to its resting place (0) over
     * 300 ms, speeding up as it goes. For example, in a 480 px wide parent it starts at x = 480.
     */
    protected Animation slideInFromRight() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, // from X
                Animation.RELATIVE_TO_PARENT, 0.0f, // to X
                Animation.RELATIVE_TO_PARENT, +0.0f, // from Y
                Animation.RELATIVE_TO_PARENT, 0.0f); // to Y
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Despite the name, this goes from 0 to -1.0 parent widths, so the view leaves to the left.
     * showPage uses it on the page being replaced when moving forward.
     */
    protected Animation slideInFromLeftOut() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, // from X
                Animation.RELATIVE_TO_PARENT, -1.0f, // to X
                Animation.RELATIVE_TO_PARENT, 0.0f, // from Y
                Animation.RELATIVE_TO_PARENT, 0.0f); // to Y
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Brings a view in from one parent width on the left (-1.0) back to 0. Used when returning to
     * an earlier page.
     */
    protected Animation slideInFromLeft() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, // from X
                Animation.RELATIVE_TO_PARENT, 0.0f, // to X
                Animation.RELATIVE_TO_PARENT, +0.0f, // from Y
                Animation.RELATIVE_TO_PARENT, 0.0f); // to Y
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves a view from 0 to one parent width on the right. It is paired with slideInFromLeft so
     * that backward moves mirror forward ones.
     */
    protected Animation slideOutToRight() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, // from X
                Animation.RELATIVE_TO_PARENT, +1.0f, // to X
                Animation.RELATIVE_TO_PARENT, +0.0f, // from Y
                Animation.RELATIVE_TO_PARENT, 0.0f); // to Y
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * 显示页面
     * 
     * @param page
     */
    final void showPage(int page) {
        // previousPage has to be taken before currentPage is overwritten, because the animation
        // choice below and the register back key both depend on it.
        previousPage = currentPage;
        currentPage = page;

        // Each case sets the visibility of all three pages and then picks animations only from the
        // listed previousPage values. Any other combination, such as coming from the splash to
        // login, switches pages with no animation.
        switch (page) {
            case PAGE_LOGIN:
                pageChooserLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                createAccountLayout.setVisibility(View.GONE);
                // Focus goes to the email field so that the keyboard task scheduled below has a
                // target.
                loginEmailInput.requestFocus();
                // Mode values other than the two constants leave the title and hint as they were
                // last set.
                if (loginMode == LOGIN_MODE_PICLINK) {
                    loginTitleView.setText("图灵帐号登录");
                    loginEmailInput.setHint("邮箱地址");
                } else if (loginMode == LOGIN_MODE_SINAWEIBO) {
                    loginTitleView.setText("新浪帐号登录");
                    loginEmailInput.setHint("新浪帐号");
                }
                // Moving forward from the chooser, the chooser slides out left and the login page
                // slides in from the right. The keyboard task fires 500 ms later, after the 300 ms
                // slide has finished.
                if (previousPage == PAGE_SELECTION) {
                    // setAnimation attaches the animation to the view, and start() sets it to
                    // begin on the next drawing pass.
                    TranslateAnimation outAnim=(TranslateAnimation) slideInFromLeftOut();
                    pageChooserLayout.setAnimation(outAnim);
                    outAnim.start();

                    TranslateAnimation inAnim = (TranslateAnimation) slideInFromRight();
                    loginLayout.setAnimation(inAnim);
                    inAnim.start();
                    timer.schedule(new KeyboardToggleTask(FirstActivity.this), 500);
                } else if (previousPage == PAGE_REGISTER) {

                    TranslateAnimation inAnim=(TranslateAnimation) slideInFromLeft();
                    loginLayout.setAnimation(inAnim);
                    inAnim.start();

                    TranslateAnimation outAnim=(TranslateAnimation) slideOutToRight();
                    createAccountLayout.setAnimation(outAnim);
                    outAnim.start();
                }
                break;

            // The chooser has no text fields, so after any slide the soft keyboard is hidden
            // through the root view's window token.
            case PAGE_SELECTION:

                pageChooserLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                createAccountLayout.setVisibility(View.GONE);
                if (previousPage == PAGE_SPLASH) {
                    TranslateAnimation inAnim = (TranslateAnimation) slideInFromRight();
                    pageChooserLayout.setAnimation(inAnim);
                    inAnim.start();

                } else if (previousPage == PAGE_LOGIN) {

                    TranslateAnimation inAnim=(TranslateAnimation) slideInFromLeft();
                    pageChooserLayout.setAnimation(inAnim);
                    inAnim.start();

                    TranslateAnimation outAnim=(TranslateAnimation) slideOutToRight();
                    loginLayout.setAnimation(outAnim);
                    outAnim.start();

                } else if (previousPage == PAGE_REGISTER) {

                    TranslateAnimation inAnim=(TranslateAnimation) slideInFromLeft();
                    pageChooserLayout.setAnimation(inAnim);
                    inAnim.start();

                    TranslateAnimation outAnim=(TranslateAnimation) slideOutToRight();
                    createAccountLayout.setAnimation(outAnim);
                    outAnim.start();

                }

                // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
                inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                break;

            // With all three pages GONE, only rootLayout's splash background remains.
            case PAGE_SPLASH:

                pageChooserLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                createAccountLayout.setVisibility(View.GONE);

                break;

            // currentPage and previousPage have already been updated by this point. In
            // LOGIN_MODE_SINAWEIBO the break below leaves all visibility as it was.
            case PAGE_REGISTER:
                if (loginMode == LOGIN_MODE_PICLINK) {
                    createTitleView.setText("创建图灵帐号");
                } else if (loginMode == LOGIN_MODE_SINAWEIBO) {
                    break;
                }
                pageChooserLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                createAccountLayout.setVisibility(View.VISIBLE);
                registerEmailInput.requestFocus();
                // Coming from the chooser, the chooser slides out left and the register page
                // slides in from the right, and a keyboard task runs after 500 ms.
                if (previousPage == PAGE_SELECTION) {

                    TranslateAnimation outAnim=(TranslateAnimation) slideInFromLeftOut();
                    pageChooserLayout.setAnimation(outAnim);
                    outAnim.start();

                    TranslateAnimation inAnim = (TranslateAnimation) slideInFromRight();
                    createAccountLayout.setAnimation(inAnim);
                    inAnim.start();


                    // Uses KeyboardToggleDelayTask, whereas the login path schedules
                    // KeyboardToggleTask. Both are given this activity and run on the timer
                    // thread.
                    timer.schedule(new KeyboardToggleDelayTask(FirstActivity.this), 500);
                } else if (previousPage == PAGE_LOGIN) {

                    TranslateAnimation outAnim=(TranslateAnimation) slideInFromLeftOut();
                    loginLayout.setAnimation(outAnim);
                    outAnim.start();

                    TranslateAnimation inAnim = (TranslateAnimation) slideInFromRight();
                    createAccountLayout.setAnimation(inAnim);
                    inAnim.start();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 实例化Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The window is configured before any content is set, DisplayUtils is
        // initialised before the layout that uses it, the views exist before showPage touches
        // them, and the handlers exist before the delayed message is posted.
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Must run before setContentView in buildLayout; Android rejects window feature requests
        // made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentActivity = this;

        // buildLayout calls DisplayUtils.scaleByDensity and scaleByShortSide throughout, so this
        // has to run first.
        DisplayUtils.initDisplayMetrics(this);

        AccountPreferences app = new AccountPreferences(this);
        app.loadAccount();
        // loginMode is static and could still hold a value from an earlier instance, so each
        // creation starts from LOGIN_MODE_PICLINK.
        loginMode = LOGIN_MODE_PICLINK;
        buildLayout();
        initWorkers();
        // previousPage takes the old static currentPage: PAGE_SPLASH on a first launch, or -1 if
        // an earlier instance ran finish().
        showPage(PAGE_SPLASH);
        // Message 10 reaches FirstActivityHandler 1500 ms after creation; whatever it does with
        // it, the splash stays up until then.
        Message msg = new Message();
        msg.what = 10;
        uiHandler.sendMessageDelayed(msg, 1500);
        // These two are created after the splash page is shown. The splash branch of showPage uses
        // neither, and the 1500 ms delay above gives them time to exist before any later page
        // change.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        timer = new Timer();
        DebugLog.debugLog("eleren", "-first---Constant.SINA_USER_NAME------" + AppConfig.SINA_USER_NAME);
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed (the method returns true) whatever the page; only other
        // keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (currentPage) {
                case PAGE_SELECTION:
                    // Two-press exit. The first press shows a toast asking for another press, sets
                    // backPressedOnce and posts message 11 to uiHandler 3000 ms later.
                    if (!backPressedOnce) {
                        Toast.makeText(this, "再按一次返回键将退出图灵", Toast.LENGTH_SHORT).show();
                        backPressedOnce = true;
                        Message msg = new Message();
                        msg.what = 11;
                        uiHandler.sendMessageDelayed(msg, 3000);
                    } else {
                        // Second press: the account is logged out and the update service is
                        // stopped before the activity finishes.
                        new AccountPreferences(this).logout(this);
                        UpdateManager.stopUpdateService();
                        finish();
                    }
                    break;

                // Back during the splash closes the activity at once, before the delayed message
                // 10 can act.
                case PAGE_SPLASH:
                    finish();
                    break;

                case PAGE_LOGIN:
                    showPage(PAGE_SELECTION);
                    break;

                // Returns to whichever page opened the register page. For example, chooser → login
                // → register leaves previousPage = PAGE_LOGIN, so back shows login with the
                // register page sliding out right; previousPage then becomes PAGE_REGISTER.
                case PAGE_REGISTER:
                    showPage(previousPage);
                    break;
                // Covers -1 after finish(): the back key is consumed and nothing happens.
                default:
                    break;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback, including the delayed 10 and
        // 11, so none of them runs against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        // Drops any keyboard task that has not run yet and ends the timer thread.
        timer.cancel();
        // Stops the worker looper, so messages still queued for messageHandler are discarded.
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call in onResume so the analytics session ends
        // when the screen leaves the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // UpdateManager.init is given the activity on every resume, before super.onResume().
        UpdateManager.init(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

}

/*
 * Exercises LoginActivity against a StubServer that TestServer restarts before each test. It
 * covers account and password login, phone login with an SMS code, server error dialogs, form
 * checks, mode switching, links and an expired session. Each test opens the screen with the intent
 * the login route produces, so the activity gets the same extras the router gives it. Server
 * answers are awaited with TestServer.idleUntil or awaitStarted rather than asserted right after a
 * click. The class also registers itself on EventBus to capture the LoginStateBean the activity
 * posts.
 */
package com.obdenix.mobi.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.drouter.api.DRouter;
import com.obdenix.ktframework.app.mvp.LoginStateBean;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.mobi.client.user.PolicyActivity;
import com.obdenix.mobi.client.user.UserAgreementTextView;
import com.obdenix.msirm.base.app.H5AppUrlConfig;
import com.obdenix.msirm.base.app.hybrid.HybridWebViewActivity;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.db.ParameterDBModel;
import com.obdenix.msirm.base.data.model.user.UserEventBusBean;
import com.obdenix.stubs.server.StubServer;
import com.obdenix.testsupport.Screens;
import com.obdenix.testsupport.TestServer;

import cn.com.buyforyou.fund.R;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * smsCode returns the code this server issued for a phone, or null if none was issued. stop
     * makes later requests fail.
     */
    private StubServer server;
    /**
     * Holds the last LoginStateBean received through EventBus; it is null until one is posted.
     */
    private LoginStateBean posted;

    /**
     * Clearing the stored params and the saved username makes each test start logged out. Privacy
     * is agreed and the agreement box ticked so login is not blocked. With account login off, the
     * screen opens in phone mode.
     */
    @Before
    public void setUp() {
        server = TestServer.restart();
        ApplicationParams.clear();
        ParameterDBModel.delParameter("username");
        ApplicationParams.setPrivacyDialogAgree(true);
        ApplicationParams.setPrivacyCheck(true);
        ApplicationParams.setAccountLogin(false);
        // Registering delivers events to the @Subscribe method below.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(LoginStateBean bean) {
        posted = bean;
    }

    @Test
    public void accountLoginStoresTokenAndUserNameAndOpensMineTab() {
        ApplicationParams.setAccountLogin(true);
        // The from-page tag is 2, and the assert on CURRENT_INDEX shows that this tag chooses the
        // main tab opened after login.
        LoginActivity activity = open(2);

        login(activity, "110101199003071233", "Zs123456");

        Intent main = TestServer.awaitStarted(MainActivity.class);
        assertEquals(2, main.getIntExtra("CURRENT_INDEX", -1));
        // The default of true is the opposite of what is expected, so a pass proves invest was set
        // to false.
        assertFalse(main.getBooleanExtra("invest", true));
        assertTrue(activity.isFinishing());
        assertEquals(32, ApplicationParams.getAccessToken().length());
        assertEquals("110101199003071233", ParameterDBModel.getValue("username"));

        // A second login screen fills its account field with the username saved by the first
        // login.
        LoginActivity next = open(3);
        assertEquals("110101199003071233", this.<EditText>view(next, R.id.etAccount).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        ApplicationParams.setAccountLogin(true);
        LoginActivity activity = open(3);

        login(activity, "13800138000", "Zs000000");

        // The error message comes from the server's answer, shown in a dialog fragment tagged
        // errorMsgDialog.
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("errorMsgDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorMsgDialog");
        assertEquals("账号或密码错误", ((TextView) dialog.requireDialog().findViewById(R.id.tvContent)).getText().toString());
        // A failed login leaves the access token empty.
        assertEquals("", ApplicationParams.getAccessToken());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneLoginWithSmsCodeEndsOnResetTradePasswordPage() {
        // Phone mode is active because setUp turned account login off. Clicking login with only a
        // number requests an SMS code.
        LoginActivity activity = open(3);

        this.<EditText>view(activity, R.id.etAccount).setText("13700137000");
        view(activity, R.id.tvLogin).performClick();

        // The wait covers both a code issued by the server and the code dialog being added.
        TestServer.idleUntil(() -> server.smsCode("13700137000") != null
                && activity.getSupportFragmentManager().findFragmentByTag("codeDialog") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("codeDialog")).requireDialog();
        // The resend countdown starts at 60 seconds.
        assertEquals("60秒后重新获取", ((TextView) dialog.findViewById(R.id.tvCodeRefresh)).getText().toString());
        ((EditText) dialog.findViewById(R.id.codeInputEdit)).setText(server.smsCode("13700137000"));

        // Setting the full code in the field is enough to submit it. For this phone, login then
        // opens the reset trade password page instead of MainActivity, and the login screen stays
        // open.
        Intent hybrid = TestServer.awaitStarted(HybridWebViewActivity.class);
        assertEquals("重置交易密码", hybrid.getStringExtra("intent_extra_key_title"));
        // The page address is WEB_BASE_URL followed by the path, so it follows whatever base
        // onCreate set.
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/my/personal/resetTradePassAuth", hybrid.getStringExtra("intent_extra_key_topage"));
        assertEquals("reset", hybrid.getStringExtra("intent_extra_key_login_to_page"));
        assertEquals(32, ApplicationParams.getAccessToken().length());
        assertEquals("13700137000", ParameterDBModel.getValue("username"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeCanBeResentWhenTheCountdownEnds() {
        LoginActivity activity = open(0);

        Dialog dialog = codeDialog(activity, "13800138000");
        TextView refresh = dialog.findViewById(R.id.tvCodeRefresh);
        assertFalse(refresh.isEnabled());

        // idleFor advances the looper clock. After 30 seconds the label shows 30 left, and at 60
        // seconds refresh is still disabled. One more second switches the label to resend and
        // enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新获取", refresh.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(refresh.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", refresh.getText().toString());
        assertTrue(refresh.isEnabled());

        // The label returning to 60 seconds marks the new request as done. Only then is the latest
        // issued code typed in.
        refresh.performClick();
        TestServer.idleUntil(() -> "60秒后重新获取".contentEquals(refresh.getText()));
        ((EditText) dialog.findViewById(R.id.codeInputEdit)).setText(server.smsCode("13800138000"));

        Intent main = TestServer.awaitStarted(MainActivity.class);
        assertEquals(0, main.getIntExtra("CURRENT_INDEX", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongSmsCodeShowsServersMessageAndEmptiesTheCode() {
        LoginActivity activity = open(3);

        Dialog dialog = codeDialog(activity, "13900139000");
        // This picks a code certain to differ from the issued one: 111111 when the server issued
        // 000000, and 000000 otherwise.
        String wrong = "000000".equals(server.smsCode("13900139000")) ? "111111" : "000000";
        EditText code = dialog.findViewById(R.id.codeInputEdit);
        code.setText(wrong);

        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("errorMsgDialog") != null);
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorMsgDialog");
        assertEquals("验证码错误，请重新输入", ((TextView) error.requireDialog().findViewById(R.id.tvContent)).getText().toString());
        // A rejected code empties the input so the user can retype it.
        assertEquals("", code.getText().toString());
        assertEquals("", ApplicationParams.getAccessToken());
    }

    @Test
    public void codeTypedAfterAFailedResendShowsTheFailureWithoutProgress() {
        LoginActivity activity = open(3);
        Dialog dialog = codeDialog(activity, "13800138000");
        // Waiting 61 seconds ends the countdown so refresh can be clicked. Stopping the server
        // makes that resend fail with a connection toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        server.stop();
        dialog.findViewById(R.id.tvCodeRefresh).performClick();
        TestServer.idleUntil(() -> "连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) dialog.findViewById(R.id.codeInputEdit)).setText("123456");

        // A code typed after the failed resend still gets an answer, the code_verify_gain_error
        // message in the error dialog. No loading indicator is left showing.
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("errorMsgDialog") != null);
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorMsgDialog");
        assertEquals(activity.getString(R.string.code_verify_gain_error), ((TextView) error.requireDialog().findViewById(R.id.tvContent)).getText().toString());
        assertFalse(Screens.loadingShown(activity));
    }

    @Test
    public void uncertifiedLoginFromH5PostsLoginStateAndFinishes() {
        ApplicationParams.setAccountLogin(true);
        LoginActivity activity = open(3);

        // For this account the activity posts a LoginStateBean and finishes instead of opening
        // MainActivity. The posted page flag equals the from-page tag passed to open.
        login(activity, "13900139000", "Ls123456");

        TestServer.idleUntil(activity::isFinishing);
        assertNotNull(posted);
        assertTrue(posted.isLogin());
        assertEquals(3, posted.getPageFlag());
    }

    @Test
    public void unknownPhoneUserGetsRegisterPrompt() {
        LoginActivity activity = open(3);

        this.<EditText>view(activity, R.id.etAccount).setText("13600136000");
        view(activity, R.id.tvLogin).performClick();

        // The wait checks for a non-null latest dialog before reading its confirm view. The
        // confirm view marks the register prompt.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该用户尚未开户，请先注册", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();

        Intent hybrid = TestServer.awaitStarted(HybridWebViewActivity.class);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/register/index", hybrid.getStringExtra("intent_extra_key_topage"));
        // No code was issued for this phone, so the register prompt replaced the code request.
        assertNull(server.smsCode("13600136000"));
    }

    /**
     * Form errors appear as toasts in a fixed order: empty account, malformed account, missing
     * password, then the phone-mode message, then the unticked agreement.
     */
    @Test
    public void formErrorsAreShownBeforeAnyRequest() {
        ApplicationParams.setAccountLogin(true);
        LoginActivity activity = open(3);
        EditText account = view(activity, R.id.etAccount);
        View login = view(activity, R.id.tvLogin);

        login.performClick();
        assertEquals("请输入身份证号或手机号", ShadowToast.getTextOfLatestToast());

        // Ten digits match neither the 11-digit phone numbers nor the 18-character ID numbers used
        // elsewhere in this class.
        account.setText("1101011990");
        login.performClick();
        assertEquals("请输入正确的身份证号或手机号", ShadowToast.getTextOfLatestToast());

        account.setText("13800138000");
        login.performClick();
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

        // Switching mode hides the password row, and the empty-field message becomes phone-only.
        view(activity, R.id.tvOtherLogin).performClick();
        assertEquals(View.GONE, view(activity, R.id.llPwd).getVisibility());
        login.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ApplicationParams.setPrivacyCheck(false);
        ApplicationParams.setAccountLogin(false);
        LoginActivity unticked = open(3);
        this.<EditText>view(unticked, R.id.etAccount).setText("13800138000");
        view(unticked, R.id.tvLogin).performClick();
        assertEquals("请先阅读并勾选用户服务协议", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted work run, so a code dialog would exist by now if the unticked
        // check had not stopped the request.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(unticked.getSupportFragmentManager().findFragmentByTag("codeDialog"));
    }

    @Test
    public void modeSwitchIsKeptAndPasswordCanBeShownAndCleared() {
        // The controller is kept so the activity can be paused later.
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, routeIntent(3, false)).setup();
        LoginActivity activity = controller.get();
        TextView login = view(activity, R.id.tvLogin);
        // Phone mode labels the button as get code. Switching changes the label to login and shows
        // the password row.
        assertEquals("获取验证码", login.getText().toString());

        view(activity, R.id.tvOtherLogin).performClick();
        assertEquals("登录", login.getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.llPwd).getVisibility());
        controller.pause();
        // After pause the stored flag reads true, so the chosen mode is there for the next launch.
        assertTrue(ApplicationParams.isAccountLogin());

        EditText pwd = view(activity, R.id.etPwd);
        pwd.setText("Zs123456");
        // The first click shows the password and the second hides it again.
        view(activity, R.id.ivPwdStatus).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        view(activity, R.id.ivPwdStatus).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The clear icon is visible while the password is not empty, and clicking it empties the
        // field.
        assertEquals(View.VISIBLE, view(activity, R.id.ivPwdClean).getVisibility());
        view(activity, R.id.ivPwdClean).performClick();
        assertEquals("", pwd.getText().toString());
    }

    @Test
    public void registerForgotPasswordAndAgreementLinksOpenTheirPages() {
        LoginActivity activity = open(3);

        view(activity, R.id.tvRegister).performClick();
        Intent register = TestServer.awaitStarted(HybridWebViewActivity.class);
        assertEquals("注册", register.getStringExtra("intent_extra_key_title"));
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/register/index", register.getStringExtra("intent_extra_key_topage"));

        view(activity, R.id.tvForwardPwd).performClick();
        Intent forgot = TestServer.awaitStarted(HybridWebViewActivity.class);
        assertEquals(H5AppUrlConfig.WEB_BASE_URL + "/login/resetPass", forgot.getStringExtra("intent_extra_key_topage"));

        // The span covering the service agreement name is the service link, and any other span is
        // taken as the hint.
        UserAgreementTextView agreement = view(activity, R.id.userAgreementView);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan hint = null;
        ClickableSpan service = null;
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String part = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if ("服务协议".equals(part)) {
                service = span;
            } else {
                hint = span;
            }
        }
        hint.onClick(agreement);
        // Clicking the hint neither ticks the box nor starts a page. peekNextStartedActivity
        // leaves the queue as it is.
        assertFalse(agreement.isChecked());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        service.onClick(agreement);
        Intent policy = TestServer.awaitStarted(PolicyActivity.class);
        // The service agreement uses type 6, where the privacy policy uses 3.
        assertEquals("6", policy.getStringExtra("intent_type"));
        assertEquals("用户服务协议", policy.getStringExtra("intent_title"));
    }

    @Test
    public void agreementViewTakesSeveralNamesOtherContentOrNoContent() {
        LoginActivity activity = open(3);

        // The view is built from attributes alone: content text, hint text and a string array of
        // names. It yields 4 spans, and the third covers one of the names.
        UserAgreementTextView several = new UserAgreementTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.agreement_content, "同意首页、基金排行和我的")
                .addAttribute(R.attr.agreement_hint_text, "同意")
                .addAttribute(R.attr.agreements_text_array, "@array/tab_text").build());
        Spanned text = (Spanned) several.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(4, spans.length);
        assertEquals("我的", text.subSequence(text.getSpanStart(spans[2]), text.getSpanEnd(spans[2])).toString());

        AttributeSet otherContent = Robolectric.buildAttributeSet().addAttribute(R.attr.agreement_content, "同意隐私政策").build();
        // With content only, the text is returned with one leading space.
        assertEquals(" 同意隐私政策", new UserAgreementTextView(activity, otherContent).getText().toString());

        AttributeSet noContent = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.agreement_check_icon, "@android:drawable/checkbox_on_background")
                .addAttribute(R.attr.is_checked, "true").build();
        // With no content attribute the text is empty, even when a check icon and a checked state
        // are given.
        assertEquals("", new UserAgreementTextView(activity, noContent).getText().toString());
    }

    @Test
    public void backFromMineLoginWithCancelToHomeOpensMainTabZero() {
        // Cancel-to-home is set with from-page tag 2. The toolbar back button then opens
        // MainActivity at tab 0 rather than 2 and finishes the login screen.
        Intent intent = routeIntent(2, true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        view(activity, R.id.toolbar_left).performClick();

        Intent main = TestServer.awaitStarted(MainActivity.class);
        assertEquals(0, main.getIntExtra("CURRENT_INDEX", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sessionOutAnswerOpensLoginScreen() {
        // An invalid token and a saved username set up a session that the server rejects. Starts
        // already recorded while MainActivity is set up are cleared, so the awaited start comes
        // only from the posted event.
        ApplicationParams.setAccessToken("expired");
        ParameterDBModel.updateParameter("username", "13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        UserEventBusBean bean = new UserEventBusBean();
        bean.setCheckType(UserEventBusBean.TYPE_CHECK_CERTIFICATION);
        bean.setTitle("交易记录");
        bean.setCertificationUrl("/my/transactionRecord");
        // The certification check asks the server about the session. The rejection opens login
        // with from-page tag 1, clears the token and the username, and leaves MainActivity open.
        EventBus.getDefault().post(bean);

        Intent login = TestServer.awaitStarted(LoginActivity.class);
        assertEquals(1, login.getIntExtra(LoginActivity.INTENT_FROM_PAGE_TAG, -1));
        assertEquals("", ApplicationParams.getAccessToken());
        assertEquals("", ParameterDBModel.getValue("username"));
        assertFalse(main.isFinishing());
    }

    private LoginActivity open(int fromPageTag) {
        return Robolectric.buildActivity(LoginActivity.class, routeIntent(fromPageTag, false)).setup().get();
    }

    /**
     * The login route is started with these extras, and the intent it produced is returned.
     * buildActivity then gives that intent to the real activity, because the routed start is only
     * recorded.
     */
    private Intent routeIntent(int fromPageTag, boolean cancelToHome) {
        Bundle extras = new Bundle();
        extras.putInt(LoginActivity.INTENT_FROM_PAGE_TAG, fromPageTag);
        extras.putBoolean(LoginActivity.INTENT_LOGIN_CANCEL_TO_HOME, cancelToHome);
        DRouter.build("sirm://router/login").putExtras(extras).start();
        return TestServer.awaitStarted(LoginActivity.class);
    }

    /**
     * Fills the account and password fields, then clicks login. The password field is filled in
     * either mode.
     */
    private void login(LoginActivity activity, String account, String password) {
        this.<EditText>view(activity, R.id.etAccount).setText(account);
        this.<EditText>view(activity, R.id.etPwd).setText(password);
        view(activity, R.id.tvLogin).performClick();
    }

    @SuppressWarnings("unchecked")
    private Dialog codeDialog(LoginActivity activity, String phone) {
        this.<EditText>view(activity, R.id.etAccount).setText(phone);
        view(activity, R.id.tvLogin).performClick();
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("codeDialog") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("codeDialog")).requireDialog();
    }

    /**
     * The view type is inferred at each call site, so asking for the wrong type fails with a
     * ClassCastException there.
     */
    private <V extends View> V view(LoginActivity activity, int id) {
        return activity.findViewById(id);
    }
}

/*
 * Robolectric tests that drive the login, registration, SMS-code login, password reset, nickname
 * and feedback activities by clicking and typing. Each result is checked through Url's static user
 * fields, the shared preferences and requests sent straight to the server. SMS codes the server
 * has issued are read back with server.lastCode, so register can create an account before a screen
 * is opened. Field helpers such as type, refused and toast come from MineJobsTest. Activities are
 * launched with start, because Robolectric only records the intents a screen sends.
 */
package com.ralrazo.iospro;

import static com.ralrazo.iospro.MineJobsTest.pick;
import static com.ralrazo.iospro.MineJobsTest.picture;
import static com.ralrazo.iospro.MineJobsTest.prefs;
import static com.ralrazo.iospro.MineJobsTest.refused;
import static com.ralrazo.iospro.MineJobsTest.text;
import static com.ralrazo.iospro.MineJobsTest.toast;
import static com.ralrazo.iospro.MineJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.ralrazo.iospro.activity.GetCodeActivity;
import com.ralrazo.iospro.activity.Get_UserNameActivity;
import com.ralrazo.iospro.activity.NicknameActivity;
import com.ralrazo.iospro.activity.SubmitActivity;
import com.ralrazo.iospro.activity.User_LoginActivity;
import com.ralrazo.iospro.activity.User_ZhuceActivity;
import com.ralrazo.iospro.model.IdInfoModel;
import com.ralrazo.iospro.net.RetrofitServier;
import com.ralrazo.iospro.net.UrlConfig;
import com.ralrazo.iospro.util.Url;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J45-J51: the account screens nothing opens, started directly, against the replacement server. */
public class AccountJobsTest extends AppTest {

    private static void register(String mobile, String password) throws Exception {
        // A code is requested first, so server.lastCode has a code for this number.
        post(Url.GETCODE, "mobile", mobile);
        // Reply code 1 means the account exists; any other value fails the setup before a screen
        // is tested.
        assertEquals(1, post(Url.ZHUCE, "mobile", mobile, "code", server.lastCode(mobile), "password", password, "os", "android").getInt("code"));
    }

    /** The eye icon shows the password as plain text, still a text field. */
    private static void showPassword(Activity a) {
        click(a, R.id.byorzy);
        // The visible-password variation keeps TYPE_CLASS_TEXT, so the field stays a text field
        // while showing its content.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) a.findViewById(R.id.edit_password)).getInputType());
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // opened since the last one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j45LogInWithPhoneAndPassword() throws Exception {
        register("13900000045", "abc123");
        User_LoginActivity login = start(User_LoginActivity.class, new Intent());
        // Only the intents of the register and reset links are checked; their screens are not
        // opened.
        click(login, R.id.tv_right);
        assertEquals(User_ZhuceActivity.class.getName(), next(login));
        click(login, R.id.remenber_login);
        assertEquals(Get_UserNameActivity.class.getName(), next(login));
        click(login, R.id.pwd_login_text);
        assertEquals(View.VISIBLE, login.findViewById(R.id.pwd_login).getVisibility());
        type(login, R.id.edit_phone, "13900000045");
        type(login, R.id.edit_password, "abc123");
        showPassword(login);
        click(login, R.id.submit_user);
        waitUntil("the login", login::isFinishing);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // A new account is named 用户 plus the last four digits of its number, so 13900000045 gives
        // 用户0045.
        assertEquals("用户0045", Url.USER_NAME);
        assertEquals("13900000045", Url.USER_MOBILE);
        assertFalse(Url.USER_ID.isEmpty());
        // Token and id must be stored in preferences as well as in Url's fields.
        assertEquals(Url.USER_TOKEN, prefs().getString("user_token", ""));
        assertEquals(Url.USER_ID, prefs().getString("user_id", ""));
    }

    @Test
    public void j45PasswordLoginChecks() throws Exception {
        register("13900000145", "abc123");
        User_LoginActivity login = start(User_LoginActivity.class, new Intent());
        click(login, R.id.pwd_login_text);
        // The refusals follow the order of the checks: empty number, a six-digit number, empty
        // password, then a five-character password. Fixing one field moves the check on to the
        // next.
        refused(login, R.id.submit_user, "请输入手机号");
        type(login, R.id.edit_phone, "139000");
        refused(login, R.id.submit_user, "请输入正确的手机号");
        type(login, R.id.edit_phone, "13900000145");
        refused(login, R.id.submit_user, "请输入密码");
        type(login, R.id.edit_password, "abc12");
        refused(login, R.id.submit_user, "密码长度不能小于6个字符");
        type(login, R.id.edit_password, "abc124");
        // Every local check now passes, so the wrong password reaches the server, whose refusal
        // leaves the page open and no token set.
        click(login, R.id.submit_user);
        waitUntil("the refusal", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", Url.USER_TOKEN);
    }

    @Test
    public void j46Register() throws Exception {
        User_ZhuceActivity register = start(User_ZhuceActivity.class, new Intent());
        type(register, R.id.edit_phone, "13900000046");
        click(register, R.id.get_code);
        // The code is requested in the background, so the test waits until the server has recorded
        // it.
        waitUntil("the SMS code", () -> server.lastCode("13900000046") != null);
        type(register, R.id.code_password, server.lastCode("13900000046"));
        type(register, R.id.edit_password, "abc123");
        showPassword(register);
        type(register, R.id.zcqr_edit, "abc123");
        click(register, R.id.submit_user);
        waitUntil("the registration", register::isFinishing);
        // A direct login request shows the account was stored with this password.
        assertEquals(1, post(Url.LOGIN, "mobile", "13900000046", "password", "abc123").getInt("code"));
    }

    @Test
    public void j46RegisterChecks() throws Exception {
        register("13900000146", "abc123");
        User_ZhuceActivity register = start(User_ZhuceActivity.class, new Intent());
        refused(register, R.id.get_code, "请输入手机号");
        // Ten digits are refused as a phone number.
        type(register, R.id.edit_phone, "1390000014");
        refused(register, R.id.submit_user, "请输入正确的手机号");
        type(register, R.id.edit_phone, "13900000146");
        refused(register, R.id.submit_user, "请输入验证码");
        // Any six digits pass the local checks; only the server can refuse the code, which shows
        // as 验证码错误 below.
        type(register, R.id.code_password, "000000");
        refused(register, R.id.submit_user, "请输入密码");
        type(register, R.id.edit_password, "abc");
        refused(register, R.id.submit_user, "密码长度不能小于6个字符");
        type(register, R.id.edit_password, "abc123");
        refused(register, R.id.submit_user, "请输入确认密码");
        type(register, R.id.zcqr_edit, "abc124");
        refused(register, R.id.submit_user, "两次密码输入不一致");
        type(register, R.id.zcqr_edit, "abc123");
        click(register, R.id.submit_user);
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void j47LogInWithAnSmsCodeOnItsOwnPage() {
        String mobile = "13900000047";
        User_LoginActivity login = start(User_LoginActivity.class, new Intent());
        type(login, R.id.edit_phone_num, mobile);
        click(login, R.id.get_soupt);
        // The intent carries the number under phonenum, and the code page is launched from it by
        // hand.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(mobile, intent.getStringExtra("phonenum"));
        GetCodeActivity page = start(GetCodeActivity.class, intent);
        assertEquals("验证码已发送至你手机 +86 " + mobile, text(page, R.id.getphonenum));
        waitUntil("the SMS code", () -> server.lastCode(mobile) != null);
        String code = server.lastCode(mobile);
        // Builds a wrong code by changing only the last digit to 9, or to 0 when it already is 9,
        // so 123459 becomes 123450 and the code always differs.
        type(page, R.id.am_et, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        // Typing the whole right code is enough to log in; no button is clicked.
        type(page, R.id.am_et, code);
        waitUntil("the login", page::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("用户0047", Url.USER_NAME);
        assertEquals(Url.USER_TOKEN, prefs().getString("user_token", ""));
        assertEquals("用户0047", prefs().getString("user_name", ""));
        assertEquals(mobile, prefs().getString("user_mobile", ""));
    }

    @Test
    public void j48ResetAForgottenPassword() throws Exception {
        String mobile = "13900000048";
        register(mobile, "abc123");
        // The code from registration is kept so the wait can tell when a new code for the reset
        // has arrived.
        String old = server.lastCode(mobile);
        Get_UserNameActivity reset = start(Get_UserNameActivity.class, new Intent());
        refused(reset, R.id.get_code, "请输入手机号");
        type(reset, R.id.edit_phone, mobile);
        click(reset, R.id.get_code);
        waitUntil("the SMS code", () -> !old.equals(server.lastCode(mobile)));
        type(reset, R.id.code_password, server.lastCode(mobile));
        type(reset, R.id.edit_password, "xyz");
        refused(reset, R.id.submit_user, "密码长度不能小于6个字符");
        type(reset, R.id.edit_password, "xyz789");
        showPassword(reset);
        click(reset, R.id.submit_user);
        waitUntil("the reset", reset::isFinishing);
        assertEquals(1, post(Url.LOGIN, "mobile", mobile, "password", "xyz789").getInt("code"));
    }

    @Test
    public void j49ChangeTheNicknameOnItsOwnPage() throws Exception {
        // logIn provides a signed-in account, so the page opens with that account's current
        // nickname.
        logIn("13900000049");
        NicknameActivity page = start(NicknameActivity.class, new Intent());
        assertEquals("用户0049", text(page, R.id.et_nickname));
        type(page, R.id.et_nickname, "");
        refused(page, R.id.tv_right, "请输入新昵称");
        type(page, R.id.et_nickname, "阿强");
        // With updatenickname_url pointed at the privacy-policy page, saving must fail with 修改失败;
        // the click after the block then succeeds.
        pointed("updatenickname_url", Url.PRIVACY_POLICY, () -> {
            click(page, R.id.tv_right);
            waitUntil("the failure", () -> "修改失败".equals(toast()));
        });
        click(page, R.id.tv_right);
        waitUntil("the nickname", page::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("阿强", Url.USER_NAME);
        assertEquals("阿强", prefs().getString("user_name", ""));
        // The server's user info shows the nickname was saved remotely as well as locally.
        assertEquals("阿强", post(Url.getuserinfo_url, "logintoken", Url.USER_TOKEN).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void j50FeedbackOnTheOlderPage() throws Exception {
        logIn("13900000050");
        SubmitActivity page = start(SubmitActivity.class, new Intent());
        refused(page, R.id.submit, "请输入反馈内容");
        click(page, R.id.addimg);
        // The string form of the picked image must equal the img field the server stores for the
        // feedback.
        String picture = pick(page, picture("older.png")).toString();
        assertTrue(page.findViewById(R.id.edit_submit).isFocusableInTouchMode());
        type(page, R.id.edit_submit, "日历很好用");
        click(page, R.id.submit);
        waitUntil("the feedback", page::isFinishing);
        assertEquals("提交成功", toast());
        JSONObject sent = post(Url.FEEDBACKLIST, "logintoken", Url.USER_TOKEN).getJSONObject("data")
                .getJSONArray("feedbacklist").getJSONObject(0);
        assertEquals("日历很好用", sent.getString("content"));
        assertEquals(picture, sent.getString("img"));
    }

    @Test
    public void j51ParseAnIdCardThroughRetrofit() {
        // blockingFirst waits for the call's first emission, so the test reads the parsed reply
        // synchronously.
        IdInfoModel parsed = RetrofitServier.getInstance().getApiServer().parseIdCard("440305198802290350").blockingFirst();
        assertEquals(1, parsed.getCode());
        assertEquals("1988-02-29", parsed.getData().getBirthday());
        assertEquals("男", parsed.getData().getSex());
        assertEquals("广东省深圳市南山区", parsed.getData().getArea());
        // The first xpg log line must be the request line of a POST that sends the number as the
        // str query parameter.
        assertTrue(ShadowLog.getLogsForTag("xpg").get(0).msg.startsWith("--> POST " + UrlConfig.URL + "idCard/parsing?str=440305198802290350"));
        // Only the last digit differs from the accepted number, and the server rejects it for its
        // check digit.
        IdInfoModel refused = RetrofitServier.getInstance().getApiServer().parseIdCard("440305198802290351").blockingFirst();
        assertEquals(0, refused.getCode());
        assertEquals("身份证号码校验位不正确", refused.getMsg());
    }
}

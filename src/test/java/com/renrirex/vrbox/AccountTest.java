/*
 * Drives the account screens under Robolectric against the ApiServer test back end, whose users,
 * SMS codes, requests and feedback the tests read directly. Each test builds real activities,
 * types into fields and clicks views. It then calls answer(path), which waits until Volley reports
 * that request finished; Volley finishes a request only after delivering its response, so
 * assertions see the handled answer. The helpers chain into flows: register asks for a code, reads
 * it back and submits; login awaits the existence check; logout goes through settings. Tests check
 * toasts, started intents, saved preferences and App.mapPubParam.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.gotye.api.GotyeAPI;
import com.renrirex.vrbox.activity.CaCheActivity;
import com.renrirex.vrbox.activity.FeedBackActivity;
import com.renrirex.vrbox.activity.HistoryActivity;
import com.renrirex.vrbox.activity.ModifyPasswdActivity;
import com.renrirex.vrbox.activity.PhoneNumberLoginActivity;
import com.renrirex.vrbox.activity.PhoneNumberRegisterActivity;
import com.renrirex.vrbox.activity.SettingActivity;
import com.renrirex.vrbox.activity.UserinfoActivity;
import com.renrirex.vrbox.activity.WebViewActivity;
import com.renrirex.vrbox.been.QQBack;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ApiServer;

/** Login popup, phone login and registration, QQ login, profile, passwords, mine tab, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Counter mixed into newPhone so numbers made in the same millisecond differ. It is static, so
     * it keeps counting across test instances.
     */
    private static int seq;
    /** Paths whose answers Volley has delivered, not yet waited for. */
    private final List<String> answered = new CopyOnWriteArrayList<>();

    @Before
    public void track() {
        // Each recorded key is the URL with Constants.BASEURL and any query string cut off, so
        // BASEURL + "/login?x=1" is recorded as "/login".
        App.requestQueues.addRequestFinishedListener(r ->
                answered.add(r.getUrl().substring(Constants.BASEURL.length()).split("\\?")[0]));
    }

    private void answer(String path) {
        // The condition given to Host.waitFor turns true once one recorded entry for path is
        // removed. Each call therefore consumes exactly one finished request, and two requests to
        // one path need two calls.
        Host.waitFor(() -> answered.remove(path));
    }

    private static String newPhone() {
        // Gives "139" plus eight digits; a value ending in 12345678 yields "13912345678". The
        // modulo keeps eight digits and %08d pads shorter values with zeros.
        return String.format(Locale.ROOT, "139%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000L);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View popup() {
        // Returns the content of the most recent popup shown in the app, so it must follow right
        // after the click that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Intent next() {
        // Takes the next started-activity intent off the application's queue, so each call
        // consumes one; null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JsonObject serverUser(String phone) {
        // Scans every stored user for the phone number and returns null if none matches.
        for (JsonObject u : ApiServer.users.values())
            if (phone.equals(u.get("phoneNum").getAsString())) return u;
        return null;
    }

    private static ActivityController<MainActivity> main() {
        // setup runs the activity through create, start, resume and visible. The wait then lasts
        // until the mine tab's name view exists.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> main.get().findViewById(R.id.text_user_name) != null);
        return main;
    }

    private static String mineName(ActivityController<MainActivity> main) {
        return ((TextView) main.get().findViewById(R.id.text_user_name)).getText().toString();
    }

    private void askCode(PhoneNumberRegisterActivity screen, String phone, String passwd) {
        type(screen, R.id.etUsernumber, phone);
        type(screen, R.id.etUserPassword, passwd);
        // The send-code button checks the phone with /register/exist and then sends the SMS. Both
        // must finish before the code can be read.
        screen.findViewById(R.id.button_record_time).performClick();
        answer("/register/exist");
        answer("/sms/send");
    }

    private PhoneNumberRegisterActivity registerScreen(String key) {
        // The "key" extra picks the screen's job: tests pass "注册" to register and "确认" to set a
        // new password.
        return Robolectric.buildActivity(PhoneNumberRegisterActivity.class, new Intent().putExtra("key", key)).setup().get();
    }

    /** A new phone number gets a code and registers; the user is then logged in. */
    private String register(String passwd) {
        String phone = newPhone();
        PhoneNumberRegisterActivity screen = registerScreen("注册");
        askCode(screen, phone, passwd);
        // The code is read from the back end's record of sent codes rather than from a real SMS.
        type(screen, R.id.et_sms_code, ApiServer.smsCodes.get(phone));
        screen.findViewById(R.id.tv_register).performClick();
        answer("/register");
        // isFinishing confirms that the /register answer was accepted.
        assertTrue(screen.isFinishing());
        return phone;
    }

    private PhoneNumberLoginActivity login(String phone, String passwd) {
        PhoneNumberLoginActivity screen = Robolectric.buildActivity(PhoneNumberLoginActivity.class).setup().get();
        type(screen, R.id.etUsernumber, phone);
        type(screen, R.id.etUserPassword, passwd);
        screen.findViewById(R.id.tv_login).performClick();
        // Only the existence check is awaited. Callers wait for /login themselves because an
        // unknown phone never sends it.
        answer("/register/exist");
        return screen;
    }

    private static void logout() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // As the settings test checks, this clears the login and the shared user_uuid parameter.
        settings.findViewById(R.id.text_exit_login).performClick();
    }

    @Test
    public void mineTabOpensHistoryOnlyWhenLoggedInAndCacheDirectly() {
        // Turning this off is expected to hide the mine tab's layout_app_recommend row.
        Record.isEnableApp = false;
        ActivityController<MainActivity> main = main();
        MainActivity activity = main.get();
        assertEquals(activity.getString(R.string.now_login), mineName(main));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_app_recommend).getVisibility());
        // While logged out, history opens the login popup instead of an activity, but cache opens
        // directly.
        activity.findViewById(R.id.layout_history).performClick();
        assertNull(next());
        assertTrue(popup().findViewById(R.id.ll_phonenumber) != null);
        activity.findViewById(R.id.layout_cache).performClick();
        assertEquals(CaCheActivity.class.getName(), next().getComponent().getClassName());

        // Registering logs the user in, and the same MainActivity now lets history through without
        // being rebuilt.
        register("secret1");
        activity.findViewById(R.id.layout_history).performClick();
        assertEquals(HistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loginPopupNeedsAgreementAndOpensPhoneLoginAndRegister() {
        MainActivity activity = main().get();
        activity.findViewById(R.id.image_user_head).performClick();
        View pop = popup();
        ((CheckBox) pop.findViewById(R.id.checkbox)).setChecked(false);
        pop.findViewById(R.id.ll_phonenumber).performClick();
        assertEquals(activity.getString(R.string.please_read_user_agree), toast());
        assertNull(next());
        ((CheckBox) pop.findViewById(R.id.checkbox)).setChecked(true);
        pop.findViewById(R.id.ll_phonenumber).performClick();
        assertEquals(PhoneNumberLoginActivity.class.getName(), next().getComponent().getClassName());

        // The edit area opens the same popup, and its register link starts registration with the
        // "注册" key.
        activity.findViewById(R.id.layout_edit).performClick();
        popup().findViewById(R.id.text_register).performClick();
        Intent register = next();
        assertEquals(PhoneNumberRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("注册", register.getStringExtra("key"));
    }

    @Test
    public void phoneLoginRefusesWrongPasswordAndUnknownPhoneThenSavesUser() {
        String phone = register("secret1");
        // Logs out and rebuilds the main screen so the attempts below start logged out.
        logout();
        ActivityController<MainActivity> main = main();
        assertEquals(main.get().getString(R.string.now_login), mineName(main));

        PhoneNumberLoginActivity wrong = login(phone, "wrong1");
        // A wrong password passes the existence check, so /login is sent and refused.
        answer("/login");
        assertEquals("手机号或密码不正确！", toast());
        assertFalse(wrong.isFinishing());
        assertFalse(Get.isLogin(wrong));

        // An unknown phone stops after /register/exist with a toast and a jump to registration; no
        // /login is sent.
        PhoneNumberLoginActivity unknown = login(newPhone(), "secret1");
        assertEquals("该手机号未注册", toast());
        assertEquals(PhoneNumberRegisterActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(Get.isLogin(unknown));

        PhoneNumberLoginActivity ok = login(phone, "secret1");
        answer("/login");
        assertTrue(ok.isFinishing());
        String uuid = Get.getUserUUID(ok);
        // On success the server's uuid is stored locally, put into the shared request parameters
        // and used as the GotyeAPI login name.
        assertEquals(serverUser(phone).get("user_uuid").getAsString(), uuid);
        assertEquals(uuid, App.mapPubParam.get("user_uuid"));
        assertEquals(uuid, GotyeAPI.getInstance().getLoginUser().getName());
        // Pause and resume make the mine tab reread the user. The default name is "用户" plus the
        // phone's last four digits.
        main.pause().resume();
        assertEquals("用户" + phone.substring(7), mineName(main));
    }

    @Test
    public void registrationChecksSmsCodeWithCountdownAndResetsPassword() {
        String phone = newPhone();
        PhoneNumberRegisterActivity screen = registerScreen("注册");
        askCode(screen, phone, "secret1");
        Button code = screen.findViewById(R.id.button_record_time);
        // The code button stays disabled during the countdown. Idling the main looper 61 seconds
        // lets it finish and re-enable with the resend label.
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(code.isEnabled());
        assertEquals("重新发送验证", code.getText().toString());

        // The wrong code is refused with no request, as the count below shows only one /register
        // for this phone.
        type(screen, R.id.et_sms_code, "wrong");
        screen.findViewById(R.id.tv_register).performClick();
        type(screen, R.id.et_sms_code, ApiServer.smsCodes.get(phone));
        screen.findViewById(R.id.tv_register).performClick();
        answer("/register");
        assertTrue(screen.isFinishing());
        int registers = 0;
        for (ApiServer.Req r : ApiServer.requests)
            if (r.path.equals("/register") && phone.equals(r.params.get("phone"))) registers++;
        assertEquals(1, registers);
        // Registration stores the phone under "phoneNum" in the setting preferences.
        assertEquals(phone, SharedPreferenceUtils.getValue(screen, "phoneNum", ""));
        assertEquals(Get.getUserUUID(screen), App.mapPubParam.get("user_uuid"));

        // The agreement link opens the web view with which = 1.
        screen.findViewById(R.id.text_agree).performClick();
        Intent agreement = next();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("which", 0));

        // The "确认" key runs the same code flow but sends /passwd/change, after which the server
        // holds the new password.
        PhoneNumberRegisterActivity reset = registerScreen("确认");
        askCode(reset, phone, "secret2");
        type(reset, R.id.et_sms_code, ApiServer.smsCodes.get(phone));
        reset.findViewById(R.id.tv_register).performClick();
        answer("/passwd/change");
        assertTrue(reset.isFinishing());
        assertEquals("secret2", serverUser(phone).get("password").getAsString());
    }

    @Test
    public void qqLoginRegistersOnceThenLogsInAgain() {
        MainActivity activity = main().get();
        activity.findViewById(R.id.image_user_head).performClick();
        // QQ login has no per-path wait here, so the test waits on the login state itself.
        popup().findViewById(R.id.qq).performClick();
        Host.waitFor(() -> Get.isLogin(activity));
        String uuid = Get.getUserUUID(activity);
        // The QQ openid is saved under "qq" in the setting preferences.
        assertEquals(QQBack.getInstance().openid, SharedPreferenceUtils.getValue(activity, "qq", ""));
        assertEquals(uuid, App.mapPubParam.get("user_uuid"));

        logout();
        MainActivity again = main().get();
        again.findViewById(R.id.image_user_head).performClick();
        popup().findViewById(R.id.qq).performClick();
        Host.waitFor(() -> Get.isLogin(again));
        // The second QQ login gets the same uuid, so no second account was made.
        assertEquals(uuid, Get.getUserUUID(again));
    }

    @Test
    public void profileSavesNicknameSexAndAvatarAndMineTabShowsThem() {
        register("secret1");
        ActivityController<MainActivity> main = main();
        UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        // The profile screen loads the user with /users/list before its fields are filled.
        answer("/users/list");
        TextView nick = (TextView) info.findViewById(R.id.edit_nickname);
        assertEquals(Get.getUserNickName(info), nick.getText().toString());
        nick.setText("小明");
        ((RadioButton) info.findViewById(R.id.radio_female)).setChecked(true);
        info.findViewById(R.id.image_user_head).performClick();
        popup().findViewById(R.id.text_camera).performClick();
        // The camera choice starts an ACTION_IMAGE_CAPTURE request for a result, which the test
        // answers with a 300x300 bitmap in the "data" extra.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The top-right action saves; a single /users/update answer completes it.
        info.findViewById(R.id.top_right_layout).performClick();
        answer("/users/update");
        assertTrue(info.isFinishing());

        JsonObject user = ApiServer.users.get(Get.getUserUUID(info));
        assertEquals("小明", user.get("nickName").getAsString());
        assertEquals("女", user.get("sex").getAsString());
        String avatar = user.get("avatar").getAsString();
        // The last path segment of the avatar URL must name an image the server received.
        assertTrue(avatar, ApiServer.avatars.containsKey(avatar.substring(avatar.lastIndexOf('/') + 1)));
        assertEquals(avatar, SharedPreferenceUtils.getValue(info, "avatar", ""));
        main.pause().resume();
        assertEquals("小明", mineName(main));
    }

    @Test
    public void modifyPasswordNeedsTwoMatchingFieldsThenLoginTakesIt() {
        String phone = register("secret1");
        ModifyPasswdActivity screen = Robolectric.buildActivity(ModifyPasswdActivity.class).setup().get();
        // Five characters fail the length rule with no request sent; two different entries then
        // fail the match rule.
        type(screen, R.id.et_input_passwd, "12345");
        type(screen, R.id.et_sure_passwd, "12345");
        screen.findViewById(R.id.top_right_layout).performClick();
        assertEquals("密码不得小于六位，不得大于20位", toast());
        type(screen, R.id.et_input_passwd, "newpass1");
        type(screen, R.id.et_sure_passwd, "newpass2");
        screen.findViewById(R.id.top_right_layout).performClick();
        assertEquals("密码不一致", toast());
        type(screen, R.id.et_sure_passwd, "newpass1");
        screen.findViewById(R.id.top_right_layout).performClick();
        // Only two matching entries of valid length reach /passwd/modify.
        answer("/passwd/modify");
        assertEquals("密码修改成功！", toast());

        logout();
        login(phone, "newpass1");
        answer("/login");
        // Login with the new password succeeds; the check reads the shared login state through the
        // earlier screen's context.
        assertTrue(Get.isLogin(screen));
    }

    @Test
    public void settingsCheckUpdateClearCacheAndLogout() throws Exception {
        register("secret1");
        ActivityController<MainActivity> main = main();
        // 5000 bytes under the cache directory make the shown cache size nonzero.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk/file");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[5000]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.text_memory_size);
        assertNotEquals("0.0Byte", size.getText().toString());
        // Clearing deletes the file and resets the label to the zero text.
        settings.findViewById(R.id.layout_clear_memory).performClick();
        assertFalse(junk.exists());
        assertEquals("0.0Byte", size.getText().toString());

        settings.findViewById(R.id.layout_user_check_update).performClick();
        // The version-check answer leads to the already-newest toast.
        answer("/app/versionmnt/issupportedversion");
        assertEquals(settings.getString(R.string.have_newest), toast());
        settings.findViewById(R.id.layout_change_pwd).performClick();
        assertEquals(ModifyPasswdActivity.class.getName(), next().getComponent().getClassName());
        settings.findViewById(R.id.layout_talking_fun).performClick();
        assertEquals(1, next().getIntExtra("which", 0));

        // Exit clears the login and the shared user_uuid, and hides the change-password row. After
        // a resume the mine tab shows the login prompt again.
        settings.findViewById(R.id.text_exit_login).performClick();
        assertFalse(Get.isLogin(settings));
        assertEquals("", App.mapPubParam.get("user_uuid"));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_change_pwd).getVisibility());
        main.pause().resume();
        assertEquals(settings.getString(R.string.now_login), mineName(main));
    }

    @Test
    public void feedbackPostsTextAndContact() {
        String phone = register("secret1");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, new Intent().putExtra("which", 1)).setup().get();
        // Empty feedback is refused with a toast before any request.
        screen.findViewById(R.id.top_right_layout).performClick();
        assertEquals(screen.getString(R.string.please_input), toast());
        type(screen, R.id.edit_content, "画面卡顿");
        // The counter shows the typed length, four characters here.
        assertEquals("4", ((TextView) screen.findViewById(R.id.text_nb)).getText().toString());
        screen.findViewById(R.id.top_right_layout).performClick();
        answer("/feedback/submit");
        assertTrue(screen.isFinishing());
        // The last stored feedback carries the typed text and, as contact, the registered phone.
        Map<String, String> sent = ApiServer.feedback.get(ApiServer.feedback.size() - 1);
        assertEquals("画面卡顿", sent.get("content"));
        assertEquals(phone, sent.get("contact"));
    }
}

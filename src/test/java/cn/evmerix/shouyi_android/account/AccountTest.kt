/*
 * Robolectric tests that drive the account screens (login, registration, password reset and
 * change, WeChat binding, logout and the settings rows) by typing into views, clicking, and
 * reading toasts and dialogs. Server-side work finishes asynchronously, so every check that
 * depends on it is wrapped in TestApp.waitFor and asserted true. Checks that the screen does
 * locally are read straight from the latest toast. The private extension helpers and requestCode,
 * submitCodeForm and register are shared by the tests. A test that needs an account registers one,
 * so each phone number is used by only one test.
 */
package cn.evmerix.shouyi_android.account

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.common.CommonRuleWebActivity
import cn.evmerix.shouyi_android.dialog.VerifyCodeErrorDialog
import cn.evmerix.shouyi_android.event.UserInfoLoadSuccessEvent
import cn.evmerix.shouyi_android.service.UserInfoLoadIntentService
import cn.evmerix.shouyi_android.ui.account.ChangePasswordActivity
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.account.RegisterResetActivity
import cn.evmerix.shouyi_android.ui.user.BlackListActivity
import cn.evmerix.shouyi_android.ui.user.CustomerServiceCodeActivity
import cn.evmerix.shouyi_android.ui.user.SettingActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Shared server from TestApp; this class uses it only to read the SMS code that was last sent
     * to a phone.
     */
    private val server = TestApp.server

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Asserting performClick's result makes the test fail when the view has no click listener,
     * instead of the click silently doing nothing.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Some tips come as a toast with a custom view rather than plain text; the !! throws if the
     * latest toast has no view, so callers wait for a view first.
     */
    private fun tip() = TestApp.texts(ShadowToast.getLatestToast().view!!)

    /** Taps the view showing [text] under [root] (dialog actions). */
    private fun tap(root: View, text: String): Boolean = when {
        // performClick returns false when the matching TextView has no listener, and then the
        // search goes on to later siblings.
        root is TextView && root.text.toString() == text -> root.performClick()
        // Depth-first over the children; any stops at the first subtree whose tap returned true,
        // so only one matching view is clicked.
        root is android.view.ViewGroup -> (0 until root.childCount).any { tap(root.getChildAt(it), text) }
        else -> false
    }

    /**
     * setup() takes the activity through create, start and resume, and visible() attaches its
     * window, so findViewById and clicks work on a laid-out screen.
     */
    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()

    /** Taps "获取验证码" and waits for the countdown, then types the code the server sent. */
    private fun requestCode(phone: String, button: TextView, code: EditText) {
        // The button must be clicked before the code field is filled, because the server only
        // holds a code for this phone once it has been requested.
        assertTrue(button.performClick())
        // The label starting with "重新发送(" shows that the countdown began, which happens once the
        // request has been accepted; reading lastSmsCode before that could return nothing.
        assertTrue(TestApp.waitFor { button.text.startsWith("重新发送(") })
        code.setText(server.lastSmsCode(phone))
    }

    /**
     * Used for both the register and the reset-password modes of RegisterResetActivity, which
     * share the same fields and submit button.
     */
    private fun submitCodeForm(screen: RegisterResetActivity, phone: String, password: String) {
        screen.type(R.id.ed_mobile, phone)
        requestCode(phone, screen.findViewById(R.id.btn_sms), screen.findViewById(R.id.ed_vailcode))
        screen.type(R.id.ed_password, password)
        // The agreement box must be ticked or the submit is refused with a toast, as
        // registerInputChecksAndAWrongCode shows.
        screen.findViewById<CheckBox>(R.id.ckBox).isChecked = true
        screen.click(R.id.tv_login)
        assertTrue(TestApp.waitFor { screen.isFinishing })
        assertEquals("提交成功", toast())
    }

    /** Registers [phone] through LoginActivity's "注册". */
    private fun register(phone: String, password: String = "123456") {
        val login = login()
        login.click(R.id.tv_register)
        val screen = TestApp.startNext(login, RegisterResetActivity::class.java)
        assertEquals("注册", screen.text(R.id.tv_login))
        submitCodeForm(screen, phone, password)
    }

    /**
     * Public EventBus subscriber; loaded turns true once a UserInfoLoadSuccessEvent is posted on
     * the default bus.
     */
    class LoadedListener {
        var loaded = false
        @Subscribe fun onEvent(event: UserInfoLoadSuccessEvent) { loaded = true }
    }

    @Test
    fun smsLoginFromTheDrawerThenLoadsTheUser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        // "点击登录" is the drawer label while nobody is logged in; after login it must change to the
        // user's nickname.
        assertEquals("点击登录", main.get().text(R.id.tv_drawer_name))
        main.get().click(R.id.tv_drawer_name)
        val login = TestApp.startNext(main.get(), LoginActivity::class.java)
        login.type(R.id.ed_mobile, "13800000003")
        requestCode("13800000003", login.findViewById(R.id.btn_sms), login.findViewById(R.id.ed_vailcode))
        login.findViewById<CheckBox>(R.id.ckBox).isChecked = true
        login.click(R.id.tv_login)
        assertTrue(TestApp.waitFor { login.isFinishing })
        assertEquals("登录成功", toast())
        assertEquals("13800000003", AccountRepository.getUser().mobile)
        assertEquals(AccountRepository.getUser().nickName, main.get().text(R.id.tv_drawer_name))

        // Robolectric only records started services, so the intent sent after login is taken from
        // the application shadow and the service is then built and run by hand.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UserInfoLoadIntentService::class.java.name, service.component!!.className)
        // The listener is registered before startCommand so the success event posted by the
        // service cannot be missed.
        val listener = LoadedListener().also { EventBus.getDefault().register(it) }
        Robolectric.buildService(UserInfoLoadIntentService::class.java, service).create().startCommand(0, 1)
        assertTrue(TestApp.waitFor { listener.loaded })
        // Unregistering keeps this listener from staying on the process-wide default bus after the
        // test.
        EventBus.getDefault().unregister(listener)
        main.destroy()
    }

    @Test
    fun passwordLoginShowsTheTipOnAWrongPassword() {
        val login = login()
        // After the switch the label offers "验证码登录", meaning the screen is now in password mode.
        login.click(R.id.tv_loginchange)
        assertEquals("验证码登录", login.text(R.id.tv_loginchange))
        login.findViewById<CheckBox>(R.id.ckBox).isChecked = true
        login.type(R.id.ed_mobile, "13800000002")
        login.type(R.id.ed_password, "654321")
        login.click(R.id.tv_login)
        // A wrong password is shown as a toast with a custom view, so the test waits for that view
        // before tip() reads its texts.
        assertTrue(TestApp.waitFor { ShadowToast.getLatestToast()?.view != null })
        assertTrue(tip().contains("密码错误"))
        login.type(R.id.ed_password, "123456")
        login.click(R.id.tv_login)
        assertTrue(TestApp.waitFor { login.isFinishing })
        assertEquals("登录成功", toast())
        assertEquals("13800000002", AccountRepository.getUser().mobile)
    }

    @Test
    fun weChatLoginBindsAPhoneTheFirstTime() {
        // System properties set under the umeng.wechat keys before the WeChat button is tapped;
        // the second half of the test logs in again with the same values.
        System.setProperty("umeng.wechat.openid", "wx-open-i4")
        System.setProperty("umeng.wechat.access_token", "wx-token-i4")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        main.get().click(R.id.tv_drawer_name)
        val first = TestApp.startNext(main.get(), LoginActivity::class.java)
        // main is paused while the login screen is in front and resumed afterwards, so the drawer
        // name at the end is read after a resume.
        main.pause()
        first.click(R.id.im_wechat)
        // The bind-phone dialog is picked out among the shown dialogs by its phone field, not by
        // its position in the list.
        fun bindDialog() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.ed_dialig_phone) != null }
        assertTrue(TestApp.waitFor { bindDialog() != null })
        val dialog = bindDialog()!!
        dialog.findViewById<EditText>(R.id.ed_dialig_phone).setText("13900004003")
        dialog.findViewById<View>(R.id.tv_dialog_login).performClick()
        // Submitting before a code was requested is refused locally, so the toast can be read
        // without waiting.
        assertEquals("请获取验证码", toast())
        requestCode("13900004003", dialog.findViewById(R.id.tv_dialog_look_time), dialog.findViewById(R.id.ed_dialog_vailcode))
        dialog.findViewById<View>(R.id.tv_dialog_login).performClick()
        assertTrue(TestApp.waitFor { first.isFinishing })
        assertEquals("登录成功", toast())
        assertEquals("13900004003", AccountRepository.getUser().mobile)
        main.resume()
        assertEquals(AccountRepository.getUser().nickName, main.get().text(R.id.tv_drawer_name))
        main.destroy()

        // With the local account cleared, the same WeChat identity must now log straight in as the
        // bound phone, without the bind dialog.
        AccountRepository.clearUseData()
        val again = login()
        again.click(R.id.im_wechat)
        assertTrue(TestApp.waitFor { again.isFinishing })
        assertTrue(AccountRepository.isLogin())
        assertEquals("13900004003", AccountRepository.getUser().mobile)
    }

    @Test
    fun registerWithAnSmsCode() {
        register("13900004005", "abcdef")
        // Registering must not log the user in; TestApp.login then checks that the new password is
        // accepted.
        assertFalse(AccountRepository.isLogin())
        TestApp.login("13900004005", "abcdef")
    }

    @Test
    fun resetAForgottenPassword() {
        register("13900004006")
        val login = login()
        login.click(R.id.tv_loginchange)
        login.click(R.id.tvFindPassword)
        val screen = TestApp.startNext(login, RegisterResetActivity::class.java)
        // The button label tells which mode RegisterResetActivity was opened in.
        assertEquals("重置密码", screen.text(R.id.tv_login))
        submitCodeForm(screen, "13900004006", "newpass")
        TestApp.login("13900004006", "newpass")
    }

    @Test
    fun changePasswordFromSettings() {
        register("13900004007")
        TestApp.login("13900004007")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click(R.id.tv_change_password)
        val screen = TestApp.startNext(settings, ChangePasswordActivity::class.java)
        // Returns the latest toast at once, which is enough for checks done on the screen itself;
        // the server's answer is waited for separately.
        fun submit(old: String, new1: String, new2: String): String? {
            screen.type(R.id.edOldPass, old); screen.type(R.id.edNewPass1, new1); screen.type(R.id.edNewPass2, new2)
            screen.click(R.id.tvSubmit)
            return toast()
        }
        // A five-character old or new password is refused, while the six-character values pass
        // these checks.
        assertEquals("请正确输入旧密码", submit("12345", "654321", "654321"))
        assertEquals("请正确输入新密码", submit("123456", "65432", "65432"))
        assertEquals("新密码不一致", submit("123456", "654321", "654322"))
        submit("000000", "654321", "654321")
        // "000000" passes the local checks, so the refusal here comes from the server and has to
        // be waited for.
        assertTrue(TestApp.waitFor { toast() == "原密码不正确" })
        submit("123456", "654321", "654321")
        assertTrue(TestApp.waitFor { screen.isFinishing })
        assertEquals("修改成功", toast())
        TestApp.login("13900004007", "654321")
    }

    @Test
    fun logoutFromTheDrawersSettingsClearsTheAccount() {
        TestApp.login("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        main.get().click(R.id.tv_drawer_setting)
        val settings = TestApp.startNext(main.get(), SettingActivity::class.java)
        assertEquals("退出登录", settings.text(R.id.tvExit))
        settings.click(R.id.tvExit)
        // Confirms the logout dialog by the text of its button.
        assertTrue(tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        assertFalse(AccountRepository.isLogin())
        assertNull(AccountRepository.getUser())
        assertEquals("已退出登录", toast())
        assertTrue(settings.isFinishing)
        // nextStartedActivity takes intents off the recorded queue, so each call sees the next
        // start.
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertEquals("点击登录", main.get().text(R.id.tv_drawer_name))
        main.destroy()

        // Logged out, the exit row and "修改密码" open login instead.
        val loggedOut = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // When logged out, the exit row reads "未登录", and both rows lead to login; each loop pass
        // takes its own intent off the queue.
        assertEquals("未登录", loggedOut.text(R.id.tvExit))
        for (row in listOf(R.id.tvExit, R.id.tv_change_password)) {
            loggedOut.click(row)
            assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun agreementAboutUsAndTheOtherSettingsRows() {
        val login = login()
        login.click(R.id.tv_xy_text)
        val agreement = TestApp.startNext(login, CommonRuleWebActivity::class.java)
        assertTrue(TestApp.texts(agreement.window.decorView).contains("用户协议"))
        val web = agreement.findViewById<WebView>(R.id.web_view)
        // lastLoadDataWithBaseURL stays null until the page content is loaded, so the safe-call
        // chain compares with true.
        assertTrue(TestApp.waitFor { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("使用本应用即表示") == true })

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click(R.id.tv_about_us)
        val about = TestApp.startNext(settings, CommonRuleWebActivity::class.java)
        val aboutWeb = about.findViewById<WebView>(R.id.web_view)
        assertTrue(TestApp.waitFor { shadowOf(aboutWeb).lastLoadDataWithBaseURL?.data?.contains("短视频学习社区") == true })
        // Each row must start its own screen; the settings activity stays open, so both clicks go
        // to the same shadow.
        for ((row, screen) in listOf(R.id.tv_contact_customer to CustomerServiceCodeActivity::class.java, R.id.tv_black_list to BlackListActivity::class.java)) {
            settings.click(row)
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun loginInputChecks() {
        val login = login()
        // Ten digits: the checks run in a fixed order, so the agreement toast comes first and the
        // phone format is only reported once the box is ticked.
        login.type(R.id.ed_mobile, "1380000000")
        login.click(R.id.tv_login)
        assertEquals("请勾选确认用户协议", toast())
        login.findViewById<CheckBox>(R.id.ckBox).isChecked = true
        login.click(R.id.tv_login)
        assertEquals("请输入正确手机号格式", toast())
        login.click(R.id.btn_sms)
        assertEquals("请正确输入手机号码", toast())
        login.type(R.id.ed_mobile, "13800000001")
        login.click(R.id.tv_login)
        assertEquals("请获取验证码", toast())
        requestCode("13800000001", login.findViewById(R.id.btn_sms), login.findViewById(R.id.ed_vailcode))
        // A code was fetched, so clearing the field tests the empty-code check rather than the
        // not-requested one.
        login.type(R.id.ed_vailcode, "")
        login.click(R.id.tv_login)
        assertEquals("请输入验证码", toast())
        // A wrong code: the server refuses the credentials and the tip names the code.
        login.type(R.id.ed_vailcode, "x")
        login.click(R.id.tv_login)
        assertTrue(TestApp.waitFor { ShadowToast.getLatestToast()?.view != null })
        assertTrue(tip().contains("验证码错误"))

        login.click(R.id.tv_loginchange)
        // In password mode with the password field empty, the phone and password prompt is shown
        // even though a valid phone is typed.
        login.click(R.id.tv_login)
        assertEquals("请输入手机号码密码", toast())
        for ((phone, error) in listOf("13800000004" to "账号已被封禁", "13900004999" to "用户不存在")) {
            login.type(R.id.ed_mobile, phone)
            login.type(R.id.ed_password, "123456")
            login.click(R.id.tv_login)
            // The expected text is the assert message, so a failure names which of the two
            // refusals did not appear.
            assertTrue(error, TestApp.waitFor { toast() == error })
        }
        assertFalse(AccountRepository.isLogin())
    }

    @Test
    fun registerInputChecksAndAWrongCode() {
        val login = login()
        login.click(R.id.tv_register)
        val screen = TestApp.startNext(login, RegisterResetActivity::class.java)
        // The steps add one field at a time, so each click reports the next thing still missing,
        // ending with the code not having been requested.
        val checks = listOf(
            { } to "请正确输入手机号码",
            { screen.type(R.id.ed_mobile, "13900004008") } to "请正确输入验证码",
            { screen.type(R.id.ed_vailcode, "123456") } to "请正确输入密码",
            { screen.type(R.id.ed_password, "123456") } to "请先获取验证码")
        for ((step, error) in checks) {
            step()
            screen.click(R.id.tv_login)
            assertEquals(error, toast())
        }
        requestCode("13900004008", screen.findViewById(R.id.btn_sms), screen.findViewById(R.id.ed_vailcode))
        screen.click(R.id.tv_login)
        assertEquals("请勾选确认用户协议", toast())
        screen.findViewById<CheckBox>(R.id.ckBox).isChecked = true
        screen.type(R.id.ed_vailcode, "x")
        screen.click(R.id.tv_login)
        // A wrong code on this screen opens a VerifyCodeErrorDialog fragment instead of a toast,
        // and the screen stays open.
        assertTrue(TestApp.waitFor {
            screen.supportFragmentManager.fragments.any { it is VerifyCodeErrorDialog }
        })
        assertFalse(screen.isFinishing)
    }
}

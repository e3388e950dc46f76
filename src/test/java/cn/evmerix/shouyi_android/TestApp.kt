package cn.evmerix.shouyi_android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.data.http.apiBean.AccessTokenBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.TokenRepository
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.bean.user.VerifyCodeBean
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** What the tests and the launcher do as the host: the stub server, the main looper, started activities. */
object TestApp {
    /** One stub server for the whole run; the app is pointed at it before its first request. */
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("shouyi.api.base", it.baseUrl()) }
    }

    fun grantStartPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)

    /** Runs the main looper (and its clock) until [done] holds, while the server answers on its own threads. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Logs in through the app's own repositories (password login), as LoginActivity does. */
    fun login(phone: String, password: String = "123456") {
        server
        var done = false
        UserRepository().loginByPhone(phone, password, TokenRepository(), object : DataCallBack<AccessTokenBean> {
            override fun onSuccess(bean: AccessTokenBean?) { done = true }
            override fun onError(error: ApiErrorBean?) = throw AssertionError("login $phone: ${error?.info}")
            override fun onComplete() {}
        })
        check(waitFor { done } && AccountRepository.isLogin())
    }

    /** Registers [phone] as the app does (the SMS code the server sent, then the form) and logs in. */
    fun registerAndLogin(phone: String) {
        server
        val repository = UserRepository()
        var code: VerifyCodeBean? = null
        var registered = false
        repository.sendVerifyCodePostBean(phone, object : DataCallBack<VerifyCodeBean> {
            override fun onSuccess(bean: VerifyCodeBean?) { code = bean }
            override fun onError(error: ApiErrorBean?) = throw AssertionError("code for $phone: ${error?.info}")
            override fun onComplete() {}
        })
        check(waitFor { code != null })
        repository.register(phone, "123456", server.lastSmsCode(phone), code, object : DataCallBack<UserBean> {
            override fun onSuccess(bean: UserBean?) { registered = true }
            override fun onError(error: ApiErrorBean?) = throw AssertionError("register $phone: ${error?.info}")
            override fun onComplete() {}
        })
        check(waitFor { registered })
        login(phone)
    }

    /** Starts the activity that [from] asked for, as the host does. */
    fun <T : Activity> startNext(from: Activity, cls: Class<T>): T = startNextController(from, cls).get()

    /** The same, with the controller that later pauses, stops and destroys it. */
    fun <T : Activity> startNextController(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        check(intent.component!!.className == cls.name) { "started ${intent.component!!.className}, not ${cls.name}" }
        return Robolectric.buildActivity(cls, intent).setup().visible()
    }

    /** The texts shown under [v], in order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

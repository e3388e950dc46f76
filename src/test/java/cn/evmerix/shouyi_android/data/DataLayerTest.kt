/*
 * Exercises the repositories against the stub server by sending each asynchronous request through
 * a callback and polling until it answers. Reply records whichever of onSuccess or onError fired.
 * send builds a Reply, passes it to the request and waits on its done flag, and feeds and smsCode
 * are shortcuts built the same way. Login state lives in AccountRepository and carries from call
 * to call, and the token test writes it directly to force refreshes.
 */
package cn.evmerix.shouyi_android.data

import cn.evmerix.base.util.MD5Util
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.user.TitleUpDateBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.bean.user.VerifyCodeBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.TokenRepository
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.AccessTokenBean
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** The repositories against the stub server: envelope, error texts, login branches, pages, token refresh. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /** What one request ended in: onSuccess's data or onError's error. */
    private class Reply<T> : DataCallBack<T> {
        /**
         * Both callbacks set this, so an answer counts as arrived on success or on error, and
         * every wait in this class polls only this flag.
         */
        var done = false
        var data: T? = null
        var error: ApiErrorBean? = null
        /**
         * data may stay null on a success, as with the unknown phone below, so done rather than
         * data marks an answer.
         */
        override fun onSuccess(data: T?) { this.data = data; done = true }
        override fun onError(error: ApiErrorBean?) { this.error = error; done = true }
        /**
         * Left empty because completion carries no result, and done is already set by the two
         * callbacks above.
         */
        override fun onComplete() {}
    }

    /** Sends one request and waits for its answer (the ban/unknown branches end without onComplete). */
    private fun <T> send(request: (DataCallBack<T>) -> Unit): Reply<T> =
        Reply<T>().also { request(it); assertTrue("no answer", TestApp.waitFor { it.done }) }

    /**
     * Fetches page `page` of five DYNAMIC feeds, newest create_time first, fails on any error
     * text, then returns the page's list.
     */
    private fun feeds(page: Int): List<FeedBean> {
        val reply = Reply<ListData<FeedBean>>()
        // The list call takes a DataListCallBack, not a DataCallBack, so this object forwards both
        // outcomes into a Reply to reuse its done flag.
        FeedRepository().getFeedHotNewList(page, 5, "create_time,desc", "DYNAMIC", object : DataListCallBack<FeedBean> {
            override fun onSuccess(data: ListData<FeedBean>?) = reply.onSuccess(data)
            override fun onError(error: ApiErrorBean?) = reply.onError(error)
            override fun onComplete() {}
        })
        assertTrue(TestApp.waitFor { reply.done })
        // The error's info is asserted null and the whole error is the message. This passes when
        // no error arrived and prints the error otherwise. The same pattern recurs below.
        assertNull(reply.error?.info, reply.error)
        return reply.data!!.list
    }

    /**
     * Asks the server to text a code to phone and returns the VerifyCodeBean it answers with.
     * register needs this bean next to the code itself.
     */
    private fun smsCode(phone: String): VerifyCodeBean =
        send<VerifyCodeBean> { UserRepository().sendVerifyCodePostBean(phone, it) }.data!!

    /**
     * Runs before every test. Reading TestApp.server is all it does, and the value is dropped.
     */
    @Before
    fun startServer() {
        TestApp.server
    }

    @Test
    fun payloadsBecomeBeansAndFailuresCarryTheServersOrTheOAuthText() {
        // Requests in this test are made while the reported device model holds non-ASCII text.
        ShadowBuild.setModel("红米 Note 8")
        val user = send<UserBean> { UserRepository().getUserInfo(1, it) }.data!!
        assertEquals(1, user.id)
        assertEquals("林夏", user.nickName)
        val nobody = send<UserBean> { UserRepository().getUserByPhone("13900000399", it) }
        // An unknown phone is neither an error nor a user: a success with null data.
        assertTrue(nobody.error == null && nobody.data == null)

        // An already registered phone is refused with code 400, and the server's own text reaches
        // onError unchanged.
        val taken = send<UserBean> { UserRepository().register("13800000001", "123456", "000000", VerifyCodeBean(), it) }
        assertEquals(400, taken.error!!.code)
        assertEquals("该手机号已注册", taken.error!!.info)
        // A fresh code is requested for this phone, so only the wrong code text can make this
        // fail.
        val badCode = send<UserBean> { UserRepository().register("13900000302", "123456", "wrong", smsCode("13900000302"), it) }
        assertEquals("验证码不正确", badCode.error!!.info)

        // getToken takes the password already MD5-hashed, here a wrong one for an existing
        // account.
        val wrongPassword = send<AccessTokenBean> {
            TokenRepository().getToken(UserBean().apply { userName = "13800000002" }, MD5Util.md5("654321"), it)
        }
        assertEquals("账号或密码不正确", wrongPassword.error!!.info)
        // The raw token request reports a banned account with a different text than loginByPhone
        // does in the next test, so both texts are pinned.
        val banned = send<AccessTokenBean> {
            TokenRepository().getToken(UserBean().apply { userName = "13800000004" }, MD5Util.md5("123456"), it)
        }
        assertEquals("账号被禁", banned.error!!.info)
        // None of the failures above may leave a login behind.
        assertFalse(AccountRepository.isLogin())
    }

    @Test
    fun loginByPasswordOrSmsCodeStoresTheUserAndBannedOrUnknownPhonesAreRefused() {
        val phone = "13900000301"
        val verify = smsCode(phone)
        // The code is the stub server's record of the last SMS it sent to phone, and verify is the
        // bean from that same request.
        val registered = send<UserBean> { UserRepository().register(phone, "pass301", TestApp.server.lastSmsCode(phone), verify, it) }
        assertNull(registered.error?.info, registered.error)

        val byPassword = send<AccessTokenBean> { UserRepository().loginByPhone(phone, "pass301", TokenRepository(), it) }
        // A successful login stores the token and the user in AccountRepository, and both are
        // checked against what was stored.
        assertEquals(AccountRepository.getToken(), byPassword.data!!.access_token)
        assertEquals(phone, AccountRepository.getUser().mobile)
        // Kept to show that the SMS login below replaces the token.
        val passwordToken = AccountRepository.getToken()

        // A new code is sent, so lastSmsCode now returns this one and not the code used to
        // register.
        smsCode(phone)
        val code = TestApp.server.lastSmsCode(phone)
        // The leading "x" makes the code wrong, and the error is the same text as a wrong
        // password.
        val wrongCode = send<AccessTokenBean> { UserRepository().loginByVailcode(phone, "x$code", TokenRepository(), it) }
        assertEquals("账号或密码不正确", wrongCode.error!!.info)
        val byCode = send<AccessTokenBean> { UserRepository().loginByVailcode(phone, code, TokenRepository(), it) }
        assertNull(byCode.error?.info, byCode.error)
        assertNotEquals(passwordToken, AccountRepository.getToken())
        assertEquals(phone, AccountRepository.getUser().userName)

        // A banned phone fails at password login and an unknown phone fails at SMS login, each
        // with its own server text.
        assertEquals("账号已被封禁", send<AccessTokenBean> { UserRepository().loginByPhone("13800000004", "123456", TokenRepository(), it) }.error!!.info)
        assertEquals("用户不存在", send<AccessTokenBean> { UserRepository().loginByVailcode("13900000399", "123456", TokenRepository(), it) }.error!!.info)
    }

    @Test
    fun pagesAreZeroBasedAndFollowOnWithoutOverlap() {
        // Page 0 must be full (5 rows). Page 1 must be non-empty and share no id with page 0.
        // Together the two pages must stay in descending createTime order, which shows that page 1
        // continues where page 0 stopped.
        val first = feeds(0)
        val second = feeds(1)
        assertEquals(5, first.size)
        assertTrue(second.isNotEmpty() && second.none { row -> first.any { it.id == row.id } })
        val times = (first + second).map { it.createTime }
        assertEquals(times.sortedDescending(), times)
        assertTrue((first + second).all { it.type == "DYNAMIC" && it.user != null })
        // A page far past the end gives an empty list, not an error.
        assertTrue(feeds(1000).isEmpty())
    }

    @Test
    fun anExpiredOrUnknownTokenIsRefreshedAndTheCallSentAgain() {
        // The stub server's token lifetime property is set only around this login. finally clears
        // it even if login throws, so tokens issued later go without it.
        System.setProperty("stubserver.tokenSeconds", "1")
        try {
            TestApp.login("13800000002")
        } finally {
            System.clearProperty("stubserver.tokenSeconds")
        }
        val expired = AccountRepository.getToken()
        // 1.1 s outlasts the one-second lifetime, so the next call carries an expired token.
        Thread.sleep(1_100)
        // The call must still succeed, and the changed token below shows it was refreshed and the
        // call sent again.
        val again = send<TitleUpDateBean> { UserRepository().titleUpdate(2, it) }
        assertNull(again.error?.info, again.error)
        assertTrue(again.data != null)
        assertNotEquals(expired, AccountRepository.getToken())

        // two requests meet the bad token together: both refresh with the same refresh token
        AccountRepository.saveToken("never-issued")
        // Both requests start without a wait in between, so each carries the bad token. Both must
        // still end with user 2.
        val both = List(2) { Reply<UserBean>().also { reply -> UserRepository().getUserInfo(2, reply) } }
        assertTrue(TestApp.waitFor { both.all { it.done } })
        assertEquals(listOf(2, 2), both.map { it.data?.id })
        assertNotEquals("never-issued", AccountRepository.getToken())

        AccountRepository.saveToken("never-issued")
        // Once the refresh token is unknown too, the refresh itself fails, and the call ends in
        // onError with the server's wrong-credentials text.
        AccountRepository.saveRefreshToken("never-issued")
        assertEquals("账号或密码不正确", send<UserBean> { UserRepository().getUserInfo(2, it) }.error!!.info)
    }
}

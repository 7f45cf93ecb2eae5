package com.melrino.tools.autoclickerfree.login

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.fendetra.autoclick.MainActivity
import com.fendetra.autoclick.R
import com.fendetra.autoclick.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String

        /** Starts the account server stand-in as the README says and reads its port. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            val java = File(System.getProperty("java.home"), "bin/java").path
            server = ProcessBuilder(java, "stubs/server/AccountServer.java", "0")
                .directory(File(System.getProperty("user.dir")))
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.destroy()
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LoginConfig.API_BASE_URL = baseUrl
    }

    /** Runs the main looper until [done] holds: the HTTP calls answer from a background thread. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun clickQq(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.qqLoginButton).performClick()
        return activity
    }

    @Test
    fun qqSignInStoresTheAccountShownUntilSignOut() {
        val activity = clickQq()
        waitFor { LoginManager.isLoggedIn(context) }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(LoginConfig.PLATFORM_QQ, LoginManager.getPlatform(context))
        assertTrue(LoginManager.getNickname(context)!!.startsWith("QQ用户"))
        assertTrue(LoginManager.getAvatar(context)!!.isNotEmpty())
        assertTrue(LoginManager.getToken(context)!!.isNotEmpty())
        VipApiClient.refreshVipStatus(context)
        assertFalse(VipState.isVip(context))

        val shown = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.accountCard).visibility)
        assertEquals("QQ 账号", shown.findViewById<TextView>(R.id.accountTitle).text.toString())
        assertEquals(LoginManager.getNickname(context), shown.findViewById<TextView>(R.id.accountSubtitle).text.toString())
        shown.findViewById<View>(R.id.logoutButton).performClick()
        assertFalse(LoginManager.isLoggedIn(context))
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.loginCard).visibility)
    }

    @Test
    fun serverErrorsAndUnreachableServerReachTheUserAsToasts() {
        LoginConfig.API_BASE_URL = "$baseUrl/missing"
        clickQq()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("未知接口：/missing/api/app/auth/login-by-openid", ShadowToast.getTextOfLatestToast())

        val closedPort = ServerSocket(0).use { it.localPort }
        LoginConfig.API_BASE_URL = "http://127.0.0.1:$closedPort"
        clickQq()
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("网络异常") }
        assertFalse(LoginManager.isLoggedIn(context))
    }

    @Test
    fun weChatAuthCodeSignsInThroughTheServer() {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        activity.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1" })
        waitFor { LoginManager.isLoggedIn(context) }
        assertTrue(LoginManager.isWechat(context))
        assertTrue(LoginManager.getOpenId(context)!!.isNotEmpty())
        assertTrue(LoginManager.getToken(context)!!.isNotEmpty())
        assertTrue(activity.isFinishing)
    }
}

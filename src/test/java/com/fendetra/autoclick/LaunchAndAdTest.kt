package com.fendetra.autoclick

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.fendetra.autoclick.activities.WebActivity
import com.melrino.tools.autoclickerfree.gdtad.SplashActivity
import com.melrino.tools.autoclickerfree.service.AutoClickService
import com.melrino.tools.autoclickerfree.service.autoClickService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchAndAdTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val data get() = context.getSharedPreferences("data", Context.MODE_PRIVATE)
    private val savedSelector = ProxySelector.getDefault()

    // StActivity's ad-flag request goes to a closed local port (no answer), never to its address.
    @Before
    fun offline() {
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        data.edit().putBoolean("isAllowed", true).commit()
    }

    @After
    fun tearDown() {
        ProxySelector.setDefault(savedSelector)
        autoClickService = null
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // Waits for StActivity's request thread to store its "no answer" result (ads off).
    private fun awaitAdsOff() {
        val end = System.currentTimeMillis() + 20_000
        while (data.getBoolean("ad", true) && System.currentTimeMillis() < end) Thread.sleep(50)
        assertFalse(data.getBoolean("ad", true))
    }

    @Test
    fun launcherTakesAdsOffWithoutAnAnswerAndOpensTheMainScreen() {
        data.edit().putBoolean("ad", true).commit()
        val activity = Robolectric.buildActivity(StActivity::class.java).setup().get()
        awaitAdsOff()
        idle(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashShowsTheAdThenOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(500)
        assertNull(shadowOf(activity).nextStartedActivity)
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun everyDeclaredActivityIsCreated() {
        data.edit().putBoolean("ad", true).commit()
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        assertTrue(info.activities!!.size >= 18)
        for (a in info.activities!!) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(a.name) as Class<out Activity>
            val intent = Intent(context, cls)
            if (cls == WebActivity::class.java) {
                intent.putExtra("EXTRA_URL", "about:blank").putExtra("EXTRA_TITLE", "t")
            }
            try {
                Robolectric.buildActivity(cls, intent).setup()
            } catch (e: Throwable) {
                throw AssertionError("${a.name} failed to start", e)
            }
        }
        awaitAdsOff()
    }

    @Test
    fun withAdsOnStartShowsTheRewardedAdAndItsEndStartsTheFloatingService() {
        data.edit().putBoolean("ad", true).commit()
        ShadowSettings.setCanDrawOverlays(true)
        val info = AccessibilityServiceInfo()
        info.setComponentName(ComponentName(context.packageName, AutoClickService::class.java.name))
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(manager).setEnabledAccessibilityServiceList(listOf(info))
        autoClickService = Robolectric.setupService(AutoClickService::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btnStart).performClick()
        assertNull(shadowOf(activity).nextStartedService)
        idle(100)

        assertEquals(WidgetClickService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertNull(shadowOf(activity).nextStartedService)
        assertTrue(activity.isFinishing)
    }
}

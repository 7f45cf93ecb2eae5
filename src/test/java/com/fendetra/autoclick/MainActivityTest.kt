package com.fendetra.autoclick

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainActivityStartsAndShowsItsViewsAndMenu() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnStart).visibility)
        val menu = shadowOf(activity).optionsMenu
        assertNotNull(menu.findItem(R.id.menuSavedConfigs))
        assertEquals(9, menu.size())
    }
}

/*
 * Settings screen where the user picks target and menu preview sizes on two three-step sliders,
 * chooses which buttons the menu shows, resets stored settings and opens the language screen. Each
 * control is filled from SharedPreference when the screen opens. Slider and checkbox changes are
 * written back only when they come from the user. The preview views are inflated once in onCreate
 * and reused: the target preview is restyled in place, while the menu preview is swapped by
 * clearing relMenuParent and adding one of three inflated layouts. Reset writes defaults,
 * refreshes the controls and previews itself, then sends a local broadcast so other listeners can
 * reload.
 */
package com.fendetra.autoclick.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fendetra.autoclick.R
import com.fendetra.autoclick.commons.RESET_ALL_SETTINGS_ACTION
import com.fendetra.autoclick.commons.SharedPreference
import com.fendetra.autoclick.commons.DURATION_SWIPE_DEFAULT
import com.fendetra.autoclick.commons.HOUR_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.INTERVAL_DEFAULT
import com.fendetra.autoclick.commons.MENU_SIZE_INDEX_DEFAULT
import com.fendetra.autoclick.commons.MINUTE_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.NUMBER_CIRCLE_DEFAULT
import com.fendetra.autoclick.commons.RUN_TO_INFINITY_INDEX
import com.fendetra.autoclick.commons.SECOND_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.TARGET_SIZE_INDEX_DEFAULT

class SettingsActivity : BaseBackActivity() {
    /**
     * MAX, MIN and STEP give both sliders a max of (2 - 0) / 1 = 2, so progress can only be 0, 1
     * or 2. These are the three cases handled in onUpdateTargetUI and onUpdateMenuUI; widening the
     * range without adding branches would leave some positions with no preview.
     */
    var MAX = 2
    var MIN = 0
    var STEP = 1

    /**
     * Assigned at the start of onCreate, before any listener that reads or writes through it is
     * attached.
     */
    lateinit var sharedPreference: SharedPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar!!.setTitle(resources.getString(R.string.settings))
        sharedPreference = SharedPreference(this)

        // Inflated without a parent so that the layout params come from param when the view is
        // added below. This single instance is restyled by the slider listener and by reset.
        val widget_layout_view = LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        val param = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        param.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The max is set before the stored index is applied, and setProgress clamps to that max,
        // so a stored value above 2 shows as 2.
        findViewById<SeekBar>(R.id.seekBarTargetSize).max = (MAX - MIN) / STEP
        findViewById<SeekBar>(R.id.seekBarTargetSize).setProgress(
            sharedPreference.getValueInt("MULTIPLE_MODE_TARGET_SIZE_INDEX", TARGET_SIZE_INDEX_DEFAULT)
        )
        findViewById<RelativeLayout>(R.id.relTargetParent).addView(widget_layout_view, param)
        // Posting the first styling defers it until the preview has been attached to
        // relTargetParent. Later redraws from the listener and reset call onUpdateTargetUI
        // directly.
        widget_layout_view.post {
            onUpdateTargetUI(widget_layout_view, findViewById<SeekBar>(R.id.seekBarTargetSize).getProgress())
        }
        // On NameNotFoundException the stack trace is only printed, and tvVersion keeps the text
        // from the layout.
        try {
            val info: PackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0)
            val version = info.versionName
            findViewById<TextView>(R.id.tvVersion).text = resources.getString(R.string.app_name) + " v" + version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        findViewById<SeekBar>(R.id.seekBarTargetSize).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The fromUser check keeps programmatic setProgress calls, such as the ones in reset,
            // from saving or redrawing here.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Logs every progress change, programmatic ones included, before the fromUser
                // check.
                Log.d("devtag", progress.toString())
                if (fromUser) {
                    sharedPreference.save("MULTIPLE_MODE_TARGET_SIZE_INDEX", progress)
                    onUpdateTargetUI(widget_layout_view, progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        val menuLargeView = LayoutInflater.from(this).inflate(
            R.layout.menu_in_settings_large_layout, null
        ) as LinearLayout
        val menuMediumView = LayoutInflater.from(this).inflate(
            R.layout.menu_in_settings_medium_layout, null
        ) as LinearLayout
        val menuSmallView = LayoutInflater.from(this).inflate(
            R.layout.menu_in_settings_small_layout, null
        ) as LinearLayout
        val menuViewParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        menuViewParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        findViewById<SeekBar>(R.id.seekBarMenuSize).max = (MAX - MIN) / STEP
        findViewById<SeekBar>(R.id.seekBarMenuSize).setProgress(
            sharedPreference.getValueInt("MULTIPLE_MODE_MENU_SIZE_INDEX", MENU_SIZE_INDEX_DEFAULT)
        )
        // The first menu preview is added without clearing relMenuParent, so this relies on that
        // container starting empty.
        onUpdateMenuUI(
            menuSmallView, menuMediumView, menuLargeView, menuViewParams,
            findViewById<SeekBar>(R.id.seekBarMenuSize).progress
        )
        findViewById<SeekBar>(R.id.seekBarMenuSize).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    sharedPreference.save("MULTIPLE_MODE_MENU_SIZE_INDEX", progress)
                    // Clearing first is required because each inflated menu view is reused: adding
                    // a view that still has a parent throws IllegalStateException, and without the
                    // clear the previews would also stack.
                    findViewById<RelativeLayout>(R.id.relMenuParent).removeAllViews()
                    onUpdateMenuUI(menuSmallView, menuMediumView, menuLargeView, menuViewParams, progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Defaults when a key is missing: home and target-controller buttons hidden (false), the
        // other four shown (true). The reset handler writes and re-reads the same defaults, so the
        // two places must change together.
        findViewById<CheckBox>(R.id.cbShowHomeButton).let {
            it.isChecked = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_HOME_BUTTON_IN_MENU", false)
        }
        findViewById<CheckBox>(R.id.cbShowDragButton).let {
            it.isChecked = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_DRAG_BUTTON_IN_MENU", true)
        }
        findViewById<CheckBox>(R.id.cbShowSettingsButton).let {
            it.isChecked = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_SETTINGS_BUTTON_IN_MENU", true)
        }
        findViewById<CheckBox>(R.id.cbShowTargetControllerButton).let {
            it.isChecked = sharedPreference.getValueBoolean("MULTIPLE_SHOW_VISION_BUTTON_IN_MENU", false)
        }
        findViewById<CheckBox>(R.id.cbShowDeleteButton).let {
            it.isChecked = sharedPreference.getValueBoolean("MULTIPLE_SHOW_DELETE_BUTTON_IN_MENU", true)
        }
        findViewById<CheckBox>(R.id.cbShowExitButton).let {
            it.isChecked = sharedPreference.getValueBoolean("MULTIPLE_SHOW_EXIT_BUTTON_IN_MENU", true)
        }
        // Only changes made by the user's touch are saved
        findViewById<CheckBox>(R.id.cbShowHomeButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) sharedPreference.save("MULTIPLE_MODE_SHOW_HOME_BUTTON_IN_MENU", isChecked)
        }
        findViewById<CheckBox>(R.id.cbShowDragButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) sharedPreference.save("MULTIPLE_MODE_SHOW_DRAG_BUTTON_IN_MENU", isChecked)
        }
        findViewById<CheckBox>(R.id.cbShowSettingsButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) sharedPreference.save("MULTIPLE_MODE_SHOW_SETTINGS_BUTTON_IN_MENU", isChecked)
        }
        findViewById<CheckBox>(R.id.cbShowTargetControllerButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) sharedPreference.save("MULTIPLE_SHOW_VISION_BUTTON_IN_MENU", isChecked)
        }
        findViewById<CheckBox>(R.id.cbShowDeleteButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) sharedPreference.save("MULTIPLE_SHOW_DELETE_BUTTON_IN_MENU", isChecked)
        }
        findViewById<CheckBox>(R.id.cbShowExitButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) sharedPreference.save("MULTIPLE_SHOW_EXIT_BUTTON_IN_MENU", isChecked)
        }
        // Reset asks for confirmation first; nothing is written unless the positive button is
        // pressed.
        findViewById<Button>(R.id.btnResetAllSettings).setOnClickListener {
            var builder = AlertDialog.Builder(this)
            builder.setTitle(resources.getString(R.string.confirm))
            builder.setMessage(resources.getString(R.string.do_you_want_to_reset_all_settings))
            // Besides the keys on this screen, this restores interval, interval unit (0), swipe
            // duration, stop condition, ordering, hiding targets, circle count and the hour,
            // minute and second limits.
            builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                sharedPreference.save("MULTIPLE_MODE_INTERVAL_VALUE", INTERVAL_DEFAULT)
                sharedPreference.save("MULTIPLE_MODE_INTERVAL_UNIT", 0)
                sharedPreference.save("MULTIPLE_MODE_SWIPE_DURATION", DURATION_SWIPE_DEFAULT)
                sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX)
                sharedPreference.save("MULTIPLE_MODE_ACCORDING_TO_THE_ORDER_NUMBER", true)
                sharedPreference.save("MULTIPLE_HIDE_TARGETED_VIEWS_WHILE_AUTO_CLICKING", false)
                sharedPreference.save("MULTIPLE_MODE_NUMBER_CIRCLE", NUMBER_CIRCLE_DEFAULT)
                sharedPreference.save("MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT)
                sharedPreference.save("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
                sharedPreference.save("MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT)

                sharedPreference.save("MULTIPLE_MODE_TARGET_SIZE_INDEX", TARGET_SIZE_INDEX_DEFAULT)
                sharedPreference.save("MULTIPLE_MODE_MENU_SIZE_INDEX", MENU_SIZE_INDEX_DEFAULT)

                sharedPreference.save("MULTIPLE_MODE_SHOW_HOME_BUTTON_IN_MENU", false)
                sharedPreference.save("MULTIPLE_MODE_SHOW_DRAG_BUTTON_IN_MENU", true)
                sharedPreference.save("MULTIPLE_MODE_SHOW_SETTINGS_BUTTON_IN_MENU", true)

                sharedPreference.save("MULTIPLE_SHOW_VISION_BUTTON_IN_MENU", false)
                sharedPreference.save("MULTIPLE_SHOW_DELETE_BUTTON_IN_MENU", true)
                sharedPreference.save("MULTIPLE_SHOW_EXIT_BUTTON_IN_MENU", true)

                // These setProgress and isChecked calls only refresh the controls; the listeners
                // ignore them because they are not from touch, so the previews are redrawn here.
                findViewById<SeekBar>(R.id.seekBarTargetSize).setProgress(
                    sharedPreference.getValueInt("MULTIPLE_MODE_TARGET_SIZE_INDEX", TARGET_SIZE_INDEX_DEFAULT)
                )
                findViewById<SeekBar>(R.id.seekBarMenuSize).setProgress(
                    sharedPreference.getValueInt("MULTIPLE_MODE_MENU_SIZE_INDEX", MENU_SIZE_INDEX_DEFAULT)
                )
                // Explicit redraw, because the setProgress above does not reach onUpdateTargetUI
                // through the fromUser-gated listener.
                onUpdateTargetUI(widget_layout_view, findViewById<SeekBar>(R.id.seekBarTargetSize).progress)
                // Clear before adding, for the same single-parent reason as in the menu slider
                // listener.
                findViewById<RelativeLayout>(R.id.relMenuParent).removeAllViews()
                onUpdateMenuUI(menuSmallView, menuMediumView, menuLargeView, menuViewParams, findViewById<SeekBar>(R.id.seekBarMenuSize).progress)
                // Each checkbox reads back the value just saved, using the same fallback defaults
                // as the initial load.
                findViewById<CheckBox>(R.id.cbShowHomeButton).isChecked = sharedPreference.getValueBoolean(
                    "MULTIPLE_MODE_SHOW_HOME_BUTTON_IN_MENU", false
                )
                findViewById<CheckBox>(R.id.cbShowDragButton).isChecked = sharedPreference.getValueBoolean(
                    "MULTIPLE_MODE_SHOW_DRAG_BUTTON_IN_MENU", true
                )
                findViewById<CheckBox>(R.id.cbShowSettingsButton).isChecked = sharedPreference.getValueBoolean(
                    "MULTIPLE_MODE_SHOW_SETTINGS_BUTTON_IN_MENU", true
                )
                findViewById<CheckBox>(R.id.cbShowTargetControllerButton).isChecked = sharedPreference.getValueBoolean(
                    "MULTIPLE_SHOW_VISION_BUTTON_IN_MENU", false
                )
                findViewById<CheckBox>(R.id.cbShowDeleteButton).isChecked = sharedPreference.getValueBoolean(
                    "MULTIPLE_SHOW_DELETE_BUTTON_IN_MENU", true
                )
                findViewById<CheckBox>(R.id.cbShowExitButton).isChecked = sharedPreference.getValueBoolean(
                    "MULTIPLE_SHOW_EXIT_BUTTON_IN_MENU", true
                )

                // Sent only after every save above, so components receiving
                // RESET_ALL_SETTINGS_ACTION in this process read the new values.
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(RESET_ALL_SETTINGS_ACTION))
                Toast.makeText(
                    applicationContext, resources.getString(R.string.finish_resetting_all_your_settings),
                    Toast.LENGTH_LONG
                ).show()
            }
            // The negative button does nothing beyond dismissing the dialog, leaving all settings
            // unchanged.
            builder.setNegativeButton(android.R.string.no) { dialog, which -> }
            builder.show()
        }
        findViewById<Button>(R.id.btnLanguage).setOnClickListener {
            startActivity(Intent(this, LanguagesActivity::class.java))
        }
        // This flag is only read in this code, never written. When it is true the home-button row
        // is hidden, but its checkbox and saved value are still loaded and reset as usual.
        if (sharedPreference.getValueBoolean("MULTIPLE_MODE_NOT_SUPPORT_OPEN_HOME_FEATURE", false)) {
            (findViewById<LinearLayout>(R.id.linHomeItem)).setVisibility(View.GONE)
        }
    }

    /**
     * Adds exactly one menu preview to relMenuParent: 0 small, 1 medium, 2 large; any other
     * progress adds nothing. It never removes views, so callers must clear relMenuParent first or
     * the add fails on a reused view.
     */
    fun onUpdateMenuUI(
        menuSmallView: LinearLayout, menuMediumView: LinearLayout,
        menuLargeView: LinearLayout, menuViewParams: RelativeLayout.LayoutParams, progress: Int
    ) {
        if (progress == 0) {
            findViewById<RelativeLayout>(R.id.relMenuParent).addView(menuSmallView, menuViewParams)
        } else if (progress == 1) {
            findViewById<RelativeLayout>(R.id.relMenuParent).addView(menuMediumView, menuViewParams)
        } else if (progress == 2) {
            findViewById<RelativeLayout>(R.id.relMenuParent).addView(menuLargeView, menuViewParams)
        }
    }

    /**
     * Sets the background and text size for size index 0, 1 or 2; other values leave the view
     * unchanged. The view must be a TextView or the cast throws. The size is a pixel dimension
     * divided by the clamped font scale, which offsets the font scale that sp-based setTextSize
     * applies; for example, a 30 px dimension at font scale 1.5 is passed as 20.
     */
    fun onUpdateTargetUI(widget_layout_view: View, progress: Int) {
        if (progress == 0) {
            widget_layout_view.setBackgroundResource(R.drawable.ic_click_small)
            (widget_layout_view as TextView).textSize = resources.getDimension(R.dimen.widget_very_small_text_size) / getFontScale()
        } else if (progress == 1) {
            widget_layout_view.setBackgroundResource(R.drawable.ic_click_medium)
            (widget_layout_view as TextView).textSize = resources.getDimension(R.dimen.widget_small_text_size) / getFontScale()
        } else if (progress == 2) {
            widget_layout_view.setBackgroundResource(R.drawable.ic_click_large)
            (widget_layout_view as TextView).textSize = resources.getDimension(R.dimen.widget_normal_text_size) / getFontScale()
        }
    }

    /**
     * Clamps the system font scale to the range 0.2 to 2.0: 3.0 becomes 2.0 and 0.1 becomes 0.2.
     * Because the result is never below 0.2, dividing by it in onUpdateTargetUI cannot divide by
     * zero or inflate the text past five times its dimension.
     */
    private fun getFontScale(): Float {
        var fontScale = resources.configuration.fontScale
        if (fontScale < 0.2) {
            fontScale = 0.2f
        } else if (fontScale > 2.0f) {
            fontScale = 2.0f
        }
        return fontScale
    }
}

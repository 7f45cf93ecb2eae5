/*
 * Runs the main screen of an auto-clicker. It checks the overlay and accessibility permissions,
 * edits the multiple-mode click settings and starts the floating click service. Each settings
 * control writes into SharedPreference as soon as the user changes it. onUpdateUI reads the same
 * keys back into the controls, both in onCreate and whenever a reset-all-settings local broadcast
 * arrives. The start button passes both permission checks and then either plays a rewarded video
 * first or calls onStartService directly, depending on SpUtil.getAd. onStartService makes sure the
 * accessibility service instance exists before it starts WidgetClickService and finishes this
 * activity.
 */
package com.fendetra.autoclick

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.fendetra.autoclick.activities.AboutActivity
import com.fendetra.autoclick.activities.BaseActivity
import com.fendetra.autoclick.activities.HelpActivity
import com.fendetra.autoclick.activities.PrivacyPolicyActivity
import com.fendetra.autoclick.activities.SavedConfigsActivity
import com.fendetra.autoclick.activities.SettingsActivity
import com.fendetra.autoclick.activities.TroubleShootingActivity
import com.fendetra.autoclick.activities.WebActivity
import com.fendetra.autoclick.commons.AppRate
import com.fendetra.autoclick.commons.RESET_ALL_SETTINGS_ACTION
import com.fendetra.autoclick.commons.SharedPreference
import com.fendetra.autoclick.commons.Utils
import com.fendetra.autoclick.commons.logd
import com.fendetra.autoclick.commons.DURATION_SWIPE_DEFAULT
import com.fendetra.autoclick.commons.HOUR_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.INTERVAL_DEFAULT
import com.fendetra.autoclick.commons.LIMIT_CYCLE_INDEX
import com.fendetra.autoclick.commons.LIMIT_TIME_INDEX
import com.fendetra.autoclick.commons.MINUTE_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.NUMBER_CIRCLE_DEFAULT
import com.fendetra.autoclick.commons.RUN_TO_INFINITY_INDEX
import com.fendetra.autoclick.commons.SECOND_LIMIT_DEFAULT
import com.fendetra.autoclick.config.TTAdManagerHolder
import com.fendetra.autoclick.config.TToast
import com.fendetra.autoclick.listeners.OnRateDialogActionListener
import com.melrino.tools.autoclickerfree.service.AutoClickService
import com.melrino.tools.autoclickerfree.service.getAutoClickService
import com.melrino.tools.autoclickerfree.service.isMainActivityOpen
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * Also acts as the OnRateDialogActionListener, whose onExit stops the click service started from
 * here and closes the screen.
 */
class MainActivity : BaseActivity(), OnRateDialogActionListener {


    /**
     * Request code used by askPermission for the overlay settings screen; onActivityResult only
     * acts on 3434, so coming back from that screen triggers nothing on its own.
     */
    private val PERMISSION_CODE = 110

    /**
     * Set by the first back press and cleared by a runnable posted 2000 ms later; a second press
     * while it is true finishes the activity.
     */
    var doubleBackToExitPressedOnce = false

    /**
     * Stays null until onStartService reaches its start step; onExit stops the service only when
     * this has been set.
     */
    var serviceIntent: Intent? = null

    /**
     * Holds all the click settings edited on this screen; the keys written by the listeners are
     * the same keys onUpdateUI reads back.
     */
    private lateinit var sharedPreference: SharedPreference

    lateinit var tvAddDev: TextView

    lateinit var tvSettings: TextView

    lateinit var tvAddScene: TextView

    /**
     * The private "data" preferences file, read here only for the privacy-consent flag and kept
     * apart from the SharedPreference wrapper that stores the click settings.
     */
    lateinit var sharepre:SharedPreferences

    /**
     * Initialized only when consent has not yet been stored, so onPopUpDialogClickListener, which
     * dismisses it, can only be reached through this dialog.
     */
    lateinit var privacyPopupDialog:PrivacyPopupDialog

    /**
     * Wires up every control and then loads the stored values into them. onUpdateUI runs before
     * the text watchers are attached, so on first load its setText calls do not go through the
     * validation and saving code.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Lets the layout draw behind a translucent status bar.
        QMUIStatusBarHelper.translucent(this)

        tvSettings  = findViewById(R.id.tvSettings)
        tvSettings.setOnClickListener {
           val intent =Intent();
            intent.setClass(this@MainActivity,
                com.fendetra.autoclick.activities.MoreActivity::class.java)
            startActivity(intent)
        }

        tvAddDev = findViewById(R.id.tvAddDev)
        // Opens the accessibility settings only when checkAccess finds this app's service is not
        // enabled; otherwise only a short toast is shown.
        tvAddDev.setOnClickListener{
            if(!checkAccess()){
                // First tries a vendor-specific action that lists installed accessibility
                // services, then falls back to the standard ACTION_ACCESSIBILITY_SETTINGS screen;
                // the toast appears when neither action resolves to an activity.
                var intent: Intent = Intent("com.samsung.accessibility.installed_service")
                if (intent.resolveActivity(packageManager) == null) {
                    intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    if (intent.resolveActivity(packageManager) == null) {
                        Toast.makeText(
                            this@MainActivity,
                            R.string.missing_accessibility_settings_message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                startActivity(intent)
            } else{
                Toast.makeText(this@MainActivity,"无障碍服务已经打开，如果还不能点击，请强杀APP，重新打开！",Toast.LENGTH_SHORT).show()
            }
        }

        // Opens the overlay-permission screen through askPermission when the permission is
        // missing; otherwise only a confirming toast is shown.
        tvAddScene = findViewById(R.id.tvAddScene)
        tvAddScene.setOnClickListener{
            // Overlay permission is checked through Settings.canDrawOverlays only on API 23 and
            // up. Below that the permission is taken as already granted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                askPermission()
                Toast.makeText(applicationContext, this.resources.getString(R.string.you_need_system_alert_window_permission), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@MainActivity,"悬浮窗权限已经打开！",Toast.LENGTH_SHORT).show()

            }
        }


        // The ad manager is fetched whether or not ads are on, because mTTAdNative is created from
        // it and loadAd needs that instance. The SDK's permission request runs only when
        // SpUtil.getAd returns true.
        val manager: TTAdManager = TTAdManagerHolder.get()
        if (SpUtil.getAd(this@MainActivity)) {
            TTAdManagerHolder.get().requestPermissionIfNecessary(this@MainActivity)
        }


        //step1:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = manager.createAdNative(getApplicationContext())

        // The consent popup comes back on every launch until "isAllowed" is stored as true in the
        // "data" file; onPopUpDialogClickListener writes that flag.
        sharepre = getSharedPreferences("data", MODE_PRIVATE);
        val isAllowed = sharepre.getBoolean("isAllowed",false)
        if(!isAllowed){
            privacyPopupDialog = PrivacyPopupDialog(this,onPopUpDialogClickListener,this)
            privacyPopupDialog.show()
        }


        // Keeps the screen from sleeping while this activity is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sharedPreference = SharedPreference(this)
        // Each startup helper has its own try block. A failure in the rating prompt therefore does
        // not skip the daily ad-counter cleanup, and neither failure stops the rest of onCreate.
        try {
            AppRate.app_launched(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            sharedPreference.onRemoveYesterdayNumberClickAdsKey()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Registered here and unregistered in onDestroy; each local RESET_ALL_SETTINGS_ACTION
        // broadcast reloads every control from storage.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            resetAllSettingsBroadcastReceiver,
            IntentFilter(RESET_ALL_SETTINGS_ACTION)
        )
        onUpdateUI()

        // Opens the tutorial video in WebActivity, passing its address and title as the EXTRA_URL
        // and EXTRA_TITLE extras.
        findViewById<Button>(R.id.btnVideo).setOnClickListener {
            val b = Bundle()
            b.putString("EXTRA_URL", "http://tutorial.example/video/003.mp4")
            b.putString("EXTRA_TITLE", "视频教程")
            val i = Intent()
            i.putExtras(b)
            i.setClass(this@MainActivity, WebActivity::class.java)
            startActivity(i)
        }

        // The checks run in a fixed order: overlay permission first, then the accessibility
        // service, and the start branch is reached only when both pass. With ads on, the service
        // starts from the ad callbacks (a completed video or a load error) instead of here.
        // Without ads it starts at once.
        findViewById<Button>(R.id.btnStart).setOnClickListener {
            Log.e("======================","观看视频广告！")
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                askPermission()
                Toast.makeText(applicationContext, this.resources.getString(R.string.you_need_system_alert_window_permission), Toast.LENGTH_LONG).show()

            } else if(!checkAccess()) {
                // Same settings lookup as the accessibility button, preceded by a toast saying the
                // service is needed.
                Toast.makeText(applicationContext,"您需要打开无障碍服务才能辅助你点击！",Toast.LENGTH_LONG).show()
                var intent: Intent = Intent("com.samsung.accessibility.installed_service")
                if (intent.resolveActivity(packageManager) == null) {
                    intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    if (intent.resolveActivity(packageManager) == null) {
                        Toast.makeText(this@MainActivity, R.string.missing_accessibility_settings_message, Toast.LENGTH_LONG).show()
                    }
                }
                startActivity(intent)

            } else {
                // SpUtil.getAd decides whether a rewarded video must be watched before starting;
                // the same flag decided in onCreate whether the ad SDK requested its permissions.
                if (SpUtil.getAd(this@MainActivity)) {
                    Toast.makeText(this@MainActivity,"观看完视频广告就可以使用啦！",Toast.LENGTH_SHORT).show()
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID")
                } else {
                    // Clears MULTIPLE_CONFIG_NAME_START_NOW before starting, as every start path
                    // from this button does, so no value left under that key remains when
                    // onStartService runs.
                    sharedPreference.removeValue("MULTIPLE_CONFIG_NAME_START_NOW")
                    onStartService()
                }
            }
        }

        // Saves the click interval as the user types. The minimum depends on the stored interval
        // unit: 10 for unit 0 and 1 for any other unit.
        findViewById<EditText>(R.id.edtIntervalValue).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Invalid input never overwrites the stored value. Empty text, non-digits, digit
            // strings beyond Int range and values below the minimum are skipped; below-minimum
            // values also get an inline error.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (findViewById<EditText>(R.id.edtIntervalValue).text == null) {
                    return
                }

                if (findViewById<EditText>(R.id.edtIntervalValue).text.toString().trim()
                        .toString() == ""
                ) {
                    return
                }

                val digit =
                    findViewById<EditText>(R.id.edtIntervalValue).text.toString().trim()

                if (!TextUtils.isDigitsOnly(digit)) {
                    return
                }

                val intInput = digit.toIntOrNull() ?: return

                // The unit is read from storage rather than from the spinner; the spinner listener
                // saves it on every selection. Example: with unit 0, typing 5 shows the error and
                // keeps the old value, while 15 is saved at once.
                val intervalUnit =
                    sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_UNIT", 0)

                if (intervalUnit == 0) {
                    if (intInput < 10) {
                        findViewById<EditText>(R.id.edtIntervalValue).error =
                            resources.getString(
                                R.string.msg_should_be_bigger_than_or_equal_to
                            ) + " 10"
                    } else {
                        sharedPreference.save(
                            "MULTIPLE_MODE_INTERVAL_VALUE",
                            intInput
                        )
                    }

                } else {
                    if (intInput < 1) {
                        findViewById<EditText>(R.id.edtIntervalValue).error =
                            resources.getString(
                                R.string.msg_should_be_bigger_than_or_equal_to
                            ) + " 1"
                    } else {
                        sharedPreference.save(
                            "MULTIPLE_MODE_INTERVAL_VALUE",
                            intInput
                        )
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        // Same filtering as the interval field, but with a fixed minimum of 300 for the swipe
        // duration. For example, 250 shows the error and leaves MULTIPLE_MODE_SWIPE_DURATION
        // unchanged, while 300 or more is saved.
        findViewById<EditText>(R.id.edtSwipeIntervalValue).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


                if (findViewById<EditText>(R.id.edtSwipeIntervalValue).text == null) {
                    return
                }

                if (findViewById<EditText>(R.id.edtSwipeIntervalValue).text.toString().trim()
                        .toString() == ""
                ) {
                    return
                }

                val digit =
                    findViewById<EditText>(R.id.edtSwipeIntervalValue).text.toString().trim()

                // isDigitsOnly rejects a minus sign or a decimal point, so negative or fractional
                // entries are ignored and no error is shown.
                if (!TextUtils.isDigitsOnly(digit)) {
                    return
                }

                // toIntOrNull returns null for digit strings too long for an Int, such as eleven
                // nines, so such input is dropped instead of throwing.
                val intInput = digit.toIntOrNull() ?: return


                if (intInput < 300) {
                    findViewById<EditText>(R.id.edtSwipeIntervalValue).error =
                        resources.getString(
                            R.string.msg_should_be_bigger_than_or_equal_to
                        ) + " 300"
                } else {
                    sharedPreference.save(
                        "MULTIPLE_MODE_SWIPE_DURATION",
                        intInput
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })


        // Saves the number of cycles under MULTIPLE_MODE_NUMBER_CIRCLE. Any whole number of 1 or
        // more is kept; 0, or 000, which parses to 0, shows the error instead.
        findViewById<EditText>(R.id.edtNumberCycle).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if (findViewById<EditText>(R.id.edtNumberCycle).text == null) {
                    return
                }

                // An emptied field returns early, so the stored count keeps its last valid value
                // while the box is blank.
                if (findViewById<EditText>(R.id.edtNumberCycle).text.toString().trim()
                        .toString() == ""
                ) {

                    return
                }

                val digit =
                    findViewById<EditText>(R.id.edtNumberCycle).text.toString().trim()

                if (!TextUtils.isDigitsOnly(digit)) {
                    return
                }

                val intInput = digit.toIntOrNull() ?: return


                if (intInput < 1) {
                    findViewById<EditText>(R.id.edtNumberCycle).error =
                        resources.getString(
                            R.string.msg_should_be_bigger_than_or_equal_to
                        ) + " 1"

                } else {
                    sharedPreference.save(
                        "MULTIPLE_MODE_NUMBER_CIRCLE",
                        intInput
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        // On every selection the unit is saved first, and then the current interval text is
        // checked again against that unit's minimum.
        val spinner = findViewById<Spinner>(R.id.spinnerIntervalUnit)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, unit: Int, p3: Long) {

                sharedPreference.save("MULTIPLE_MODE_INTERVAL_UNIT", unit)


                if (findViewById<EditText>(R.id.edtIntervalValue).text == null) {
                    return
                }

                if (findViewById<EditText>(R.id.edtIntervalValue).text.toString().trim()
                        .toString() == ""
                ) {
                    return
                }

                val digit =
                    findViewById<EditText>(R.id.edtIntervalValue).text.toString().trim()

                if (!TextUtils.isDigitsOnly(digit)) {
                    return
                }

                val intInput = digit.toIntOrNull() ?: return
                val intervalUnit = unit

                // For unit 0 the check uses the stored interval, not the typed one. If the stored
                // value is below 10, the field is set to 10, which runs the text watcher and saves
                // 10 under the unit just saved. Example: stored 5 with unit 1, switch to unit 0,
                // and the field and storage both become 10.
                if (intervalUnit == 0) {
                    val intIntervalValue = sharedPreference.getValueInt(
                        "MULTIPLE_MODE_INTERVAL_VALUE",
                        INTERVAL_DEFAULT
                    )
                    if (intIntervalValue < 10) {
                        findViewById<EditText>(R.id.edtIntervalValue).setText(10.toString())
                        // Puts the cursor after the inserted "10" so further typing appends to it.
                        findViewById<EditText>(R.id.edtIntervalValue).setSelection(
                            10.toString().length
                        )
                    }
                } else {
                    // For any other unit, a typed value of 1 or more clears any error left by the
                    // stricter unit-0 check and is saved.
                    if (intInput >= 1) {
                        findViewById<EditText>(R.id.edtIntervalValue).error = null
                        sharedPreference.save(
                            "MULTIPLE_MODE_INTERVAL_VALUE",
                            intInput
                        )
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        // The three radio buttons are coordinated by hand. The isPressed check limits each handler
        // to user touches, so the isChecked changes made here and in onUpdateUI do not re-enter
        // the handler or save anything. Each press unchecks the other two and stores its
        // stop-condition index.
        findViewById<RadioButton>(R.id.rd1).setOnCheckedChangeListener { compoundButton, isCheck ->
            if (compoundButton.isPressed) {
                findViewById<RadioButton>(R.id.rd2).isChecked = false
                findViewById<RadioButton>(R.id.rd3).isChecked = false
                sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX)
            }
        }

        findViewById<RadioButton>(R.id.rd2).setOnCheckedChangeListener { compoundButton, isCheck ->
            if (compoundButton.isPressed) {
                findViewById<RadioButton>(R.id.rd1).isChecked = false
                findViewById<RadioButton>(R.id.rd3).isChecked = false
                sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", LIMIT_TIME_INDEX)
            }
        }

        findViewById<RadioButton>(R.id.rd3).setOnCheckedChangeListener { compoundButton, isCheck ->
            if (compoundButton.isPressed) {
                findViewById<RadioButton>(R.id.rd1).isChecked = false
                findViewById<RadioButton>(R.id.rd2).isChecked = false
                sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", LIMIT_CYCLE_INDEX)
            }
        }

        // There is no isPressed guard here. When onUpdateUI changes the checkbox state, this
        // listener writes back the value that was just read, which leaves storage unchanged.
        findViewById<AppCompatCheckBox>(R.id.cbShowOrderNumber)
            .setOnCheckedChangeListener { compoundButton, isCheck ->
                sharedPreference.save(
                    "MULTIPLE_MODE_ACCORDING_TO_THE_ORDER_NUMBER",
                    isCheck
                )
            }

        findViewById<AppCompatCheckBox>(R.id.cbHideTargetedViews)
            .setOnCheckedChangeListener { compoundButton, isCheck ->
                sharedPreference.save(
                    "MULTIPLE_HIDE_TARGETED_VIEWS_WHILE_AUTO_CLICKING",
                    isCheck
                )
            }

        // Opens a picker dialog for the run-time limit: hours range from 0 to 23, minutes and
        // seconds from 0 to 59, and all start from the stored limits. The local hours, minutes and
        // seconds vars are shared by the picker listeners and the save button.
        findViewById<TextView>(R.id.tvLimitTime).setOnClickListener {

            val dialog: androidx.appcompat.app.AlertDialog.Builder =
                androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)

            val view =
                LayoutInflater.from(this@MainActivity).inflate(R.layout.timer_picker_dialog, null, false)

            dialog.setView(view)

            view.findViewById<NumberPicker>(R.id.secondsPicker).maxValue = 59
            view.findViewById<NumberPicker>(R.id.secondsPicker).minValue = 0
            view.findViewById<NumberPicker>(R.id.minutesPicker).maxValue = 59
            view.findViewById<NumberPicker>(R.id.minutesPicker).minValue = 0
            view.findViewById<NumberPicker>(R.id.hoursPicker).maxValue = 23
            view.findViewById<NumberPicker>(R.id.hoursPicker).minValue = 0

            var hours = sharedPreference.getValueInt("MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT)
            var minutes =
                sharedPreference.getValueInt("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
            var seconds =
                sharedPreference.getValueInt("MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT)
            // %02d pads each part to two digits; for example, 1 hour, 5 minutes and 0 seconds
            // shows as "01h 05m 00s".
            val h = String.format("%02d", hours)
            val m = String.format("%02d", minutes)
            val s = String.format("%02d", seconds)
            view.findViewById<TextView>(R.id.tvTimeDisplay).text = "${h}h ${m}m ${s}s"

            view.findViewById<NumberPicker>(R.id.hoursPicker).value = sharedPreference.getValueInt(
                "MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT
            )
            view.findViewById<NumberPicker>(R.id.minutesPicker).value =
                sharedPreference.getValueInt("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
            view.findViewById<NumberPicker>(R.id.secondsPicker).value = sharedPreference.getValueInt(
                "MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT
            )

            // A null formatter makes each picker show its plain numbers.
            view.findViewById<NumberPicker>(R.id.hoursPicker).setFormatter(null)
            view.findViewById<NumberPicker>(R.id.minutesPicker).setFormatter(null)
            view.findViewById<NumberPicker>(R.id.secondsPicker).setFormatter(null)

            // Each picker listener updates only its own var and then redraws the preview from all
            // three, so the label shows the combined time before it is saved.
            view.findViewById<NumberPicker>(R.id.hoursPicker).setOnValueChangedListener { picker, oldVal, newVal ->
                hours = newVal
                run {
                    val h = String.format("%02d", hours)
                    val m = String.format("%02d", minutes)
                    val s = String.format("%02d", seconds)
                    view.findViewById<TextView>(R.id.tvTimeDisplay).text = "${h}h ${m}m ${s}s"
                }
            }

            view.findViewById<NumberPicker>(R.id.minutesPicker).setOnValueChangedListener { picker, oldVal, newVal ->
                minutes = newVal
                run {
                    val h = String.format("%02d", hours)
                    val m = String.format("%02d", minutes)
                    val s = String.format("%02d", seconds)
                    view.findViewById<TextView>(R.id.tvTimeDisplay).text = "${h}h ${m}m ${s}s"
                }
            }

            view.findViewById<NumberPicker>(R.id.secondsPicker).setOnValueChangedListener { picker, oldVal, newVal ->
                seconds = newVal
                run {
                    val h = String.format("%02d", hours)
                    val m = String.format("%02d", minutes)
                    val s = String.format("%02d", seconds)
                    view.findViewById<TextView>(R.id.tvTimeDisplay).text = "${h}h ${m}m ${s}s"
                }
            }

            // Rejects a total under 10 seconds. The check fails only when hours and minutes are
            // both 0 and seconds are below 10: 0h 0m 9s is refused with a toast, 0h 1m 0s passes.
            // The dialog closes in both cases, so a refused value is thrown away.
            dialog.setPositiveButton(R.string.save) { di, _ ->
                if (seconds < 10 && minutes < 1 && hours < 1) {
                    Toast.makeText(
                        applicationContext,
                        this.resources.getString(R.string.msg_should_be_bigger_than_or_equal_to) + " 10s",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    sharedPreference.save("MULTIPLE_MODE_HOUR_LIMIT", hours)
                    sharedPreference.save("MULTIPLE_MODE_MINUTE_LIMIT", minutes)
                    sharedPreference.save("MULTIPLE_MODE_SECOND_LIMIT", seconds)
                    findViewById<TextView>(R.id.tvLimitTime).text =
                        view.findViewById<TextView>(R.id.tvTimeDisplay).text.toString()
                }
                di.dismiss()
            }

            // Cancel saves nothing; the vars belong to this one click, so the next opening starts
            // again from the stored values.
            dialog.setNegativeButton(R.string.cancel) { _, _ -> }

            dialog.show()
        }

        // On Done the field only loses focus; returning false lets the editor's default Done
        // handling still run.
        findViewById<EditText>(R.id.edtSwipeIntervalValue).setOnEditorActionListener { v, actionId,
                                                                                       event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<EditText>(R.id.edtSwipeIntervalValue).clearFocus()
                false
            } else false
        }

        findViewById<EditText>(R.id.edtIntervalValue).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<EditText>(R.id.edtIntervalValue).clearFocus()
                false
            } else false
        }

        findViewById<EditText>(R.id.edtNumberCycle).setOnEditorActionListener { v, actionId,
                                                                                event ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<EditText>(R.id.edtNumberCycle).clearFocus()
                false
            } else false
        }
    }

    /**
     * Reloads the controls when settings are reset elsewhere. By then the text watchers are
     * attached, so the reloaded numbers pass through their checks and are saved again.
     */
    private val resetAllSettingsBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onUpdateUI()
        }
    }

    /**
     * Fills every control from SharedPreference and uses the shared *_DEFAULT constants when a key
     * is missing. The interval unit falls back to 0, show-order to true and hide-targeted-views to
     * false.
     */
    fun onUpdateUI() {
        findViewById<EditText>(R.id.edtIntervalValue).setText(
            sharedPreference.getValueInt(
                "MULTIPLE_MODE_INTERVAL_VALUE",
                INTERVAL_DEFAULT
            )
                .toString()
        )

        findViewById<Spinner>(R.id.spinnerIntervalUnit).setSelection(
            sharedPreference.getValueInt(
                "MULTIPLE_MODE_INTERVAL_UNIT",
                0
            )
        )

        findViewById<EditText>(R.id.edtSwipeIntervalValue).setText(
            sharedPreference.getValueInt(
                "MULTIPLE_MODE_SWIPE_DURATION",
                DURATION_SWIPE_DEFAULT
            )
                .toString()
        )

        // All three radio buttons are cleared first because checking one here does not uncheck the
        // others. A stored index that matches none of the three constants leaves all of them
        // unchecked.
        findViewById<RadioButton>(R.id.rd1).isChecked = false
        findViewById<RadioButton>(R.id.rd2).isChecked = false
        findViewById<RadioButton>(R.id.rd3).isChecked = false

        val stopConditionIndex = sharedPreference.getValueInt(
            "MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX
        )

        if (stopConditionIndex == RUN_TO_INFINITY_INDEX) {
            findViewById<RadioButton>(R.id.rd1).isChecked = true
        } else if (stopConditionIndex == LIMIT_TIME_INDEX) {
            findViewById<RadioButton>(R.id.rd2).isChecked = true
        } else if (stopConditionIndex == LIMIT_CYCLE_INDEX) {
            findViewById<RadioButton>(R.id.rd3).isChecked = true
        }

        findViewById<EditText>(R.id.edtNumberCycle).setText(
            sharedPreference.getValueInt(
                "MULTIPLE_MODE_NUMBER_CIRCLE",
                NUMBER_CIRCLE_DEFAULT
            )
                .toString()
        )

        findViewById<AppCompatCheckBox>(R.id.cbShowOrderNumber).isChecked =
            sharedPreference.getValueBoolean(
                "MULTIPLE_MODE_ACCORDING_TO_THE_ORDER_NUMBER",
                true
            )


        findViewById<AppCompatCheckBox>(R.id.cbHideTargetedViews).isChecked =
            sharedPreference.getValueBoolean(
                "MULTIPLE_HIDE_TARGETED_VIEWS_WHILE_AUTO_CLICKING",
                false
            )

        // Builds the same "HHh MMm SSs" text as the picker dialog; for example, 0, 10 and 30
        // become "00h 10m 30s".
        findViewById<TextView>(R.id.tvLimitTime).text = String.format(
            "%02d",
            sharedPreference.getValueInt("MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT)
        ) + "h " + String.format(
            "%02d",
            sharedPreference.getValueInt("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
        ) + "m " + String.format(
            "%02d",
            sharedPreference.getValueInt("MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT)
        ) +
                "s"
    }

    /**
     * Starts the floating click service, but only once the accessibility service instance exists.
     * The overlay check is repeated here because onActivityResult reaches this method without
     * going through the button's checks.
     */
    fun onStartService() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            askPermission()
            Toast.makeText(applicationContext, this.resources.getString(R.string.you_need_system_alert_window_permission), Toast.LENGTH_LONG).show()

        } else {
            try {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // Hides the soft keyboard if a field is taking text, so it is not left open when
                // this activity finishes.
                if (inputMethodManager.isAcceptingText) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
                }

                serviceIntent = Intent(this, WidgetClickService::class.java)
                // If the instance already exists, the click service starts and this screen
                // finishes at once. Otherwise AutoClickService is started and checked again 200 ms
                // later. If it is still null then, a dialog asks the user to re-enable
                // accessibility, and this activity stays open.
                if (getAutoClickService() != null) {
                    startService(serviceIntent)

                    finish()

                } else {
                    this.startService(Intent(this, AutoClickService::class.java))
                    Handler().postDelayed({

                        if (getAutoClickService() != null) {
                            startService(serviceIntent)
                            finish()
                        } else {

                            val builder = AlertDialog.Builder(this)
                            builder.setMessage(
                                this.resources.getString(
                                    R.string.your_device_requires_to_re_enable_accessibility_service
                                )
                            )
                            builder.setPositiveButton(R.string.re_enable) { _, _ ->
                                var intent: Intent = Intent("com.samsung.accessibility.installed_service")
                                if (intent.resolveActivity(packageManager) == null) {
                                    intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                                    if (intent.resolveActivity(packageManager) == null) {
                                        Toast.makeText(
                                            this@MainActivity,
                                            R.string.missing_accessibility_settings_message,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                startActivity(intent)
                            }
                            builder.show()
                        }
                    }, 200)
                }

            } catch (e: Exception) {
                // A failure in the start steps is only printed, and the activity stays open.
                // Exceptions thrown inside the delayed runnable are not caught here, because it
                // runs after this block has returned.
                e.printStackTrace()
            }
        }
    }

    /**
     * Each menu item opens a screen or calls a Utils helper. Saved configs and settings first stop
     * WidgetClickService and open their screen 100 ms later. Saved configs opens for a result with
     * code 3434, which onActivityResult turns into onStartService. The result of the super call is
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuAbout -> {
                startActivity(
                    Intent(this, AboutActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

            R.id.menuFeedback -> {
                Utils.onSendMailToMe(this)
            }

            R.id.menuHelp -> {
                startActivity(
                    Intent(this, HelpActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

            R.id.menuPrivacyPolicy -> {
                startActivity(
                    Intent(this, PrivacyPolicyActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                )
            }

            R.id.menuRate -> {
                Utils.openAppRating(this)
            }

            R.id.menuSavedConfigs -> {
                try {
                    stopService(Intent(this, WidgetClickService::class.java))

                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.onSendCrashToFireBase(e)
                }
                Handler().postDelayed({
                    startActivityForResult(
                        Intent(this, SavedConfigsActivity::class.java),
                        3434
                    )
                }, 100)
            }

            R.id.menuSettings -> {
                try {
                    stopService(Intent(this, WidgetClickService::class.java))

                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.onSendCrashToFireBase(e)
                }
                Handler().postDelayed({
                    startActivity(
                        Intent(this, SettingsActivity::class.java).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    )
                }, 100)
            }

            R.id.menuShare -> {
                Utils.onShareThisApp(this)
            }

            R.id.menuTroubleShooting -> {
                startActivity(
                    Intent(this, TroubleShootingActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true when an enabled accessibility service with generic feedback has exactly the id
     * in R.string.accessibility_service_id. Only FEEDBACK_GENERIC services are listed, so the
     * service must declare that feedback type to be found. Each id seen is logged.
     */
    private fun checkAccess(): Boolean {
        val expectedComponentName: String = getString(R.string.accessibility_service_id)

        val manager: AccessibilityManager = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        val runningServices: List<AccessibilityServiceInfo> =
            manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)
        for (service: AccessibilityServiceInfo in runningServices) {
            val id = service.id
            logd("devuser $id")
            if (expectedComponentName == id) {
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * isMainActivityOpen is set here and cleared in onDestroy, not in onStop, so it stays true
     * while this activity is stopped but not yet destroyed.
     */
    override fun onStart() {
        super.onStart()
        isMainActivityOpen = true
    }
    /**
     * True while the stored ad-click count is 5 or less; a count of 6 or more makes it false.
     */
    val isCanShowAds: Boolean
        get() = sharedPreference.get_AUTO_CLICKER_NUMBER_CLICK_ADS(applicationContext) <= 5

    /**
     * Opens the system overlay-permission screen for this package. Its result is ignored, so after
     * granting the permission the user has to tap again.
     */
    private fun askPermission() {
        startActivityForResult(

            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            ), PERMISSION_CODE
        )
    }


    /**
     * Clears the open flag and unregisters the reset receiver. A failure while unregistering is
     * sent to Utils.onSendCrashToFireBase instead of being thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        isMainActivityOpen = false

        try {
            if (resetAllSettingsBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(resetAllSettingsBroadcastReceiver)
            }
        } catch (e: Exception) {
            Utils.onSendCrashToFireBase(e)
        }
    }

    /**
     * super is not called, so the activity closes only through the double-tap rule in
     * onBackPressedAction.
     */
    override fun onBackPressed() {
        onBackPressedAction()
    }

    /**
     * The first press sets the flag, shows a toast and posts a reset after 2000 ms; a second press
     * inside that window finishes the activity. Example: presses at 0 ms and 1500 ms exit, while
     * presses at 0 ms and 2500 ms each only show the toast.
     */
    fun onBackPressedAction() {
        if (doubleBackToExitPressedOnce) {
            finish()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(
            this,
            resources.getString(R.string.tap_twice_to_exit),
            Toast.LENGTH_SHORT
        ).show()

        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Called through OnRateDialogActionListener. It stops the click service only if onStartService
     * has created the intent, and finishes the activity either way.
     */
    override fun onExit() {
        if (serviceIntent != null) {
            logd("stop floating click service")
            stopService(serviceIntent)
        }
        finish()
    }

    /**
     * Acts only on RESULT_OK from the saved-configs screen (3434) and restarts through
     * onStartService. Unlike the start button, this path does not clear
     * MULTIPLE_CONFIG_NAME_START_NOW first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3434 && resultCode == RESULT_OK) {
            onStartService()
        }
    }

    private var mIsExpress = false
    /**
     * Set to true by both cached callbacks and back to false when a new ad finishes loading.
     */
    private var mIsLoaded = false //视频是否加载完成
    /**
     * Makes the downloading toast appear once per download: it is set on the first progress
     * callback and cleared when the download goes idle.
     */
    private var mHasShowDownloadActive = false
    private var mHorizontalCodeId: String? = null
    private val skuList =listOf<String>("auto_clicker.buy_me_a_coffee")

    private var TAG = "yxlog"

    /**
     * Reads the clicked view's tag as a String key; a tag that is not a String fails the cast.
     * Both handled keys dismiss the popup and store isAllowed as true with commit, which writes
     * synchronously, so the popup stays away on later launches. Any other key leaves the dialog
     * open.
     */
    var onPopUpDialogClickListener =
        View.OnClickListener { v ->
            val key = v.tag as String
            if (key == "disagree") {
                privacyPopupDialog.dismiss()
                val editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                editor.putBoolean("isAllowed", true)
                editor.commit()
            } else if (key == "agree" ) {
                privacyPopupDialog.dismiss()
                val editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                editor.putBoolean("isAllowed", true)
                editor.commit()
            }
        }

    private var mVerticalCodeId: String? = null
    private var isVideoAdsHasAlreadyOpened = false
    private var topbar: QMUITopBar? = null

    /**
     * Created in onCreate before any button can be tapped, so loadAd finds it initialized.
     */
    private lateinit var mTTAdNative: TTAdNative

    /**
     * Requests a rewarded video for the given code id and shows it once it loads. The service
     * start depends on the ad outcome: a load error or a completed first viewing clears
     * MULTIPLE_CONFIG_NAME_START_NOW and calls onStartService. Closing, skipping or a playback
     * error starts nothing.
     */
    private fun loadAd(codeId: String) {
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setExpressViewAcceptedSize(500f, 500f)
            .build()
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                Log.e(TAG, "Callback --> onError: $code, $message")
                TToast.show(this@MainActivity, message)

                sharedPreference.removeValue("MULTIPLE_CONFIG_NAME_START_NOW")
                onStartService()
            }

            override fun onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached")
                mIsLoaded = true
                TToast.show(this@MainActivity, "Callback --> rewardVideoAd video cached")
            }

            // This overload receives the ad object and also shows it, with the custom-scene
            // constant and the same scene name that onRewardVideoAdLoad uses.
            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                Log.e(TAG, "Callback --> onRewardVideoCached")
                mIsLoaded = true
                TToast.show(this@MainActivity, "Callback --> rewardVideoAd video cached")
                ad.showRewardVideoAd(
                    this@MainActivity,
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                    "scenes_test"
                )
            }

            // The interaction, play-again and download listeners are attached before
            // showRewardVideoAd, so callbacks from the shown ad reach them from the start.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad")
                TToast.show(
                    this@MainActivity,
                    "rewardVideoAd loaded 广告类型：" + getAdType(ad.rewardVideoAdType)
                )
                mIsLoaded = false
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show")
                        TToast.show(this@MainActivity, "rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click")
                        TToast.show(this@MainActivity, "rewardVideoAd bar click")
                    }

                    override fun onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close")
                        TToast.show(this@MainActivity, "rewardVideoAd close")
                    }

                    // Only the first viewing's completion starts the service; the play-again
                    // listener's onVideoComplete just shows a toast.
                    override fun onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete")
                        TToast.show(this@MainActivity, "rewardVideoAd complete")

                        sharedPreference.removeValue("MULTIPLE_CONFIG_NAME_START_NOW")
                        onStartService()
                    }

                    override fun onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error")
                        TToast.show(this@MainActivity, "rewardVideoAd error")
                    }

                    // The verification result is only logged and shown; the start depends on
                    // onVideoComplete alone.
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        val tip = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg
                        Log.e(TAG, "Callback --> $tip")
                        TToast.show(this@MainActivity, tip)
                    }

                    override fun onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo")
                        TToast.show(this@MainActivity, "rewardVideoAd has onSkippedVideo")
                    }
                })
                // Callbacks for a repeat viewing of the same ad, which only log and show toasts.
                ad.setRewardPlayAgainInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        Log.d(TAG, "Callback --> rewardPlayAgain show")
                        TToast.show(this@MainActivity, "rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardPlayAgain bar click")
                        TToast.show(this@MainActivity, "rewardVideoAd bar click")
                    }

                    override fun onAdClose() {
                        Log.d(TAG, "Callback --> rewardPlayAgain close")
                        TToast.show(this@MainActivity, "rewardVideoAd close")
                    }

                    override fun onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardPlayAgain complete")
                        TToast.show(this@MainActivity, "rewardVideoAd complete")
                    }

                    override fun onVideoError() {
                        Log.e(TAG, "Callback --> rewardPlayAgain error")
                        TToast.show(this@MainActivity, "rewardVideoAd error")
                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        val tip = "rewardPlayAgain verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg
                        Log.e(TAG, "Callback --> $tip")
                        TToast.show(this@MainActivity, tip)
                    }

                    override fun onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardPlayAgain has onSkippedVideo")
                        TToast.show(this@MainActivity, "rewardVideoAd has onSkippedVideo")
                    }
                })
                // Tracks downloads started from the ad. The progress toast shows once through
                // mHasShowDownloadActive; the pause, failure, finish and install toasts show on
                // every call.
                ad.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadActive==totalBytes=$totalBytes,currBytes=$currBytes,fileName=$fileName,appName=$appName"
                        )
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true
                            TToast.show(this@MainActivity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG)
                        }
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName
                        )
                        TToast.show(this@MainActivity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG)
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName
                        )
                        TToast.show(this@MainActivity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG)
                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        Log.d(
                            "DML",
                            "onDownloadFinished==totalBytes=$totalBytes,fileName=$fileName,appName=$appName"
                        )
                        TToast.show(this@MainActivity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG)
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                        Log.d("DML", "onInstalled==,fileName=$fileName,appName=$appName")
                        TToast.show(this@MainActivity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG)
                    }
                })
                ad.showRewardVideoAd(
                    this@MainActivity,
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                    "scenes_test"
                )
            }
        })
    }

    /**
     * Builds the label shown in the load toast. Types 0, 1 and 2 have their own labels and any
     * other value falls into the unknown branch; each label ends with the raw type number.
     */
    private fun getAdType(type: Int): String {
        return when (type) {
            0 -> "普通激励视频，type=$type"
            1 -> "Playable激励视频，type=$type"
            2 -> "纯Playable，type=$type"
            else -> "未知类型+type=$type"
        }
    }
}

package com.fendetra.autoclick

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.fendetra.autoclick.activities.SavedConfigsActivity
import com.fendetra.autoclick.models.Config
import com.fendetra.autoclick.models.Widget
import com.fendetra.autoclick.models.WidgetDatabase
import com.fendetra.autoclick.service.PanelView

import kotlin.jvm.internal.Ref
import com.fendetra.autoclick.commons.HOUR_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.INTERVAL_DEFAULT
import com.fendetra.autoclick.commons.LIMIT_CYCLE_INDEX
import com.fendetra.autoclick.commons.LIMIT_TIME_INDEX
import com.fendetra.autoclick.commons.MINUTE_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.RUN_TO_INFINITY_INDEX
import com.fendetra.autoclick.commons.SECOND_LIMIT_DEFAULT

/**
 * Ends the floating service: any run is stopped, every target and the menu are removed, and the
 * service stops itself.
 */
class SettingsStopClickListener(
    private val service: WidgetClickService, private val alertDialog: AlertDialog, params: LayoutParams
) : View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
        CloseMenuClickListener(service, false).onClick(view)
    }
}

/**
 * Goes to the launcher home screen and leaves the floating menu in place. If no home activity can
 * be started, the home feature is flagged as unsupported so the menu hides its home button.
 */
class SettingsHomeClickListener(private val service: WidgetClickService, private val alertDialog: AlertDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            service.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            service.sharedPreference.save("MULTIPLE_MODE_NOT_SUPPORT_OPEN_HOME_FEATURE", true)
        }
    }
}

class SettingsCancelClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
    }
}

/**
 * Opens the Room database and reads the saved configs off the main thread, so the first save or
 * open from the panel does not wait for the database to be created.
 */
class SettingsLoadConfigRunnable(private val service: WidgetClickService) : Runnable {
    override fun run() {
        try {
            WidgetDatabase.getAppDataBase(service)?.configDao()?.getConfigs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Saves the targets on screen as a config named by edtNewConfigName. Clicks store their centre in
 * xFrom/yFrom with xTo, yTo and duration 0; swipes store both line ends and their duration. The
 * current marker width is kept under the size key of targetSizeIndex, which the loader subtracts
 * half of to place markers back by their top-left corner.
 */
class SettingsSaveClickListener(
    private val service: WidgetClickService, private val layoutView: View, params: LayoutParams,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val edtNewConfigName = layoutView.findViewById<EditText>(R.id.edtNewConfigName)
        val configName = edtNewConfigName.text?.toString()?.trim() ?: ""
        if (configName == "") {
            edtNewConfigName.error = "请输入配置名称"
            return
        }
        if (service.views.size == 0) {
            Toast.makeText(service.applicationContext, "没有可保存的目标", Toast.LENGTH_SHORT).show()
            return
        }
        val widgets = ArrayList<Widget>()
        var markerSize = 0
        for (i in service.views.indices) {
            val v = service.views[i]
            if (v is PanelView) {
                if (v.startMarker != null && v.startParams != null && v.endMarker != null && v.endParams != null) {
                    v.onUpdatePoints()
                    markerSize = v.startMarker!!.width
                }
                widgets.add(
                    Widget(
                        null, v.startX, v.startY, v.endX, v.endY, service.delayTimes.getOrElse(i) { 100L },
                        service.delayTimeUnitIndexs.getOrElse(i) { 0 }, v.duration, configName
                    )
                )
            } else {
                val p = service.paramsList[i]
                markerSize = v.width
                widgets.add(
                    Widget(
                        null, p.x + v.width / 2f, p.y + v.height / 2f, 0f, 0f, service.delayTimes.getOrElse(i) { 100L },
                        service.delayTimeUnitIndexs.getOrElse(i) { 0 }, 0L, configName
                    )
                )
            }
        }
        if (markerSize > 0) {
            when (service.targetSizeIndex) {
                0 -> service.sharedPreference.save("SMALL_WIDGET_SIZE_SAVED", markerSize)
                1 -> service.sharedPreference.save("MEDIUM_WIDGET_SIZE_SAVED", markerSize)
                2 -> service.sharedPreference.save("LARGE_WIDGET_SIZE_SAVED", markerSize)
            }
        }
        Thread(SettingsSaveConfigRunnable(service, configName, service.targetSizeIndex, widgets)).start()
        val inputMethodManager = service.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(edtNewConfigName.windowToken, 0)
        alertDialog.dismiss()
    }
}

/**
 * Replaces every Config and Widget row whose name equals configName exactly (the DAO queries match
 * substrings, so other names are filtered out), then reports on the main thread.
 */
class SettingsSaveConfigRunnable(
    private val service: WidgetClickService, private val configName: String,
    private val menuTargetIndex: Int, private val widgets: List<Widget>
) : Runnable {
    override fun run() {
        var isSaved = false
        try {
            val database = WidgetDatabase.getAppDataBase(service)
            if (database != null) {
                val configDao = database.configDao()
                val widgetDao = database.widgetDao()
                for (config in configDao.getConfigsByConfigName(configName)) {
                    if (config.configName == configName) {
                        configDao.deleteConfig(config)
                    }
                }
                val oldWidgets = widgetDao.getWidgetByConfigName(configName).filter { it.configName == configName }
                if (oldWidgets.isNotEmpty()) {
                    widgetDao.deleteWidgets(oldWidgets)
                }
                configDao.insertConfig(Config(null, configName, menuTargetIndex))
                for (widget in widgets) {
                    widgetDao.insertWidget(widget)
                }
                isSaved = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Handler(Looper.getMainLooper()).post(SettingsSavedToastAction(service, configName, isSaved))
    }
}

class SettingsSavedToastAction(
    private val service: WidgetClickService, private val configName: String, private val isSaved: Boolean
) : Runnable {
    override fun run() {
        val message = if (isSaved) "已保存配置：$configName" else "保存配置失败：$configName"
        Toast.makeText(service.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Opens the saved configs list as a new task. As on the main screen, the floating service is
 * ended first, so starting a chosen config creates it afresh.
 */
class LoadSavedConfigsClickListener(private val service: WidgetClickService, private val alertDialog: AlertDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
        try {
            service.startActivity(
                Intent(service, SavedConfigsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CloseMenuClickListener(service, false).onClick(view)
    }
}

/**
 * Saves the field's number under key when it is at least minimum; a smaller one shows an error and
 * is not kept, and an empty or non-digit field keeps the stored value.
 */
private fun saveNumberOfAtLeast(service: WidgetClickService, field: EditText, minimum: Int, key: String) {
    if (field.text == null) {
        return
    }
    val digit = field.text.toString().trim()
    if (digit == "" || !TextUtils.isDigitsOnly(digit)) {
        return
    }
    val intInput = digit.toIntOrNull() ?: return
    if (intInput < minimum) {
        field.error = service.translatedContext(service.applicationContext).resources
            .getString(R.string.msg_should_be_bigger_than_or_equal_to) + " " + minimum
    } else {
        service.sharedPreference.save(key, intInput)
    }
}

/**
 * Same rule as the main screen: digits only, at least 10 for milliseconds (unit 0) and at least 1
 * for the other units; anything else keeps the stored value.
 */
class IntervalValueTextWatcher(private val service: WidgetClickService, private val edIntervalValue: EditText) :
    TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val minimum = if (service.sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_UNIT", 0) == 0) 10 else 1
        saveNumberOfAtLeast(service, edIntervalValue, minimum, "MULTIPLE_MODE_INTERVAL_VALUE")
    }

    override fun afterTextChanged(p0: Editable?) {
    }
}

/**
 * Stores the swipe duration for new swipes; values under 300 ms show an error and are not kept.
 */
class SwipeValueTextWatcher(private val service: WidgetClickService, private val edSwipeIntervalValue: EditText) :
    TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        saveNumberOfAtLeast(service, edSwipeIntervalValue, 300, "MULTIPLE_MODE_SWIPE_DURATION")
    }

    override fun afterTextChanged(p0: Editable?) {
    }
}

/**
 * Stores the number of cycles for stop condition 2; it must be at least 1.
 */
class CycleTextWatcher(private val service: WidgetClickService, private val edNumberCircle: EditText) :
    TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        saveNumberOfAtLeast(service, edNumberCircle, 1, "MULTIPLE_MODE_NUMBER_CIRCLE")
    }

    override fun afterTextChanged(p0: Editable?) {
    }
}

/**
 * Saves the unit first. Switching to milliseconds raises a stored value under 10 to 10 through the
 * field (whose watcher saves it); other units save a typed value of 1 or more and clear the error.
 */
class IntervalUnitSelectedListener(private val service: WidgetClickService, private val edIntervalValue: EditText) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, unit: Int, p3: Long) {
        service.sharedPreference.save("MULTIPLE_MODE_INTERVAL_UNIT", unit)
        if (edIntervalValue.text == null) {
            return
        }
        val digit = edIntervalValue.text.toString().trim()
        if (digit == "" || !TextUtils.isDigitsOnly(digit)) {
            return
        }
        val intInput = digit.toIntOrNull() ?: return
        if (unit == 0) {
            if (service.sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", INTERVAL_DEFAULT) < 10) {
                edIntervalValue.setText(10.toString())
                edIntervalValue.setSelection(10.toString().length)
            }
        } else {
            if (intInput >= 1) {
                edIntervalValue.error = null
                service.sharedPreference.save("MULTIPLE_MODE_INTERVAL_VALUE", intInput)
            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }
}

/**
 * Run to infinity. Only a user tap counts, and the other two buttons are cleared by hand because
 * they are not in one RadioGroup.
 */
class RunToInfinityRadioListener(
    private val service: WidgetClickService, private val rd2: RadioButton, private val rd3: RadioButton
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (compoundButton.isPressed) {
            rd2.isChecked = false
            rd3.isChecked = false
            service.sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX)
        }
    }
}

/**
 * Stop after the time limit.
 */
class LimitTimeRadioListener(
    private val service: WidgetClickService, private val rd1: RadioButton, private val rd3: RadioButton
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (compoundButton.isPressed) {
            rd1.isChecked = false
            rd3.isChecked = false
            service.sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", LIMIT_TIME_INDEX)
        }
    }
}

/**
 * Stop after the number of cycles.
 */
class NumberOfCyclesRadioListener(
    private val service: WidgetClickService, private val rd1: RadioButton, private val rd2: RadioButton
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (compoundButton.isPressed) {
            rd1.isChecked = false
            rd2.isChecked = false
            service.sharedPreference.save("MULTIPLE_MODE_STOP_CONDITION_INDEX", LIMIT_CYCLE_INDEX)
        }
    }
}

/**
 * Opens the hour/minute/second picker as an overlay dialog, like the main screen's. The picked
 * values are written only on Save, and a limit under 10 s is refused.
 */
class LimitTimeClickListener(private val service: WidgetClickService, private val tvLimitTime: TextView) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val alertDialogBuilder = AlertDialog.Builder(service, R.style.Theme_AppCompat_Dialog)
        val layoutView = LayoutInflater.from(service.applicationContext)
            .inflate(R.layout.timer_picker_dialog, null, false)
        alertDialogBuilder.setView(layoutView)
        val hoursPicker = layoutView.findViewById<NumberPicker>(R.id.hoursPicker)
        val minutesPicker = layoutView.findViewById<NumberPicker>(R.id.minutesPicker)
        val secondsPicker = layoutView.findViewById<NumberPicker>(R.id.secondsPicker)
        val tvTimeDisplay = layoutView.findViewById<TextView>(R.id.tvTimeDisplay)
        secondsPicker.maxValue = 59
        secondsPicker.minValue = 0
        minutesPicker.maxValue = 59
        minutesPicker.minValue = 0
        hoursPicker.maxValue = 23
        hoursPicker.minValue = 0

        val hours = Ref.IntRef()
        hours.element = service.sharedPreference.getValueInt("MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT)
        val minutes = Ref.IntRef()
        minutes.element = service.sharedPreference.getValueInt("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
        val seconds = Ref.IntRef()
        seconds.element = service.sharedPreference.getValueInt("MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT)
        tvTimeDisplay.text = formatLimitTime(hours.element, minutes.element, seconds.element)

        hoursPicker.value = hours.element
        minutesPicker.value = minutes.element
        secondsPicker.value = seconds.element
        hoursPicker.setFormatter(null)
        minutesPicker.setFormatter(null)
        secondsPicker.setFormatter(null)

        val valueChangeListener = LimitTimeValueChangeListener(tvTimeDisplay, hours, minutes, seconds)
        hoursPicker.setOnValueChangedListener(valueChangeListener)
        minutesPicker.setOnValueChangedListener(valueChangeListener)
        secondsPicker.setOnValueChangedListener(valueChangeListener)

        val resources = service.translatedContext(service.applicationContext).resources
        alertDialogBuilder.setPositiveButton(
            resources.getString(R.string.save),
            LimitTimeSaveClickListener(service, tvLimitTime, tvTimeDisplay, hours, minutes, seconds)
        )
        alertDialogBuilder.setNegativeButton(resources.getString(R.string.cancel), LimitTimeCancelClickListener())
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, service.overlayParam,
            LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT
        )
        val window: Window = alertDialog.window!!
        window.attributes = params
        alertDialog.show()
    }
}

/**
 * Zero-padded limit text, e.g. 0, 5, 0 gives "00h 05m 00s".
 */
private fun formatLimitTime(hours: Int, minutes: Int, seconds: Int): String {
    return String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m " +
            String.format("%02d", seconds) + "s"
}

/**
 * Shared by the three pickers; the picker id tells which part of the pending limit changed.
 */
class LimitTimeValueChangeListener(
    private val tvTimeDisplay: TextView, private val hours: Ref.IntRef, private val minutes: Ref.IntRef,
    private val seconds: Ref.IntRef
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(numberPicker: NumberPicker, oldValue: Int, newValue: Int) {
        when (numberPicker.id) {
            R.id.hoursPicker -> hours.element = newValue
            R.id.minutesPicker -> minutes.element = newValue
            R.id.secondsPicker -> seconds.element = newValue
        }
        tvTimeDisplay.text = formatLimitTime(hours.element, minutes.element, seconds.element)
    }
}

class LimitTimeSaveClickListener(
    private val service: WidgetClickService, private val tvLimitTime: TextView, private val tvTimeDisplay: TextView,
    private val hours: Ref.IntRef, private val minutes: Ref.IntRef, private val seconds: Ref.IntRef
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        if (seconds.element < 10 && minutes.element < 1 && hours.element < 1) {
            Toast.makeText(
                service.applicationContext,
                service.translatedContext(service.applicationContext).resources
                    .getString(R.string.msg_should_be_bigger_than_or_equal_to) + " 10s",
                Toast.LENGTH_LONG
            ).show()
        } else {
            service.sharedPreference.save("MULTIPLE_MODE_HOUR_LIMIT", hours.element)
            service.sharedPreference.save("MULTIPLE_MODE_MINUTE_LIMIT", minutes.element)
            service.sharedPreference.save("MULTIPLE_MODE_SECOND_LIMIT", seconds.element)
            tvLimitTime.text = tvTimeDisplay.text.toString()
        }
        dialogInterface.dismiss()
    }
}

class LimitTimeCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}

/**
 * On Done, hides the keyboard and clears focus from the field; the action is consumed.
 */
class SwipeEditorActionListener(private val edSwipeIntervalValue: EditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboardAndClearFocus(edSwipeIntervalValue)
            return true
        }
        return false
    }
}

class IntervalEditorActionListener(private val edIntervalValue: EditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboardAndClearFocus(edIntervalValue)
            return true
        }
        return false
    }
}

class CycleEditorActionListener(private val edNumberCircle: EditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboardAndClearFocus(edNumberCircle)
            return true
        }
        return false
    }
}

private fun hideKeyboardAndClearFocus(editText: EditText) {
    val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    editText.clearFocus()
}

package com.fendetra.autoclick

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.fendetra.autoclick.commons.SharedPreference
import com.fendetra.autoclick.commons.Utils
import com.fendetra.autoclick.commons.dp2px
import com.fendetra.autoclick.commons.logd
import com.fendetra.autoclick.commons.DURATION_SWIPE_DEFAULT
import com.fendetra.autoclick.commons.HOUR_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.INTERVAL_DEFAULT
import com.fendetra.autoclick.commons.LIMIT_CYCLE_INDEX
import com.fendetra.autoclick.commons.LIMIT_TIME_INDEX
import com.fendetra.autoclick.commons.MAXIMUM_CLICK_WIDGET_ADDED_WHEN_LOW_MEMORY
import com.fendetra.autoclick.commons.MAXIMUM_SWIPE_WIDGET_ADDED_WHEN_LOW_MEMORY
import com.fendetra.autoclick.commons.MENU_SIZE_INDEX_DEFAULT
import com.fendetra.autoclick.commons.MINUTE_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.NUMBER_CIRCLE_DEFAULT
import com.fendetra.autoclick.commons.RUN_TO_INFINITY_INDEX
import com.fendetra.autoclick.commons.SECOND_LIMIT_DEFAULT
import com.fendetra.autoclick.commons.TARGET_SIZE_INDEX_DEFAULT
import com.fendetra.autoclick.listeners.TouchAndDragListener
import com.fendetra.autoclick.service.PanelView
import com.melrino.tools.autoclickerfree.service.autoClickService

import java.util.Locale
import java.util.Timer

import kotlin.concurrent.fixedRateTimer
import kotlin.jvm.internal.Ref

class WidgetClickService : Service() {
    private val isTESTLOG = false
    private var isView = true
    private var startTime: Long = 0
    var totalTime: Long = 0
    lateinit var manager: WindowManager
    lateinit var sharedPreference: SharedPreference
    lateinit var menuView: View
    var isOn = false
    private var timer: Timer? = null
    private var timerSwipeMode: Timer? = null
    var cycleCount = 0
    var overlayParam = 0
    lateinit var paramsList: ArrayList<LayoutParams>
    private var xForRecord = 0
    private var yForRecord = 0
    lateinit var forRecordPointList: ArrayList<Point>
    lateinit var displayMetrics: DisplayMetrics
    lateinit var views: ArrayList<View>
    lateinit var delayTimes: ArrayList<Long>
    lateinit var delayTimeUnitIndexs: ArrayList<Int>
    lateinit var ivViewTargetController: ImageView
    lateinit var ivHome: ImageView
    lateinit var ivDrag: ImageView
    lateinit var ivPlay: ImageView
    lateinit var ivAdd: ImageView
    lateinit var ivSwip: ImageView
    lateinit var ivDelete: ImageView
    lateinit var ivSettings: ImageView

    var tv_Add: TextView? = null
    var tv_Close: TextView? = null
    var tv_Swip: TextView? = null
    var tv_Delete: TextView? = null
    var tv_Settings: TextView? = null
    var tv_Play: TextView? = null
    var tv_Drag: TextView? = null

    lateinit var menuViewParams: LayoutParams
    var runnableList: ArrayList<Runnable>? = null
    lateinit var debugLogView: View
    private lateinit var debugLogViewParams: LayoutParams
    var isLandscape = false
    var isDrawCollapseMode = false
    var targetSizeIndex = 0;
    private var startDragDistance = 0

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        sharedPreference = SharedPreference(this)
        startDragDistance = dp2px(10f)
        manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        overlayParam = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        onInitDisplayMetrics()
        if (Settings.canDrawOverlays(this)) {
            views = ArrayList<View>()
            paramsList =
                ArrayList<LayoutParams>()
            forRecordPointList =
                ArrayList<Point>()
            delayTimes = ArrayList<Long>()
            delayTimeUnitIndexs =
                ArrayList<Int>()
            onCreateDebugLogView()
            onCreateMenu()
            val multipleConfigNameStartNow: String? =
                sharedPreference.getValueString("MULTIPLE_CONFIG_NAME_START_NOW")
            if (multipleConfigNameStartNow != null && multipleConfigNameStartNow != "") {
                onCheckAddViewsForConfig(multipleConfigNameStartNow)
            }
        } else {
            Toast.makeText(
                applicationContext, translatedContext(applicationContext)
                    .resources.getString(R.string.you_need_system_alert_window_permission), Toast.LENGTH_LONG
            ).show()
        }
        try {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            registerReceiver(screenOnOffReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onInitDisplayMetrics() {
        displayMetrics = DisplayMetrics()
        val display: Display =
            (manager.defaultDisplay)
        display.getMetrics(displayMetrics)
    }

    /**
     * Always returns a context forced to English and also changes the default locale for the whole
     * process. If that fails it falls back to the application context.
     */
    fun translatedContext(context: Context): Context {
        var newContext: Context = context
        try {
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration(newContext.resources.configuration)
            config.setLocale(locale)
            newContext = newContext.createConfigurationContext(config)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            newContext = applicationContext
        }
        return newContext
    }

    private fun onCheckAddViewsForConfig(configName: String) {
        Thread(CheckAddViewsForConfigRunnable(this, configName)).start()
    }

    private fun onCreateMenu() {
        // Index 0, 1 and 2 pick the small, medium and large menu; only the large layout has text
        // labels, so the tv_ fields stay null for the others.
        val menuSizeIndex = sharedPreference.getValueInt("MULTIPLE_MODE_MENU_SIZE_INDEX", MENU_SIZE_INDEX_DEFAULT)
        menuView = LayoutInflater.from(this)
            .inflate(R.layout.menu_large_layout, null)
        if (menuSizeIndex == 0) {
            menuView = LayoutInflater.from(this)
                .inflate(R.layout.menu_small_layout, null)
        } else if (menuSizeIndex == 1) {
            menuView = LayoutInflater.from(this)
                .inflate(R.layout.menu_medium_layout, null)
        } else if (menuSizeIndex == 2) {
            menuView = LayoutInflater.from(this)
                .inflate(R.layout.menu_large_layout, null)
            tv_Play = menuView.findViewById(R.id.tvPlay)
            tv_Add = menuView.findViewById(R.id.tvAdd)
            tv_Swip = menuView.findViewById(R.id.tvSwip)
            tv_Delete = menuView.findViewById(R.id.tvDelete)
            tv_Settings = menuView.findViewById(R.id.tvSettings)
            tv_Close = menuView.findViewById(R.id.tvClose)
            tv_Drag = menuView.findViewById(R.id.tvDrag)
        }
        menuViewParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, overlayParam,
            LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        menuViewParams.gravity = Gravity.LEFT or Gravity.TOP
        manager.addView(menuView, menuViewParams)
        // 添加后先设置隐藏
        menuView.visibility = View.INVISIBLE
        menuView.post(MenuPostAction(this))
        var isMenuOpen = false
        var ivClose: ImageView? = menuView.findViewById(R.id.ivClose) as ImageView
        ivClose?.setOnClickListener(CloseMenuClickListener(this, isMenuOpen))
        ivAdd = menuView.findViewById(R.id.ivAdd)
        ivAdd.setOnClickListener(AddClickListener(this))
        ivSwip = menuView.findViewById(R.id.ivSwip)
        ivSwip.setOnClickListener(SwipClickListener(this))
        ivDelete = menuView.findViewById(R.id.ivDelete)
        ivDelete.setOnClickListener(DeleteClickListener(this))
        ivSettings = menuView.findViewById(R.id.ivSettings)
        ivSettings.setOnClickListener(SettingsClickListener(this))
        ivDrag = menuView.findViewById(R.id.ivDrag)
        ivDrag.setOnTouchListener(
            TouchAndDragListener(
                menuViewParams, startDragDistance,
                MenuFoldTapListener(this, ivClose),
                MenuDragListener(this)
            )
        )
        ivHome = menuView.findViewById(R.id.ivHome)
        ivHome.setOnTouchListener(HomeTouchListener(this))
        ivViewTargetController = menuView.findViewById<ImageView>(R.id.ivViewTargetController)
        ivViewTargetController.setOnTouchListener(ViewTargetTouchListener(this))
        ivPlay = menuView.findViewById(R.id.ivPlay)
        ivPlay.setOnTouchListener(PlayTouchListener(this))
        var isShowHome = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_HOME_BUTTON_IN_MENU", false)
        var isNotSupportOpenHome = sharedPreference.getValueBoolean("MULTIPLE_MODE_NOT_SUPPORT_OPEN_HOME_FEATURE", false)
        var isShowDragInMenu = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_DRAG_BUTTON_IN_MENU", true)
        var isShowSettingsInMenu = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_SETTINGS_BUTTON_IN_MENU", true)
        var isShowViewTargetInMenu = sharedPreference.getValueBoolean("MULTIPLE_SHOW_VISION_BUTTON_IN_MENU", false)
        var isShowDeleteInMenu = sharedPreference.getValueBoolean("MULTIPLE_SHOW_DELETE_BUTTON_IN_MENU", true)
        var isShowCloseInMenu = sharedPreference.getValueBoolean("MULTIPLE_SHOW_EXIT_BUTTON_IN_MENU", true)
        if (isShowHome && !isNotSupportOpenHome) {
            ivHome.visibility = View.VISIBLE
        }else{
            ivHome.visibility = View.GONE
        }

        if (isShowDragInMenu) {
            ivDrag.visibility = View.VISIBLE
        }else{
            ivDrag.visibility = View.GONE
        }

        // 只有大号菜单布局带文字标签
        if (isShowSettingsInMenu) {
            ivSettings.visibility = View.VISIBLE
            tv_Settings?.visibility = View.VISIBLE
        }else{
            ivSettings.visibility = View.GONE
            tv_Settings?.visibility = View.GONE
        }

        if (isShowViewTargetInMenu) {
            ivViewTargetController.visibility = View.VISIBLE
        }else{
            ivViewTargetController.visibility = View.GONE
        }

        if(isShowDeleteInMenu) {
            ivDelete.visibility = View.VISIBLE
            tv_Delete?.visibility = View.VISIBLE
        }else{
            ivDelete.visibility = View.GONE
            tv_Delete?.visibility = View.GONE
        }

        if(isShowCloseInMenu) {
            ivClose?.visibility = View.VISIBLE
        }else{
            ivClose?.visibility = View.GONE
        }
    }

    fun onHandleViewTargetController() {
        isView = !isView
        if (!isView) {
            ivViewTargetController.setImageResource(R.drawable.ic_enable_view)
        } else {
            ivViewTargetController.setImageResource(R.drawable.ic_disable_view);
        }
        for (v in views) {
            if (isView) {
                v.visibility = View.VISIBLE
                if (v is PanelView) {
                    v.startMarker!!.visibility = View.VISIBLE
                    v.endMarker!!.visibility = View.VISIBLE
                }
            } else {
                v.visibility = View.GONE
                if (v is PanelView) {
                    v.startMarker!!.visibility = View.GONE
                    v.endMarker!!.visibility = View.GONE
                }
            }
        }
    }

    fun onCheckToHideTargetedViewsWhileAutoClicking() {
        if (!isOn) {
            isView = true
            for (v in views) {
                if (v is PanelView) {
                    v.startMarker!!.visibility = View.VISIBLE
                    v.endMarker!!.visibility = View.VISIBLE
                }
                v.visibility = View.VISIBLE
            }
        } else {
            // Hidden targets use INVISIBLE here instead of GONE, which keeps their layout size
            // while a run is active.
            isView = false
            for (v in views) {
                if (v is PanelView) {
                    v.startMarker!!.visibility = View.INVISIBLE
                    v.endMarker!!.visibility = View.INVISIBLE
                }
                v.visibility = View.INVISIBLE
            }
        }
        if (!isView) {
            ivViewTargetController.setImageResource(R.drawable.ic_enable_view)
        } else {
            ivViewTargetController.setImageResource(R.drawable.ic_disable_view);
        }
    }

    fun onUpdatePlayButton(
        ivPlay: ImageView, ivAdd: ImageView,
        ivSwip: ImageView, ivDelete: ImageView, ivHome: ImageView,
        ivDrag: ImageView, isPlaying: Boolean
    ) {
        Log.e("-------", "tvPlay:" + tv_Play)
        menuView.post(
            UpdatePlayButtonAction(
                this, isPlaying,
                ivPlay, ivAdd, ivSwip, ivDelete, ivHome, ivDrag, tv_Play
            )
        )
    }

    fun onCreateWidgetForConfig(x: Float, y: Float, delayTime: Long, delayTimeUnitIndex: Int, menuTargetIndex: Int) {
        delayTimes.add(delayTime)
        delayTimeUnitIndexs.add(delayTimeUnitIndex)
        var widget =
            LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        this.targetSizeIndex = menuTargetIndex;
        var saveTargetSizeForConfig: Int = 0;
        if (menuTargetIndex == 0) {
            widget.setBackgroundResource(R.drawable.ic_click_small)
            (widget as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_very_small_text_size) / getFontScale())
            saveTargetSizeForConfig = sharedPreference.getValueInt("SMALL_WIDGET_SIZE_SAVED",0);
        } else if (menuTargetIndex == 1) {
            widget.setBackgroundResource(R.drawable.ic_click_medium)
            (widget as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_small_text_size) / getFontScale())
            saveTargetSizeForConfig = sharedPreference.getValueInt("MEDIUM_WIDGET_SIZE_SAVED",0);
        } else if (menuTargetIndex == 2) {
            widget.setBackgroundResource(R.drawable.ic_click_large)
            (widget as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_normal_text_size) / getFontScale())
            saveTargetSizeForConfig = sharedPreference.getValueInt("LARGE_WIDGET_SIZE_SAVED",0);
        }
        var widgetParam = LayoutParams(
            ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, overlayParam,
            LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        widgetParam.gravity = Gravity.LEFT or Gravity.TOP
        // Saved coordinates are target centres; half the saved marker size is subtracted because
        // the window is placed by its top-left corner. Example: x 500 with a saved size of 100
        // gives 450.
        widgetParam.x = (x - saveTargetSizeForConfig / 2).toInt()
        widgetParam.y = (y - saveTargetSizeForConfig / 2).toInt()
        manager.addView(widget, widgetParam)
        // The tag is the index the view will have in views, taken before it is added, so it
        // matches delayTimes, paramsList and forRecordPointList, which grow in step.
        val widgetIndex: Int = views.size
        widget.setOnTouchListener(
            TouchAndDragListener(
                widgetParam, startDragDistance,
                WidgetTapListener(this, widget),
                WidgetDragListener(this, widget, widgetParam)
            )
        )
        widget.tag = widgetIndex
        views.add(widget)
        paramsList.add(widgetParam)
        forRecordPointList.add(Point())
        try {
            (widget as TextView).text = views.size.toString()
            widget.setTextColor(Color.BLACK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onCreateWidget() {
        delayTimes.add(sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", INTERVAL_DEFAULT).toLong())
        delayTimeUnitIndexs.add(sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_UNIT", 0))
        val widget =
            LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        // Only the first target reads the saved marker size; later targets reuse targetSizeIndex
        // so all markers on screen stay the same size.
        if (views.size == 0) {
            targetSizeIndex = sharedPreference.getValueInt("MULTIPLE_MODE_TARGET_SIZE_INDEX",TARGET_SIZE_INDEX_DEFAULT)
        }
        if (targetSizeIndex == 0) {
            widget.setBackgroundResource(R.drawable.ic_click_small)
            (widget as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_very_small_text_size
            ) / getFontScale())
        } else if (targetSizeIndex == 1) {
            widget.setBackgroundResource(R.drawable.ic_click_medium)
            (widget as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_small_text_size) / getFontScale())
        } else if (targetSizeIndex == 2) {
            widget.setBackgroundResource(R.drawable.ic_click_large)
            (widget as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_normal_text_size) / getFontScale())
        }
        val widgetParam = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, overlayParam,
            LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        widgetParam.gravity = Gravity.LEFT or Gravity.TOP
        manager.addView(widget, widgetParam)
        // 添加后先设置隐藏
        widget.setVisibility(View.INVISIBLE)
        widget.post(WidgetPostAction(this, widgetParam, widget))
        val widgetIndex = views.size
        widget.setOnTouchListener(
            TouchAndDragListener(
                widgetParam, startDragDistance,
                WidgetTapListener(this, widget), WidgetDragListener(
                    this, widget, widgetParam
                )
            )
        )
        widget.setTag(widgetIndex)
        views.add(widget)
        paramsList.add(widgetParam)
        forRecordPointList.add(Point())
        (widget as TextView).text = views.size.toString()
        widget.setTextColor(Color.BLACK)
    }

    /**
     * The text size is divided by this scale, so it is clamped to 0.2..2 to keep a strange system
     * font scale from shrinking or growing marker labels too far.
     */
    private fun getFontScale(): Float {
        val resources: Resources = resources
        val configuration: Configuration = resources.getConfiguration()
        val fontScale: Float = configuration.fontScale
        var newFontScale = 1f
        if (fontScale < 0.2) {
            newFontScale = 0.2f
        } else if (fontScale > 2) {
            newFontScale = 2f
        } else {
            newFontScale = fontScale
        }
        return newFontScale
    }

    @SuppressLint("SetTextI18n")
    fun viewOnClick(view: View) {
        // Settings dialogs cannot open while a run is active.
        if (isOn) {
            return
        }
        // The tag is the list index from creation, so it selects this target's delay and unit
        // entries.
        val viewIndex = view.tag as Int
        if (view is PanelView) {
            val alertDialogBuilder: AlertDialog.Builder =
                AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog)
            val layoutView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.setttings_for_swipe_dialog, null, false)
            alertDialogBuilder.setView(layoutView)
            val params = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, overlayParam,
                LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT
            )
            val targetString = translatedContext(applicationContext).resources.getString(R.string.target)
            (layoutView.findViewById(R.id.tvTargetNumber) as TextView).text = "$targetString ${viewIndex + 1}"
            (layoutView.findViewById(R.id.tvDelayTime) as TextView).text = translatedContext(applicationContext).
                resources.getString(R.string.delay_time_for_next_swipe)
            (layoutView.findViewById(R.id.tvSwipeDuration) as TextView).text = translatedContext(applicationContext).
                resources.getString(R.string.swipe_duration)
            (layoutView.findViewById(R.id.tvRecommendSwipeDuration) as TextView).text = translatedContext(applicationContext).
                resources.getString(R.string.recommended_time_greater_than_300)
            (layoutView.findViewById(R.id.tvMilliseconds) as TextView).text = translatedContext(applicationContext).
                resources.getString(R.string.milliseconds)

            // 以下数值由对话框中的各个监听器共享修改
            val delayTime = Ref.LongRef()
            delayTime.element = delayTimes.get(viewIndex)
            val swipeDuration = Ref.LongRef()
            swipeDuration.element = view.duration
            val delayTimeUnitIndex = Ref.IntRef()
            delayTimeUnitIndex.element = delayTimeUnitIndexs.get(viewIndex)
            val edIntervalValue: EditText = layoutView.findViewById(R.id.edtIntervalValue)
            edIntervalValue.setText(delayTime.element.toString())
            val timeArray: Array<String> = translatedContext(applicationContext).resources.getStringArray(R.array.time_arr)
            val spinnerIntervalUnit: Spinner = layoutView.findViewById(R.id.spinnerIntervalUnit)
            val dataTimeAdapter: ArrayAdapter<String?> = ArrayAdapter(applicationContext, R.layout.spinner_custom_item, timeArray)
            spinnerIntervalUnit.setAdapter(dataTimeAdapter)
            spinnerIntervalUnit.setSelection(delayTimeUnitIndex.element)
            val edSwipeIntervalValue: EditText = layoutView.findViewById(R.id.edtSwipeIntervalValue)
            edSwipeIntervalValue.setText(swipeDuration.element.toString())
            // Shared with the watchers and save listener so the first edit of the delay can be
            // told apart from later ones.
            val isFirstChangeDelayTime = Ref.BooleanRef()
            isFirstChangeDelayTime.element = true
            alertDialogBuilder.setPositiveButton(translatedContext(applicationContext).resources
                .getString(R.string.save), SwipeSaveClickListener(this, isFirstChangeDelayTime, viewIndex,
                delayTime, delayTimeUnitIndex, view, swipeDuration))
            alertDialogBuilder.setNeutralButton(translatedContext(applicationContext).resources
                .getString(R.string.delete), SwipeDeleteClickListener(this, viewIndex, view))
            alertDialogBuilder.setNegativeButton(translatedContext(applicationContext).resources
                .getString(R.string.cancel), CancelSwipeListener)
            layoutView.findViewById<EditText>(R.id.edtIntervalValue).addTextChangedListener(
                SwipeIntervalTextWatcher(layoutView, isFirstChangeDelayTime, delayTime))
            layoutView.findViewById<EditText>(R.id.edtSwipeIntervalValue).addTextChangedListener(
                SwipeDurationTextWatcher(this, layoutView, isFirstChangeDelayTime, swipeDuration))
            layoutView.findViewById<Spinner>(R.id.spinnerIntervalUnit).onItemSelectedListener =
                SwipeUnitSelectedListener(delayTimeUnitIndex)
            val alertDialog: AlertDialog = alertDialogBuilder.create()
            val window: Window = alertDialog.window!!
            window.attributes = params
            alertDialog.show()
        } else {
            val alertDialogBuilder: AlertDialog.Builder =
                AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog)
            val layoutView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.settings_for_click_dialog, null, false)
            alertDialogBuilder.setView(layoutView)
            val params = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, overlayParam,
                LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT
            )
            val targetString = translatedContext(applicationContext).resources.getString(R.string.target)
            (layoutView.findViewById(R.id.tvTargetNumber) as TextView).text = "$targetString ${viewIndex + 1}"
            (layoutView.findViewById(R.id.tvDelayTime) as TextView).text = translatedContext(applicationContext).
                resources.getString(R.string.delay_time_for_next_swipe)
            (layoutView.findViewById(R.id.tvRecommendClick) as TextView).text = translatedContext(applicationContext).
                resources.getString(R.string.recommended_time_greater_than_50)

            // 以下数值由对话框中的各个监听器共享修改
            val delayTime = Ref.LongRef()
            delayTime.element = delayTimes.get(viewIndex)
            val delayTimeUnitIndex = Ref.IntRef()
            delayTimeUnitIndex.element = delayTimeUnitIndexs.get(viewIndex)
            val edIntervalValue: EditText = layoutView.findViewById(R.id.edtIntervalValue)
            edIntervalValue.setText(delayTime.element.toString())
            val timeArray: Array<String> = translatedContext(applicationContext).resources.getStringArray(R.array.time_arr)
            val spinnerIntervalUnit: Spinner = layoutView.findViewById(R.id.spinnerIntervalUnit)
            val dataTimeAdapter: ArrayAdapter<String?> = ArrayAdapter(applicationContext, R.layout.spinner_custom_item, timeArray)
            spinnerIntervalUnit.setAdapter(dataTimeAdapter)
            spinnerIntervalUnit.setSelection(delayTimeUnitIndex.element)
            val isFirstChangeDelayTime = Ref.BooleanRef()
            isFirstChangeDelayTime.element = true
            layoutView.findViewById<EditText>(R.id.edtIntervalValue).addTextChangedListener(
                ClickIntervalTextWatcher(this, layoutView, isFirstChangeDelayTime, delayTime, delayTimeUnitIndex))
            layoutView.findViewById<Spinner>(R.id.spinnerIntervalUnit)?.onItemSelectedListener =
                ClickUnitSelectedListener(delayTimeUnitIndex,layoutView, isFirstChangeDelayTime, delayTime)
            alertDialogBuilder.setNegativeButton(translatedContext(applicationContext).resources.
            getString(R.string.cancel), CancelClickListener)
            alertDialogBuilder.setNeutralButton(translatedContext(applicationContext).resources.
            getString(R.string.delete), ClickDeleteListener(this, viewIndex, view))
            alertDialogBuilder.setPositiveButton(translatedContext(applicationContext).resources.
            getString(R.string.save), ClickSaveListener(this, isFirstChangeDelayTime, viewIndex, delayTime,
                delayTimeUnitIndex))
            val alertDialog: AlertDialog = alertDialogBuilder.create()
            val window: Window = alertDialog.window!!
            window.attributes = params
            alertDialog.show()
        }
    }

    fun onCreateSwipeWidgetForConfig(xFrom: Float, yFrom: Float, xTo: Float, yTo: Float, delayTime: Long, delayTimeUnitIndex: Int,
                                     duration: Long, menuTargetIndex: Int) {
        delayTimes.add(delayTime)
        delayTimeUnitIndexs.add(delayTimeUnitIndex)
        var widgetStart = LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        var widgetEnd = LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        this.targetSizeIndex = menuTargetIndex;
        var saveTargetSizeForConfig = 0;
        if (menuTargetIndex == 0) {
            widgetStart.setBackgroundResource(R.drawable.ic_click_small)
            (widgetStart as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_very_small_text_size) / getFontScale())
            widgetEnd.setBackgroundResource(R.drawable.ic_click_small)
            (widgetEnd as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_very_small_text_size) / getFontScale())
            saveTargetSizeForConfig = sharedPreference.getValueInt("SMALL_WIDGET_SIZE_SAVED",0);
        } else if (menuTargetIndex == 1) {
            widgetStart.setBackgroundResource(R.drawable.ic_click_medium)
            (widgetStart as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_small_text_size) / getFontScale())
            widgetEnd.setBackgroundResource(R.drawable.ic_click_medium)
            (widgetEnd as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_small_text_size) / getFontScale())
            saveTargetSizeForConfig = sharedPreference.getValueInt("MEDIUM_WIDGET_SIZE_SAVED",0);
        } else if (menuTargetIndex == 2) {
            widgetStart.setBackgroundResource(R.drawable.ic_click_large)
            (widgetStart as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_normal_text_size) / getFontScale())
            widgetEnd.setBackgroundResource(R.drawable.ic_click_large)
            (widgetEnd as TextView).setTextSize(
                resources.getDimension(R.dimen.widget_normal_text_size) / getFontScale())
            saveTargetSizeForConfig = sharedPreference.getValueInt("LARGE_WIDGET_SIZE_SAVED",0);
        }
        var widgetParamStart = LayoutParams(
            ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, overlayParam,
            LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        widgetParamStart.gravity = Gravity.LEFT or Gravity.TOP
        widgetParamStart.x = (xFrom - saveTargetSizeForConfig / 2).toInt()
        widgetParamStart.y = (yFrom - saveTargetSizeForConfig / 2).toInt()

        var widgetParamEnd = LayoutParams(
            ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, overlayParam,
            LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        widgetParamEnd.gravity = Gravity.LEFT or Gravity.TOP
        widgetParamEnd.x = (xTo - saveTargetSizeForConfig / 2).toInt()
        widgetParamEnd.y = (yTo - saveTargetSizeForConfig / 2).toInt()
        var paramsLine = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            overlayParam,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // A swipe is one full-screen PanelView that ignores touches, plus two draggable end
        // markers; only the PanelView goes into views.
        val view = PanelView(applicationContext);
        manager.addView(view, paramsLine)
        manager.addView(widgetStart, widgetParamStart)

        widgetStart.post(SwipeConfigStartPostAction(this, widgetEnd, widgetParamEnd, view, duration, widgetStart, widgetParamStart))
        var widgetIndex = views.size
        widgetStart.setOnTouchListener(
            TouchAndDragListener(widgetParamStart, startDragDistance,
                SwipeMarkerTapListener(this, widgetStart, view),
                SwipeMarkerDragListener(this, widgetStart, widgetParamStart, view)
            )
        )
        widgetEnd.setOnTouchListener(
            TouchAndDragListener(widgetParamEnd, startDragDistance,
                SwipeMarkerTapListener(this, widgetEnd, view),
                SwipeMarkerDragListener(this, widgetEnd, widgetParamEnd, view)
            )
        )
        view.tag = widgetIndex
        views.add(view)
        paramsList.add(paramsLine)
        forRecordPointList.add(Point())

        (widgetStart as TextView).text = views.size.toString()
        widgetStart.setTextColor(Color.BLACK)
        (widgetEnd as TextView).text = ""
    }

    fun onCreateSwipeWidget() {
        delayTimes.add(100L)
        delayTimeUnitIndexs.add(0)
        val widgetStart = LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        var widgetEnd = LayoutInflater.from(this).inflate(R.layout.widget_layout, null)
        if (views.size == 0) {
            targetSizeIndex = sharedPreference.getValueInt("MULTIPLE_MODE_TARGET_SIZE_INDEX",TARGET_SIZE_INDEX_DEFAULT)
        }
        if (targetSizeIndex == 0) {
            widgetStart.setBackgroundResource(R.drawable.ic_click_small)
            (widgetStart as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_very_small_text_size) / getFontScale())
            widgetEnd.setBackgroundResource(R.drawable.ic_click_small)
            (widgetEnd as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_very_small_text_size) / getFontScale())
        } else if (targetSizeIndex == 1) {
            widgetStart.setBackgroundResource(R.drawable.ic_click_medium)
            (widgetStart as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_small_text_size) / getFontScale())
            widgetEnd.setBackgroundResource(R.drawable.ic_click_medium)
            (widgetEnd as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_small_text_size) / getFontScale())
        } else if (targetSizeIndex == 2) {
            widgetStart.setBackgroundResource(R.drawable.ic_click_large)
            (widgetStart as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_normal_text_size) / getFontScale())
            widgetEnd.setBackgroundResource(R.drawable.ic_click_large)
            (widgetEnd as TextView).setTextSize(this@WidgetClickService.resources.getDimension(
                R.dimen.widget_normal_text_size) / getFontScale());
        }
        var widgetParamStart = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            overlayParam,LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        widgetParamStart.gravity = Gravity.LEFT or Gravity.TOP;
        // New swipe markers start one third and two thirds of the way down the screen.
        widgetParamStart.y = displayMetrics.heightPixels / 3;
        var widgetParamEnd = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            overlayParam, LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        widgetParamEnd.gravity = Gravity.LEFT or Gravity.TOP
        widgetParamEnd.y = displayMetrics.heightPixels * 2 / 3;
        val paramsLine = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            overlayParam,
            LayoutParams.FLAG_NOT_TOUCHABLE
                    or LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        val panelView = PanelView(applicationContext)
        manager.addView(panelView, paramsLine)
        // 添加开始按钮
        manager.addView(widgetStart, widgetParamStart)
        // 添加结束按钮
        manager.addView(widgetEnd, widgetParamEnd)
        val swipeDuration = getSwipeDuration();
        panelView.onAddView(swipeDuration, widgetStart, widgetParamStart, widgetEnd, widgetParamEnd)
        val widgetIndex = views.size
        widgetStart.setOnTouchListener(
            TouchAndDragListener(widgetParamStart, startDragDistance,
                SwipeMarkerTapListener(this, widgetStart, panelView),
                SwipeMarkerDragListener(
                    this, widgetStart, widgetParamStart,
                    panelView
                )
            )
        )
        widgetEnd.setOnTouchListener(
            TouchAndDragListener(widgetParamEnd, startDragDistance,
                SwipeMarkerTapListener(this, widgetEnd, panelView),
                SwipeMarkerDragListener(this, widgetEnd, widgetParamEnd, panelView)
            )
        )
        panelView.tag = widgetIndex
        views.add(panelView)
        paramsList.add(paramsLine)
        forRecordPointList.add(Point())
        (widgetStart as TextView).text = views.size.toString()
        widgetStart.setTextColor(Color.BLACK)
        (widgetEnd as TextView).text = ""

        panelView.visibility = View.INVISIBLE
        // 添加后先设置隐藏
        widgetStart.visibility = View.INVISIBLE
        widgetEnd.visibility = View.INVISIBLE
        widgetStart.post(SwipeStartPostAction(this, widgetParamStart, widgetStart, panelView))
        widgetEnd.post(SwipeEndPostAction(this, widgetParamEnd, widgetEnd, panelView))
    }

    /**
     * Every toggle resets the cycle count, elapsed time and start time, both when starting and
     * when pausing, so stop conditions always measure from the latest start.
     */
    fun onHandlePlayPauseAction() {
        isOn = !isOn
        cycleCount = 0
        totalTime = 0
        startTime = System.currentTimeMillis()
        if(!isOn){
            onHandlePauseAction();
        }else{
            onHandlePlayAction();
        }
        if(sharedPreference.getValueBoolean("MULTIPLE_HIDE_TARGETED_VIEWS_WHILE_AUTO_CLICKING", false)) {
            menuView.post(HideTargetsWhileRunningAction(this));
        }
    }

    /**
     * Both timers are cancelled before the per-view restore work is posted, so no new pass starts
     * while the views are being put back.
     */
    fun onHandlePauseAction() {
        timer?.cancel()
        timerSwipeMode?.cancel()
        autoClickService?.clear()
        onRemoveAllCallbackAndClearRunnableList()
        var i = 0;
        // The loop is the same as a for over every index; the break on the last index keeps it
        // from stepping past the end.
        val lastIndex = views.size - 1;
        while ( i <= lastIndex) {
            if (views[i] is PanelView) {
                try {
                    val panels: PanelView = views[i] as PanelView
                    panels.post(
                        PausePanelAction(
                            this,
                            panels
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.onSendCrashToFireBase(e)
                }
            } else {
                views[i].post(PauseWidgetAction(this, i))
            }
            if(i == lastIndex) {
                break
            }
            i++
        }
    }

    /**
     * Every target window is made not touchable first so the simulated taps reach the app
     * underneath instead of the markers.
     */
    private fun onHandlePlayAction() {
        onClearDebugLog()
        onRenewRunnableList()
        var i = 0;
        val lastIndex = views.size - 1;
        while (i <= lastIndex) {
            if (views[i] is PanelView) {
                val panelView = views[i] as PanelView
                // A swipe is drawn by the full-screen PanelView, but its two end markers are
                // separate windows with their own params, so those are the ones updated.
                var param = panelView.startParams!!;
                param.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                manager.updateViewLayout(panelView.startMarker, param)

                var param2 = panelView.endParams!!;
                param2.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                manager.updateViewLayout(panelView.endMarker, param2)
            } else {
                val param = paramsList.get(i)
                param.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                manager.updateViewLayout(views[i], param)
            }
            if(i == lastIndex) {
                break
            }
            i++
        }
        val isRunAccordingToTheOrderNumber: Boolean = sharedPreference.getValueBoolean("MULTIPLE_MODE_ACCORDING_TO_THE_ORDER_NUMBER", true)
        // The order-number setting picks one combined sequence in list order, or separate click
        // and swipe timers.
        if (isRunAccordingToTheOrderNumber) {// 添加自动点击
            onRunAccordingToTheOrderNumber()
        } else {
            onRunNOTAccordingToTheOrderNumber()
        }
    }

    private fun onRunAccordingToTheOrderNumber() {
        var timeTmp = 0L
        var i = 0;
        val lastIndex = views.size - 1;
        while (i <= lastIndex) {
            val view = views[i]
            if (view is PanelView) {
                val delayTime: Long = delayTimes[i]
                val delayTimeUnitIndex: Int = delayTimeUnitIndexs.get(i)
                timeTmp +=  view.duration + getSwipeDelayTime(delayTime, delayTimeUnitIndex)
            } else {
                val delayTime = delayTimes[i]
                val delayTimeUnitIndex: Int = delayTimeUnitIndexs.get(i)
                timeTmp += getClickDelayTime(delayTime, delayTimeUnitIndex) + 1
            }
            if(i == lastIndex){
                break;
            }
            i++
        }
        if (timeTmp > 0) {
            // The period is the sum of every target's own time, so one pass over all targets
            // roughly fits in one tick. Example: a click at 100 ms plus a 500 ms swipe with a 200
            // ms delay gives 101 + 700 = 801 ms. Clicks add 1 ms each so the total stays positive
            // even when every delay was clamped.
            timerSwipeMode = fixedRateTimer(initialDelay = 100, period = timeTmp) {
                autoClickService?.run {
                    var index = 0
                    val lastIndex = views.size - 1
                    while (index <= lastIndex) {
                        // Pausing does not stop a pass that is already running inside the timer
                        // thread; this check lets the pass quit between targets once isOn turns
                        // false.
                        if (!isOn) return@fixedRateTimer
                        val view = views[index]
                        val isEnd = index == lastIndex
                        if (view is PanelView) {
                            val delayTime = delayTimes.get(index)
                            val delayTimeUnitIndex: Int = delayTimeUnitIndexs.get(index)
                            val willDelayTime: Long = getSwipeDelayTime(delayTime, delayTimeUnitIndex)
                            // 执行滑动
                            var points: IntArray = IntArray(4)
                            points[0] = view.startX.toInt()
                            points[1] = view.startY.toInt()
                            points[2] = view.endX.toInt()
                            points[3] = view.endY.toInt()
                            // The swipe duration is cut into Utils.getDividedSteps steps;
                            // spacingTime is the length of one step and countTime the step count.
                            // Example: a 500 ms swipe with 10 steps gives spacingTime 50 and
                            // countTime 10. A duration smaller than the step count makes
                            // spacingTime 0 and the next division throws.
                            val spacingTime: Long = view.duration / (Utils.getDividedSteps(applicationContext))
                            val countTime: Long = view.duration / spacingTime
                            simulateSlide(
                                points,
                                isEnd,
                                spacingTime,
                                countTime,
                                willDelayTime,
                                null
                            )
                            index++
                            continue
                        }
                        val delayTime: Long = delayTimes.get(index)
                        val delayTimeUnitIndex: Int = delayTimeUnitIndexs.get(index)
                        val clickDelayTime: Long = getClickDelayTime(delayTime, delayTimeUnitIndex)
                        // The click's own delay is slept before it fires, so the delay belongs to
                        // the wait leading up to that target, not to the gap after it.
                        sleep(clickDelayTime)
                        performSingleClick(paramsList[index].x + views[index].width / 2f, paramsList[index].y + views[index].height / 2f, null)
                        index++
                    }

                    // checkStopCondition also counts the finished cycle and may pause the run
                    // itself, so it must come after the whole pass.
                    if (checkStopCondition()) {
                        return@fixedRateTimer;
                    }
                }
            }
        }
    }

    /**
     * Clicks and swipes run on two independent timers here: all clicks share one interval and all
     * swipes share another period, so their order numbers do not set the run order.
     */
    private fun onRunNOTAccordingToTheOrderNumber() {
        val clickIntervalValue: Long = sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", INTERVAL_DEFAULT).toLong()
        val clickIntervalUnit: Int = sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_UNIT", 0)
        val clickDelayTimeDefault: Long = getClickDelayTime(clickIntervalValue, clickIntervalUnit)
        var clickDelayTime = 0L
        var i = 0;
        val lastIndex = delayTimes.size - 1;
        // The interval comes from the first target that is not a swipe; swipes are skipped and
        // never supply a click interval.
        if (lastIndex >= 0) {
            while (i <= lastIndex) {
                val view = views[i]
                if (view is PanelView) {
                    if(i == lastIndex) {
                        break
                    }
                    i++
                    continue
                }
                val delayTime: Long = delayTimes[i]
                val delayTimeUnitIndex = delayTimeUnitIndexs[i]
                clickDelayTime = getClickDelayTime(delayTime, delayTimeUnitIndex)
                break
            }
        }
        // If no click target was found the value stays 0 and the saved interval is used.
        // getClickDelayTime never returns less than 10, so this mostly catches the no-click case.
        if (clickDelayTime < 10) {
            clickDelayTime = clickDelayTimeDefault
        }
        var isRunClick = false
        for (v in views) {
            if (v !is PanelView) {
                isRunClick = true
                break
            }
        }
        if (isRunClick) {
            // fixedRateTimer needs a positive period; clickDelayTime is at least 10 here because
            // both sources go through getClickDelayTime.
            timer = fixedRateTimer(initialDelay = 100, period = clickDelayTime) {
                autoClickService?.run {
                    var index = 0
                    val lastIndex = views.size - 1
                    while (index <= lastIndex) {
                        val isEnd = index == lastIndex
                        val view = views[index]
                        if (view is PanelView) {
                            index++
                            continue
                        }
                        performSingleClick(paramsList[index].x + views[index].width / 2f, paramsList[index].y + views[index].height / 2f, null)
                        val willDelay: Long = clickDelayTime
                        // 执行停顿
                        sleep(willDelay, if (isEnd) sharedPreference.getValueInt(
                        "MULTIPLE_MODE_INTERVAL_VALUE", INTERVAL_DEFAULT) else null)
                        index++
                    }

                    if (checkStopCondition()) {
                        return@fixedRateTimer
                    }
                    // A nonzero clickZeroTimes toggles the run off through the normal play/pause
                    // path instead of returning to the main screen.
                    if (clickZeroTimes != 0) {
                        this@WidgetClickService.onHandlePlayPauseAction()
                        return@fixedRateTimer
                    }
                    onBackToMain()
                }
            }
        }

        var timeTmp = 0L
        var viewIndex = 0;
        val lastViewIndex = views.size - 1;
        while (viewIndex <= lastViewIndex) {
            val view = views[viewIndex]
            if (view is PanelView) {
                val delayTime: Long = delayTimes.get(viewIndex)
                val delayTimeUnitIndex: Int = delayTimeUnitIndexs.get(viewIndex)
                val swipeTime: Long = view.duration
                timeTmp += swipeTime + getSwipeDelayTime(delayTime, delayTimeUnitIndex)
            }
            if(viewIndex == lastViewIndex) {
                break
            }
            viewIndex ++
        }
        // The swipe timer starts only when at least one swipe exists; otherwise timeTmp stays 0,
        // which fixedRateTimer would refuse as a period.
        if (timeTmp > 0) {
            timerSwipeMode = fixedRateTimer(initialDelay = 100, period = timeTmp) {
                var runIndex = 0
                var lastIndex = views.size - 1
                while (runIndex <= lastIndex) {
                    if (!isOn) return@fixedRateTimer
                    val view = views[runIndex]
                    if (view is PanelView) {
                        autoClickService?.run {
                            val delayTime = delayTimes.get(runIndex)
                            val delayTimeUnitIndex: Int = delayTimeUnitIndexs.get(runIndex)
                            val willDelayTime: Long = getSwipeDelayTime(delayTime, delayTimeUnitIndex)
                            val isEnd = runIndex == lastIndex

                            var points: IntArray = IntArray(4)
                            points[0] = view.startX.toInt()
                            points[1] = view.startY.toInt()
                            points[2] = view.endX.toInt()
                            points[3] = view.endY.toInt()
                            val spacingTime: Long = view.duration / Utils.getDividedSteps(applicationContext)
                            val countTime: Long = view.duration / spacingTime
                            simulateSlide(points, isEnd,
                                spacingTime,
                                countTime,
                                willDelayTime,
                                null
                            )
                        }
                    }
                    if(runIndex == lastIndex) {
                        break
                    }
                    runIndex ++
                }
                if (checkStopCondition()) {
                    return@fixedRateTimer
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logd("WidgetClickService onDestroy")
        try {
            autoClickService?.clear()
            onClearAutoClicker()
            stopSelf()
        } catch (e: java.lang.Exception) {
            Utils.onSendCrashToFireBase(e)
        }
        try {
            unregisterReceiver(screenOnOffReceiver)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val availableMemory: ActivityManager.MemoryInfo?
        get() {
            try {
                val activityManager: ActivityManager =
                    this.applicationContext.getSystemService(
                        Context.ACTIVITY_SERVICE
                    ) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                return memoryInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * Low memory is reported only once there are more than 5 swipes or more than 10 clicks;
     * smaller setups never count as low.
     */
    val isLowMemory: Boolean
        get() {
            onShowDebugLogHandle(
                "getAvailableMemory().lowMemory:" + availableMemory!!.lowMemory + "::::"
                        + "views.size:" + views.size + "\n\n"
            )
            var clickCount = 0;
            var swipeCount = 0
            for (v in views) {
                if (v is PanelView) {
                    swipeCount++
                } else {
                    clickCount++
                }
            }
            if (swipeCount <= MAXIMUM_SWIPE_WIDGET_ADDED_WHEN_LOW_MEMORY && clickCount <= MAXIMUM_CLICK_WIDGET_ADDED_WHEN_LOW_MEMORY) {
                return false
            }
            if (availableMemory == null) {
                return false
            }
            if (availableMemory!!.lowMemory) {
                return true
            }
            return false
        }

    fun onClearAutoClicker() {
        try {
            timer?.cancel()
            timerSwipeMode?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A swipe's two marker windows are removed separately because they are not part of
            // views.
            for (s in views) {
                if (s is PanelView) {
                    if (s.startMarker!!.isAttachedToWindow) {
                        manager.removeView(s.startMarker)
                    }
                    if (s.endMarker!!.isAttachedToWindow) {
                        manager.removeView(s.endMarker)
                    }
                }
                if (s.isAttachedToWindow) {
                    manager.removeView(s)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if(menuView.isAttachedToWindow) {
                // removeViewImmediate takes the menu off before the lists are cleared, instead of
                // waiting for a later frame.
                manager.removeViewImmediate(menuView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onRemoveDebugLog()
        try {
            views.clear()
            paramsList.clear()
            delayTimes.clear()
            delayTimeUnitIndexs.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onRemoveAllCallbackAndClearRunnableList()
    }

    fun onRenewRunnableList() {
        try {
            if (runnableList != null) {
                runnableList!!.clear()
            } else {
                runnableList = ArrayList<Runnable>()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                runnableList = ArrayList<Runnable>()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Pending runnables were posted to menuView, so they are removed from there; the list is then
     * set to null and onRenewRunnableList makes it again.
     */
    private fun onRemoveAllCallbackAndClearRunnableList() {
        try {
            if (runnableList != null) {
                if (runnableList!!.size > 0) {
                    for (runnable in runnableList!!) {
                        try {
                            menuView.removeCallbacks(runnable)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    runnableList!!.clear()
                    runnableList = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                runnableList = ArrayList<Runnable>()
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun onCreateDebugLogView() {
        try {
            if (Utils.isDebugBuild()) {
                debugLogView = LayoutInflater.from(this).inflate(R.layout.debug_log_layout, null)
                debugLogViewParams = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    overlayParam,
                    LayoutParams.FLAG_NOT_TOUCHABLE or LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
                debugLogViewParams.gravity = Gravity.LEFT or Gravity.BOTTOM
                manager.addView(debugLogView, debugLogViewParams)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onShowDebugLogHandle(log: String?) {
        try {
            Utils.isDebugBuild()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onClearDebugLog() {
        try {
            if (Utils.isDebugBuild()) {
                val length: Int =
                    (debugLogView.findViewById(R.id.tvDebugLog) as TextView).getText().toString().length
                if (length > 3000) {
                    (debugLogView.findViewById(R.id.tvDebugLog) as TextView).setText("")
                    (debugLogView.findViewById(R.id.tvStopConditionDebugLog) as TextView).setText("")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRemoveDebugLog() {
        try {
            if (Utils.isDebugBuild()) {
                if(debugLogView.isAttachedToWindow) {
                    manager.removeViewImmediate(debugLogView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logd("WidgetClickService onConfigurationChanged")
        val orientation: Int = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true
            ivHome.visibility = View.GONE
        } else {
            isLandscape = false
            val isShowHome: Boolean = sharedPreference.getValueBoolean("MULTIPLE_MODE_SHOW_HOME_BUTTON_IN_MENU", false)
            val isNotSupportOpenHome: Boolean = sharedPreference.getValueBoolean("MULTIPLE_MODE_NOT_SUPPORT_OPEN_HOME_FEATURE", false)
            if (isShowHome && !isNotSupportOpenHome) {
                ivHome.visibility = View.VISIBLE
            }
        }
        onInitDisplayMetrics()
        var i = 0;
        val lastIndex = views.size - 1;
        if (lastIndex >= 0) {
            while (i <= lastIndex) {
                val view = views[i]
                // Each target keeps its position for the other orientation in forRecordPointList;
                // the current and saved positions are swapped, so turning back restores where it
                // was.
                val layoutParams: LayoutParams = paramsList[i]
                xForRecord = forRecordPointList[i].x
                yForRecord = forRecordPointList[i].y
                val tmpX = layoutParams.x
                val tmpY = layoutParams.y
                layoutParams.x = xForRecord
                layoutParams.y = yForRecord
                xForRecord = tmpX
                yForRecord = tmpY
                forRecordPointList[i].x = xForRecord
                forRecordPointList[i].y = yForRecord
                if (view is PanelView) {
                    val panels: PanelView = views[i] as PanelView
                    manager.updateViewLayout(panels.startMarker, panels.startParams)
                    panels.startMarker!!.post(ConfigPanelAction(this, view, layoutParams))
                } else {
                    manager.updateViewLayout(view, layoutParams)
                }
                if(i == lastIndex) {
                    break
                }
                i++
            }
        }
        if( menuView.isAttachedToWindow) {
            // The menu is centred vertically again because the screen height changed with the
            // rotation.
            val menuY = (displayMetrics.heightPixels / 2) - (menuView.height / 2)
            menuViewParams.y = menuY
            manager.updateViewLayout(menuView, menuViewParams)
        }
    }

    private val screenOnOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            logd("screenOnOffReceiver:setOnClickListener:11111:")
            val action = intent.action
            logd("screenOnOffReceiver:setOnClickListener:22222:$action");
            // Turning the screen off pauses a running session.
            if (Intent.ACTION_SCREEN_OFF == action) {
                if (isOn) {
                    onHandlePlayPauseAction()
                }
            }
        }
    }

    /**
     * The saved swipe duration is never less than 300 ms.
     */
    private fun getSwipeDuration(): Long {
        var swipe = sharedPreference.getValueInt("MULTIPLE_MODE_SWIPE_DURATION", DURATION_SWIPE_DEFAULT)
        if (swipe < 300) {
            swipe = 300;
        }
        return swipe.toLong();
    }

    /**
     * Turns a stored value and unit index into milliseconds: 0 is milliseconds, 1 seconds, 2
     * minutes. Any other index keeps the raw value. The result is never below 10 ms, so a 0 or
     * negative entry cannot make a zero timer period. Example: 2 with unit 1 gives 2000.
     */
    fun getClickDelayTime(clickDelayTime: Long, unitIndex: Int): Long {
        var willDelay = clickDelayTime * 1
        if (unitIndex == 0) {
            willDelay = clickDelayTime * 1
        } else if (unitIndex == 1) {
            willDelay = clickDelayTime * 1000
        } else if (unitIndex == 2) {
            willDelay = clickDelayTime * 60000
        }
        if (willDelay < 10) {
            willDelay = 10;
        }
        return willDelay
    }

    /**
     * Same unit rule as getClickDelayTime, but swipes allow 0 and only negatives are raised to 0.
     */
    fun getSwipeDelayTime(swipeDelayTime: Long, unitIndex: Int): Long {
        var willDelay: Long = swipeDelayTime * 1
        if (unitIndex == 0) {
            willDelay = swipeDelayTime * 1
        } else if (unitIndex == 1) {
            willDelay = swipeDelayTime * 1000
        } else if (unitIndex == 2) {
            willDelay = swipeDelayTime * 60000
        }
        if (willDelay < 0) {
            willDelay = 0;
        }
        return willDelay
    }

    val location = IntArray(2)

    /**
     * Called at the end of every pass. Index 1 stops after hours, minutes and seconds added
     * together; index 2 stops after the set number of cycles; 0 never stops. Example: 0 h 5 m 0 s
     * gives 300000 ms. The limit is Int math, so very large hour values overflow.
     */
    fun checkStopCondition(): Boolean {
        totalTime = System.currentTimeMillis() - startTime
        if (sharedPreference.getValueInt("MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX) == LIMIT_TIME_INDEX) {
            val totalHours: Int = sharedPreference.getValueInt("MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT)
            val totalHourMillis = totalHours * 60 * 60 * 1000
            val totalMinutes: Int = sharedPreference.getValueInt("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
            val totalMinutesMillis = totalMinutes * 60 * 1000
            val totalSeconds: Int = sharedPreference.getValueInt("MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT)
            val totalSecondsMillis = totalSeconds * 1000
            val totalLimitTime: Int = totalHourMillis + totalMinutesMillis + totalSecondsMillis
            if (totalTime >= totalLimitTime) {// 有停止条件
                onHandlePlayPauseAction()
                onUpdatePlayButton(ivPlay, ivAdd, ivSwip, ivDelete, ivHome, ivDrag, isOn)
                return true
            }
        } else if (sharedPreference.getValueInt("MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX) == LIMIT_CYCLE_INDEX) {
            val numberCircle: Int = sharedPreference.getValueInt("MULTIPLE_MODE_NUMBER_CIRCLE", NUMBER_CIRCLE_DEFAULT)
            // cycleCount is raised only after this check, and play/pause resets it to 0, so the
            // count is of finished passes before this one.
            if (cycleCount >= numberCircle) {// 有停止条件
                onHandlePlayPauseAction()
                onUpdatePlayButton(ivPlay, ivAdd, ivSwip, ivDelete, ivHome, ivDrag, isOn)
                return true
            }
        }
        // Reached only when no stop fired, so a stop does not bump the count.
        cycleCount++
        return false
    }

    fun onSettingsButtonHandle() {
        val alertDialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog)
        val layoutView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.settings_outside_dialog, null, false)
        alertDialogBuilder.setView(layoutView)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            overlayParam, LayoutParams.FLAG_DIM_BEHIND,
            PixelFormat.TRANSLUCENT
        )
        val window: Window = alertDialog.window!!
        window.attributes = params
        alertDialog.show()

        onUpdateUIForSettings(layoutView, alertDialog)

        // 结束运行
        layoutView.findViewById<TextView>(R.id.tvStop).setOnClickListener(SettingsStopClickListener(this, alertDialog, params))
        // 返回桌面
        layoutView.findViewById<TextView>(R.id.tvHome).setOnClickListener(SettingsHomeClickListener(this,alertDialog))
        layoutView.findViewById<Button>(R.id.btnCancel).setOnClickListener(SettingsCancelClickListener(alertDialog))

        // Saved configs load on a separate thread so the dialog is not held up.
        Thread(SettingsLoadConfigRunnable(this)).start()

        layoutView.findViewById<EditText>(R.id.edtNewConfigName).hint = translatedContext(applicationContext)
            .resources.getString(R.string.new_name)
        layoutView.findViewById<ImageView>(R.id.ivSave).setOnClickListener(SettingsSaveClickListener(this,
            layoutView, params, alertDialog))
    }

    private fun onUpdateUIForSettings(layoutView: View, alertDialog: AlertDialog) {
        val spinnerIntervalUnit = layoutView.findViewById<Spinner>(R.id.spinnerIntervalUnit)
        val rd1: RadioButton = layoutView.findViewById(R.id.rd1)
        val rd2: RadioButton = layoutView.findViewById(R.id.rd2)
        val rd3: RadioButton = layoutView.findViewById(R.id.rd3)

        val tvLoadSavedConfigs = layoutView.findViewById<TextView>(R.id.tvLoadSavedConfigs)
        val btnCancel = layoutView.findViewById<Button>(R.id.btnCancel)
        val tvHome = layoutView.findViewById<TextView>(R.id.tvHome)
        val tvStop = layoutView.findViewById<TextView>(R.id.tvStop)
        val tvLimitTime = layoutView.findViewById<TextView>(R.id.tvLimitTime)
        val tvInterval = layoutView.findViewById<TextView>(R.id.tvInterval)
        val edNumberCircle = layoutView.findViewById<EditText>(R.id.edtNumberCycle)
        val tvSwipeDuration = layoutView.findViewById<TextView>(R.id.tvSwipeDuration)
        val edSwipeIntervalValue = layoutView.findViewById<EditText>(R.id.edtSwipeIntervalValue)
        val tvStopCondition = layoutView.findViewById<TextView>(R.id.tvStopCondition)
        val edIntervalValue = layoutView.findViewById<EditText>(R.id.edtIntervalValue)
        val tvMilliseconds = layoutView.findViewById<TextView>(R.id.tvMilliseconds)

        try {
            tvHome.text = translatedContext(applicationContext).resources.getString(R.string.home)
            tvStop.text = translatedContext(applicationContext).resources.getString(R.string.stop)
            tvInterval.text = translatedContext(applicationContext).resources.getString(R.string.interval)
            tvSwipeDuration.text = translatedContext(applicationContext).resources.getString(R.string.swipe_duration)
            tvStopCondition.text = translatedContext(applicationContext).resources.getString(R.string.stop)
            tvMilliseconds.text = translatedContext(applicationContext).resources.getString(R.string.milliseconds)
            tvLoadSavedConfigs.text = translatedContext(applicationContext).resources
                .getString(R.string.open_saved_configs)
            btnCancel.text = translatedContext(applicationContext).resources.getString(R.string.close)
            rd1.text = translatedContext(applicationContext).resources.getString(R.string.run_to_infinity)
            rd2.text = translatedContext(applicationContext).resources.getString(R.string.limit_time)
            rd3.text = translatedContext(applicationContext).resources.getString(R.string.number_of_cycles)

            val timeArray: Array<String?> = translatedContext(applicationContext).resources
                .getStringArray(R.array.time_arr)
            val dataSpecialAdapter: ArrayAdapter<String?> = ArrayAdapter(
                applicationContext, R.layout.spinner_custom_item, timeArray)
            spinnerIntervalUnit.setAdapter(dataSpecialAdapter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvLoadSavedConfigs.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        edIntervalValue.setText(sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", INTERVAL_DEFAULT).toString())
        spinnerIntervalUnit.setSelection(sharedPreference.getValueInt("MULTIPLE_MODE_INTERVAL_UNIT", 0))

        edSwipeIntervalValue.setText(sharedPreference.getValueInt("MULTIPLE_MODE_SWIPE_DURATION", DURATION_SWIPE_DEFAULT).toString())
        rd1.setChecked(false);
        rd2.setChecked(false);
        rd3.setChecked(false);
        val stopConditionIndex: Int = sharedPreference.getValueInt("MULTIPLE_MODE_STOP_CONDITION_INDEX", RUN_TO_INFINITY_INDEX)
        if (stopConditionIndex == RUN_TO_INFINITY_INDEX) {
            rd1.setChecked(true)
        } else if (stopConditionIndex == LIMIT_TIME_INDEX) {
            rd2.setChecked(true)
        } else if (stopConditionIndex == LIMIT_CYCLE_INDEX) {
            rd3.setChecked(true)
        }

        edNumberCircle.setText(sharedPreference.getValueInt("MULTIPLE_MODE_NUMBER_CIRCLE", NUMBER_CIRCLE_DEFAULT).toString())
        val hour: Int = sharedPreference.getValueInt("MULTIPLE_MODE_HOUR_LIMIT", HOUR_LIMIT_DEFAULT)
        val minutes: Int = sharedPreference.getValueInt("MULTIPLE_MODE_MINUTE_LIMIT", MINUTE_LIMIT_DEFAULT)
        val seconds: Int = sharedPreference.getValueInt("MULTIPLE_MODE_SECOND_LIMIT", SECOND_LIMIT_DEFAULT)
        tvLimitTime.text = String.format("%02d", hour) + "h " + String.format("%02d", minutes) + "m " +
                String.format("%02d", seconds) + "s"

        // 点击 "打开保存的配置"
        tvLoadSavedConfigs.setOnClickListener(LoadSavedConfigsClickListener(this, alertDialog))
        edIntervalValue.addTextChangedListener(IntervalValueTextWatcher(this, edIntervalValue))
        edSwipeIntervalValue.addTextChangedListener(SwipeValueTextWatcher(this, edSwipeIntervalValue))
        edNumberCircle.addTextChangedListener(CycleTextWatcher(this, edNumberCircle))
        spinnerIntervalUnit.onItemSelectedListener = IntervalUnitSelectedListener(this, edIntervalValue)
        rd1.setOnCheckedChangeListener(RunToInfinityRadioListener(this, rd2, rd3))
        rd2.setOnCheckedChangeListener(LimitTimeRadioListener(this, rd1, rd3))
        rd3.setOnCheckedChangeListener(NumberOfCyclesRadioListener(this, rd1, rd2))
        tvLimitTime.setOnClickListener(LimitTimeClickListener(this, tvLimitTime))
        edSwipeIntervalValue.setOnEditorActionListener(SwipeEditorActionListener(edSwipeIntervalValue))
        edIntervalValue.setOnEditorActionListener(IntervalEditorActionListener(edIntervalValue))
        edNumberCircle.setOnEditorActionListener(CycleEditorActionListener(edNumberCircle))
    }
}

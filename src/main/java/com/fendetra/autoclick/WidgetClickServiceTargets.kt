package com.fendetra.autoclick

import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.fendetra.autoclick.service.PanelView
import kotlin.jvm.internal.Ref

/**
 * Takes a target off the screen and out of every list kept in step with views, then renumbers the
 * targets after it.
 */
internal fun onRemoveTarget(service: WidgetClickService, index: Int) {
    val view = service.views[index]
    if (view is PanelView) {
        for (marker in listOf(view.startMarker, view.endMarker)) {
            if (marker != null && marker.isAttachedToWindow) {
                service.manager.removeView(marker)
            }
        }
    }
    if (view.isAttachedToWindow) {
        service.manager.removeView(view)
    }
    service.views.removeAt(index)
    service.paramsList.removeAt(index)
    service.delayTimes.removeAt(index)
    service.delayTimeUnitIndexs.removeAt(index)
    service.forRecordPointList.removeAt(index)
    for (i in index until service.views.size) {
        val v = service.views[i]
        v.tag = i
        val label = if (v is PanelView) v.startMarker else v
        (label as? TextView)?.text = (i + 1).toString()
    }
}

/** Keeps the measured marker size under the key of the current marker size. */
internal fun onSaveWidgetSize(service: WidgetClickService, size: Int) {
    when (service.targetSizeIndex) {
        0 -> service.sharedPreference.save("SMALL_WIDGET_SIZE_SAVED", size)
        1 -> service.sharedPreference.save("MEDIUM_WIDGET_SIZE_SAVED", size)
        2 -> service.sharedPreference.save("LARGE_WIDGET_SIZE_SAVED", size)
    }
}

/** The digits typed in the field, or null for empty or non-digit text. */
private fun digitsOf(field: EditText): Long? {
    val digit = field.text.toString().trim()
    if (digit == "" || !TextUtils.isDigitsOnly(digit)) {
        return null
    }
    return digit.toLongOrNull()
}

class SwipeSaveClickListener(
    private val service: WidgetClickService, private val isFirstChangeDelayTime: Ref.BooleanRef,
    private val viewIndex: Int, private val delayTime: Ref.LongRef, private val delayTimeUnitIndex: Ref.IntRef,
    private val view: View, private val swipeDuration: Ref.LongRef
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        service.delayTimes[viewIndex] = delayTime.element
        service.delayTimeUnitIndexs[viewIndex] = delayTimeUnitIndex.element
        (view as PanelView).duration = swipeDuration.element
        dialog.dismiss()
    }
}

class SwipeDeleteClickListener(
    private val service: WidgetClickService, private val viewIndex: Int, private val view: View
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onRemoveTarget(service, viewIndex)
        dialog.dismiss()
    }
}

object CancelSwipeListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

/** The delay after a swipe: any digits are kept. */
class SwipeIntervalTextWatcher(
    private val layoutView: View, private val isFirstChangeDelayTime: Ref.BooleanRef,
    private val delayTime: Ref.LongRef
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val value = digitsOf(layoutView.findViewById(R.id.edtIntervalValue)) ?: return
        delayTime.element = value
        isFirstChangeDelayTime.element = false
    }

    override fun afterTextChanged(s: Editable?) {}
}

/** The swipe duration is kept from 300 ms up, as on the main screen. */
class SwipeDurationTextWatcher(
    private val service: WidgetClickService, private val layoutView: View,
    private val isFirstChangeDelayTime: Ref.BooleanRef, private val swipeDuration: Ref.LongRef
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val field = layoutView.findViewById<EditText>(R.id.edtSwipeIntervalValue)
        val value = digitsOf(field) ?: return
        if (value < 300) {
            field.error = service.resources.getString(R.string.msg_should_be_bigger_than_or_equal_to) + " 300"
        } else {
            swipeDuration.element = value
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}

class SwipeUnitSelectedListener(private val delayTimeUnitIndex: Ref.IntRef) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        delayTimeUnitIndex.element = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** A click's delay: at least 10 in unit 0 and at least 1 in the other units, as on the main screen. */
class ClickIntervalTextWatcher(
    private val service: WidgetClickService, private val layoutView: View,
    private val isFirstChangeDelayTime: Ref.BooleanRef, private val delayTime: Ref.LongRef,
    private val delayTimeUnitIndex: Ref.IntRef
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val field = layoutView.findViewById<EditText>(R.id.edtIntervalValue)
        val value = digitsOf(field) ?: return
        val minimum = if (delayTimeUnitIndex.element == 0) 10 else 1
        if (value < minimum) {
            field.error = service.resources.getString(R.string.msg_should_be_bigger_than_or_equal_to) + " $minimum"
        } else {
            delayTime.element = value
            isFirstChangeDelayTime.element = false
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}

/** Switching to unit 0 raises a delay below 10 to 10. */
class ClickUnitSelectedListener(
    private val delayTimeUnitIndex: Ref.IntRef, private val layoutView: View,
    private val isFirstChangeDelayTime: Ref.BooleanRef, private val delayTime: Ref.LongRef
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        delayTimeUnitIndex.element = position
        if (position == 0 && delayTime.element < 10) {
            layoutView.findViewById<EditText>(R.id.edtIntervalValue).setText("10")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

class ClickDeleteListener(
    private val service: WidgetClickService, private val viewIndex: Int, private val view: View
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onRemoveTarget(service, viewIndex)
        dialog.dismiss()
    }
}

class ClickSaveListener(
    private val service: WidgetClickService, private val isFirstChangeDelayTime: Ref.BooleanRef,
    private val viewIndex: Int, private val delayTime: Ref.LongRef, private val delayTimeUnitIndex: Ref.IntRef
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        service.delayTimes[viewIndex] = delayTime.element
        service.delayTimeUnitIndexs[viewIndex] = delayTimeUnitIndex.element
        dialog.dismiss()
    }
}

/**
 * A swipe from a saved config: once the start marker is laid out, the end marker is added and the
 * line is drawn between them.
 */
class SwipeConfigStartPostAction(
    private val service: WidgetClickService, private val widgetEnd: View,
    private val paramsEnd: WindowManager.LayoutParams, private val panel: PanelView, private val duration: Long,
    private val widgetStart: View, private val paramsStart: WindowManager.LayoutParams
) : Runnable {
    override fun run() {
        service.manager.addView(widgetEnd, paramsEnd)
        panel.onAddView(duration, widgetStart, paramsStart, widgetEnd, paramsEnd)
        widgetEnd.post { panel.onUpdatePoints() }
    }
}

/** A tap on a swipe marker opens the swipe's settings. */
class SwipeMarkerTapListener(
    private val service: WidgetClickService, private val widget: View, private val panel: PanelView
) : () -> Unit {
    override fun invoke() {
        service.viewOnClick(panel)
    }
}

/** Dragging a swipe marker moves its window and the line's end. */
class SwipeMarkerDragListener(
    private val service: WidgetClickService, private val widget: View,
    private val params: WindowManager.LayoutParams, private val panel: PanelView
) : () -> Unit {
    override fun invoke() {
        service.manager.updateViewLayout(widget, params)
        panel.onUpdatePoints()
    }
}

/**
 * Once a new swipe's start marker is measured it is centred across the screen and shown with the
 * line.
 */
class SwipeStartPostAction(
    private val service: WidgetClickService, private val params: WindowManager.LayoutParams,
    private val widget: View, private val panel: PanelView
) : Runnable {
    override fun run() {
        params.x = service.displayMetrics.widthPixels / 2 - widget.width / 2
        service.manager.updateViewLayout(widget, params)
        widget.visibility = View.VISIBLE
        panel.visibility = View.VISIBLE
        panel.onUpdatePoints()
        onSaveWidgetSize(service, widget.width)
    }
}

class SwipeEndPostAction(
    private val service: WidgetClickService, private val params: WindowManager.LayoutParams,
    private val widget: View, private val panel: PanelView
) : Runnable {
    override fun run() {
        params.x = service.displayMetrics.widthPixels / 2 - widget.width / 2
        service.manager.updateViewLayout(widget, params)
        widget.visibility = View.VISIBLE
        panel.onUpdatePoints()
    }
}

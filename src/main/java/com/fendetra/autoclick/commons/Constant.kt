/*
 * Holds compile-time constants shared across the app: ad identifiers, millisecond factors, action
 * strings, minimum and maximum limits for click and swipe widgets, fixed index values and the
 * widget database version.
 */
package com.fendetra.autoclick.commons

const val UNITY_GAME_ID: String = "YOUR_UNITY_GAME_ID"
const val VIDEO_PLACEMENT: String = "video"
const val BANNER_PLACEMENT: String = "banner"

/**
 * These factors are Int, so large products should be taken as Long: 600 * HOUR_TO_MILLISECONDS is
 * past the Int range. AppRate adds this factor to a Long timestamp.
 */
const val HOUR_TO_MILLISECONDS: Int = 3600000
const val MINUTE_TO_MILLISECONDS: Int = 60000
const val SECOND_TO_MILLISECONDS: Int = 1000


const val RESET_ALL_SETTINGS_ACTION = "RESET_ALL_SETTINGS_ACTION"
const val CHANGE_LANGUAGE_APP_ACTION = "CHANGE_LANGUAGE_APP_ACTION"

//Click widget
const val CLICK_DURATION = 1L
const val MIN_CIRCLE_TIME = 1 //Loop at least 1 time
const val MIN_CLICK_DELAY_TIME = 10L
const val MIN_SWIPE_DELAY_TIME = 0L

//Stop condition
const val MIN_LIMIT_TIME = 10
const val LIMIT_CYCLE_INDEX = 2
const val LIMIT_TIME_INDEX = 1

//Tap Widget size
const val SMALL_TARGET_INDEX = 0
const val MEDIUM_TARGET_INDEX = 1
const val LARGE_TARGET_INDEX = 2

//Swipe widget
const val MIN_SWIPE_DURATION = 300
const val SWIPE_DELAY_TIME_DEFAULT = 100

//Config
const val RUN_TO_INFINITY_INDEX = 0
const val MIN_CLICK_DELAY_TIME_FOR_SECOND_MINUTE = 1

const val MAXIMUM_CONFIG_SAVED = 10
const val MAXIMUM_WIDGET_ADDED = 50
const val MAXIMUM_CLICK_WIDGET_ADDED_WHEN_LOW_MEMORY = 10
const val MAXIMUM_SWIPE_WIDGET_ADDED_WHEN_LOW_MEMORY = 5

const val WIDGET_DATABASE_VERSION = 2

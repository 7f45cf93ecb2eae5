/*
 * Room data access for Widget rows, with single and list variants of update and delete, plus full
 * and name-filtered reads.
 */
package com.fendetra.autoclick.models

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface WidgetDao {
    @Insert
    fun insertWidget(widget: Widget)

    @Update
    fun updateWidget(widget: Widget)

    @Update
    fun updateWidgets(widgetList: List<Widget>)

    @Delete
    fun deleteWidget(widget: Widget)

    @Delete
    fun deleteWidgets(widgetList: List<Widget>)

    @Query("SELECT * FROM Widget")
    fun getWidgets(): List<Widget>

    /**
     * Case-insensitive substring match on configName, so asking for "game" also returns widgets
     * whose configName is "Game 2".
     */
    @Query("SELECT * FROM Widget WHERE LOWER(configName) LIKE '%' || LOWER(:configName) || '%'")
    fun getWidgetByConfigName(configName: String): List<Widget>
}

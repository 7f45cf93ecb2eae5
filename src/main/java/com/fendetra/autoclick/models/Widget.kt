/*
 * Room entity for one gesture step from a start point to an end point, with a delay and a
 * duration. It is tied to a config through configName.
 */
package com.fendetra.autoclick.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class Widget(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val xFrom: Float,
    val yFrom: Float,
    val xTo: Float,
    val yTo: Float,
    val delayTime: Long,
    val delayTimeUnitIndex: Int,
    val duration: Long,
    var configName: String
):Serializable

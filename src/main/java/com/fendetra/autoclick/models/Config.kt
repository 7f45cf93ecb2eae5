/*
 * Room entity for a named config. The id is null until Room generates one on insert.
 */
package com.fendetra.autoclick.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class Config (
    @PrimaryKey(autoGenerate = true) val id : Int? = null,
    var configName: String,
    var menuTargetIndex: Int,
    ):Serializable

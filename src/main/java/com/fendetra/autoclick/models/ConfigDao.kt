/*
 * Room data access for the Config table. It inserts, updates and deletes by entity, and reads all
 * rows or the rows matching a name.
 */
package com.fendetra.autoclick.models

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ConfigDao// DAO(数据访问对象)。它是一种用于访问持久数据的 Java 模式（表现手法）。
{
    @Insert
    fun insertConfig(config: Config)

    @Update
    fun updateConfig(config: Config)

    @Delete
    fun deleteConfig(config: Config)

    @Query("SELECT * FROM Config")
    fun getConfigs(): List<Config>

    // Case-insensitive substring match, so searching "ab" also returns "Tab 1".
    @Query("SELECT * FROM Config WHERE LOWER(configName) LIKE '%' || LOWER(:configName) || '%'")
    fun getConfigsByConfigName(configName: String): List<Config>
}

/*
 * Holds the single Room database over the Config and Widget tables and hands out their DAOs.
 * getAppDataBase builds it lazily on first use and returns the same instance afterward.
 * destroyDataBase closes it and clears the reference, so the next getAppDataBase call builds a
 * fresh one.
 */
package com.fendetra.autoclick.models

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Config::class, Widget::class], version = 1, exportSchema = false)
abstract class WidgetDatabase : RoomDatabase() {
    abstract fun configDao(): ConfigDao
    abstract fun widgetDao(): WidgetDao
    companion object {

        /**
         * Volatile, so a thread sees an instance published by another thread without taking the
         * lock.
         */
        @Volatile
        var INSTANCE: WidgetDatabase? = null

        fun getAppDataBase(context: Context): WidgetDatabase? {
            // Double-checked locking. The outer check skips the lock once the database is built.
            // The inner check stops two threads that waited on the lock from each building one.
            if (INSTANCE == null) {
                synchronized(WidgetDatabase::class) {
                    if (INSTANCE == null) {
                        // Uses the application context so the database does not keep an activity
                        // alive. With no migrations supplied, a version change drops and recreates
                        // the tables.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            WidgetDatabase::class.java,
                            "myWidgetDatabase.db"
                        ).fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return INSTANCE

        }

        /**
         * Closes the database and drops the reference; the next call builds a new one.
         */
        fun destroyDataBase() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}

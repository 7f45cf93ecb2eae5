package com.fendetra.autoclick.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.fendetra.autoclick.R
import com.fendetra.autoclick.WidgetClickService
import com.fendetra.autoclick.commons.MULTIPLE_CONFIG_NAME_START_NOW
import com.fendetra.autoclick.commons.SharedPreference
import com.fendetra.autoclick.models.Config
import com.fendetra.autoclick.models.WidgetDatabase

/**
 * Lists the saved configs. Tapping one stores its name under MULTIPLE_CONFIG_NAME_START_NOW,
 * which WidgetClickService loads on start, and finishes with RESULT_OK (MainActivity then
 * starts the service). Room is queried on a worker thread.
 */
class SavedConfigsActivity : BaseBackActivity() {
    private lateinit var listView: ListView
    private lateinit var tvEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_configs)
        supportActionBar?.setTitle(R.string.menu_saved_configs)
        listView = findViewById(R.id.lvConfigs)
        tvEmpty = findViewById(R.id.tvEmpty)
        onLoadConfigs()
    }

    private fun onLoadConfigs() {
        Thread {
            val configs = WidgetDatabase.getAppDataBase(this)?.configDao()?.getConfigs() ?: emptyList()
            runOnUiThread {
                if (!isFinishing) {
                    listView.adapter = SavedConfigsAdapter(this, configs)
                    tvEmpty.visibility = if (configs.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }.start()
    }

    fun onChooseConfig(config: Config) {
        SharedPreference(this).save(MULTIPLE_CONFIG_NAME_START_NOW, config.configName)
        setResult(RESULT_OK)
        // Opened from the floating panel as a new task, no screen waits for the result.
        if (callingActivity == null) startService(Intent(this, WidgetClickService::class.java))
        finish()
    }

    /**
     * Deletes the config and its widgets, then reloads the list. getWidgetByConfigName matches
     * substrings, so only the widgets whose name is exactly the config's are deleted.
     */
    fun onDeleteConfig(config: Config) {
        Thread {
            val database = WidgetDatabase.getAppDataBase(this)
            if (database != null) {
                val widgets = database.widgetDao().getWidgetByConfigName(config.configName)
                    .filter { it.configName == config.configName }
                database.widgetDao().deleteWidgets(widgets)
                database.configDao().deleteConfig(config)
            }
            onLoadConfigs()
        }.start()
    }
}

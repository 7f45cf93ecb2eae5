package com.fendetra.autoclick.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import com.fendetra.autoclick.R

/**
 * Lists the languages the app is translated into (only the default resources, Simplified
 * Chinese, exist); nothing reads a language setting, so choosing one just closes the screen.
 */
class LanguagesActivity : BaseBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_languages)
        supportActionBar?.setTitle(R.string.language)
        val listView = findViewById<ListView>(R.id.lvLanguages)
        listView.adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1,
            resources.getStringArray(R.array.app_languages)
        )
        listView.setOnItemClickListener { _, _, _, _ -> finish() }
    }
}

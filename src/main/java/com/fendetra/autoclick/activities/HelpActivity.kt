package com.fendetra.autoclick.activities

import android.os.Bundle
import android.widget.TextView

import com.fendetra.autoclick.R

class HelpActivity : BaseBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_page)
        supportActionBar?.setTitle(R.string.menu_help)
        findViewById<TextView>(R.id.tvContent).setText(R.string.help_text)
    }
}

package com.fendetra.autoclick.activities

import android.os.Bundle
import android.widget.TextView

import com.fendetra.autoclick.R

class TroubleShootingActivity : BaseBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_page)
        supportActionBar?.setTitle(R.string.menu_trouble_shooting)
        findViewById<TextView>(R.id.tvContent).setText(R.string.trouble_shooting_text)
    }
}

package com.fendetra.autoclick.activities

import android.view.Menu
import androidx.appcompat.app.AppCompatActivity

import com.fendetra.autoclick.R

/**
 * Parent of the main screen: puts the items of menu_main in the action bar overflow; the
 * subclass handles them in onOptionsItemSelected.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }
}

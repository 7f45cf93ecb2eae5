package com.fendetra.autoclick.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView

import com.fendetra.autoclick.R
import com.fendetra.autoclick.models.Config

/**
 * Rows of SavedConfigsActivity: the config name, which chooses the config when tapped, and a
 * delete button.
 */
class SavedConfigsAdapter(private val activity: SavedConfigsActivity, configs: List<Config>) :
    ArrayAdapter<Config>(activity, R.layout.item_saved_config, configs) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(activity).inflate(R.layout.item_saved_config, parent, false)
        val config = getItem(position)!!
        view.findViewById<TextView>(R.id.tvConfigName).text = config.configName
        view.setOnClickListener { activity.onChooseConfig(config) }
        view.findViewById<Button>(R.id.btnDeleteConfig).setOnClickListener {
            activity.onDeleteConfig(config)
        }
        return view
    }
}

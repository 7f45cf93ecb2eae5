/*
 * Shows a dialog for loop settings: a run count, a run time in hours, minutes and seconds, and a
 * choice among three radio buttons. The constructor inflates and shows the dialog, caps its scroll
 * area to part of the screen, fills each field from the "preferences" store and wires the
 * listeners. Cancel just dismisses. Save writes the fields back to the same keys and then sends
 * two local broadcasts. The constructor's context goes into a static field that the save listener
 * reads later, so any open dialog saves through the context of the one built most recently.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetra.autoclick.R;

public final class KartaTimeLoopDialog {
  /**
   * Static so the nested static listeners can reach it; each constructor call overwrites it.
   */
  private static Context context;
  
  private final Resources resources;
  
  private final WindowManager windowManager;
  
  public KartaTimeLoopDialog(Context context, boolean flag, WindowManager windowManager, Resources resources) {
    KartaTimeLoopDialog.context = context;
    this.windowManager = windowManager;
    this.resources = resources;
    View view = View.inflate(context, R.layout.timeloopsettingdialog, null);
    AlertDialog alertDialog = (new AlertDialog.Builder(context)).create();
    alertDialog.setView(view);
    alertDialog.show();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    // Full display height in pixels, turned below into the cap for the scroll area.
    int height = displayMetrics.heightPixels;
    // Cap the scroll area height relative to the screen, depending on orientation
    ViewGroup.LayoutParams layoutParams = ((ScrollView)view.findViewById(R.id.time_sceollbar)).getLayoutParams();
    // Portrait allows 65% of the screen and landscape 45%; for a 2000-pixel-tall display that is
    // 1300 or 900 pixels.
    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      height = (int)(height * 0.65D);
      ((ScrollView)view.findViewById(R.id.time_sceollbar)).measure(0, 0);
      // The height is fixed only when the content is taller than the cap: with a 1300 cap, content
      // of 1500 pixels is held to 1300, while content of 1000 keeps its own size.
      if (((ScrollView)view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > height)
        layoutParams.height = height; 
    } else {
      height = (int)(height * 0.45D);
      ((ScrollView)view.findViewById(R.id.time_sceollbar)).measure(0, 0);
      if (((ScrollView)view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > height)
        layoutParams.height = height; 
    } 
    // Missing keys fall back to 0 for every number and to the second radio button being checked,
    // so a first run shows zeros with button 2 selected. The keys match those written by
    // SaveSettingsListener.
    SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    ((EditText)view.findViewById(R.id.radio_runcount)).setText(String.valueOf(sharedPreferences.getInt("radio_runcount", 0)));
    ((EditText)view.findViewById(R.id.radio_runtime_h)).setText(String.valueOf(sharedPreferences.getInt("radio_runtime_h", 0)));
    ((EditText)view.findViewById(R.id.radio_runtime_m)).setText(String.valueOf(sharedPreferences.getInt("radio_runtime_m", 0)));
    ((EditText)view.findViewById(R.id.radio_runtime_s)).setText(String.valueOf(sharedPreferences.getInt("radio_runtime_s", 0)));
    ((RadioButton)view.findViewById(R.id.radio_button_1)).setChecked(sharedPreferences.getBoolean("radio_button_1", false));
    ((RadioButton)view.findViewById(R.id.radio_button_2)).setChecked(sharedPreferences.getBoolean("radio_button_2", true));
    ((RadioButton)view.findViewById(R.id.radio_button_3)).setChecked(sharedPreferences.getBoolean("radio_button_3", false));
    ((RadioButton)view.findViewById(R.id.radio_button_1)).setOnClickListener(new Button1Listener(view));
    ((RadioButton)view.findViewById(R.id.radio_button_2)).setOnClickListener(new Button2Listener(view));
    ((RadioButton)view.findViewById(R.id.radio_button_3)).setOnClickListener(new Button3Listener(view));
    ((Button)view.findViewById(R.id.easy_cancel)).setOnClickListener(new CancelListener(alertDialog));
    ((Button)view.findViewById(R.id.easy_save)).setOnClickListener(new SaveSettingsListener(view, alertDialog));
  }
  
  /**
   * Clears the other two buttons when button 1 is clicked; Button2Listener and Button3Listener do
   * the same for theirs, which keeps at most one of the three checked.
   */
  static final class Button1Listener implements View.OnClickListener {
    final View view;
    
    Button1Listener(View view) {this.view = view;}
    
    @Override
    public final void onClick(View v) {
      ((RadioButton)this.view.findViewById(R.id.radio_button_2)).setChecked(false);
      ((RadioButton)this.view.findViewById(R.id.radio_button_3)).setChecked(false);
    }
  }
  
  static final class Button2Listener implements View.OnClickListener {
    final View view;
    
    Button2Listener(View view) {this.view = view;}
    
    @Override
    public final void onClick(View v) {
      ((RadioButton)this.view.findViewById(R.id.radio_button_1)).setChecked(false);
      ((RadioButton)this.view.findViewById(R.id.radio_button_3)).setChecked(false);
    }
  }
  
  static final class Button3Listener implements View.OnClickListener {
    final View view;
    
    Button3Listener(View view) {this.view = view;}
    
    @Override
    public final void onClick(View v) {
      ((RadioButton)this.view.findViewById(R.id.radio_button_1)).setChecked(false);
      ((RadioButton)this.view.findViewById(R.id.radio_button_2)).setChecked(false);
    }
  }
  
  /**
   * Closes the dialog without writing anything to preferences.
   */
  static final class CancelListener implements View.OnClickListener {
    final AlertDialog dialog;
    
    CancelListener(AlertDialog dialog) {this.dialog = dialog;}
    
    @Override
    public final void onClick(View v) {this.dialog.dismiss();}
  }
  
  /**
   * Fills blanks, parses and stores the dialog fields, notifies receivers by broadcast and closes
   * the dialog.
   */
  static final class SaveSettingsListener implements View.OnClickListener {
    final View view;
    
    final AlertDialog dialog;
    
    SaveSettingsListener(View view, AlertDialog dialog) {
      this.view = view;
      this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
      // Blank fields become "0" first, so parseInt below gets a number instead of throwing on an
      // empty string.
      if (((EditText)this.view.findViewById(R.id.radio_runcount)).getText().length() == 0)
        ((EditText)this.view.findViewById(R.id.radio_runcount)).setText("0"); 
      if (((EditText)this.view.findViewById(R.id.radio_runtime_h)).getText().length() == 0)
        ((EditText)this.view.findViewById(R.id.radio_runtime_h)).setText("0"); 
      if (((EditText)this.view.findViewById(R.id.radio_runtime_m)).getText().length() == 0)
        ((EditText)this.view.findViewById(R.id.radio_runtime_m)).setText("0"); 
      if (((EditText)this.view.findViewById(R.id.radio_runtime_s)).getText().length() == 0)
        ((EditText)this.view.findViewById(R.id.radio_runtime_s)).setText("0"); 
      SharedPreferences sharedPreferences = KartaTimeLoopDialog.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // Any field that is not an int, such as "12a" or "3000000000", which is past
      // Integer.MAX_VALUE, throws here.
      try {
        editor.putInt("radio_runcount", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runcount)).getText().toString()));
        editor.putInt("radio_runtime_h", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runtime_h)).getText().toString()));
        editor.putInt("radio_runtime_m", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runtime_m)).getText().toString()));
        editor.putInt("radio_runtime_s", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runtime_s)).getText().toString()));
      } catch (NumberFormatException e) {
        // The editor is never committed on this path, so none of the values are stored and the
        // dialog stays open, though blank fields now show "0".
        return;
      }
      editor.putBoolean("radio_button_1", ((RadioButton)this.view.findViewById(R.id.radio_button_1)).isChecked());
      editor.putBoolean("radio_button_2", ((RadioButton)this.view.findViewById(R.id.radio_button_2)).isChecked());
      editor.putBoolean("radio_button_3", ((RadioButton)this.view.findViewById(R.id.radio_button_3)).isChecked());
      // commit writes synchronously, so the values are already stored when the broadcasts below
      // reach their receivers.
      editor.commit();
      // Receivers registered for the "MyMessage" action get message "load".
      LocalBroadcastManager localBroadcastManager1 = LocalBroadcastManager.getInstance(KartaTimeLoopDialog.context);
      Intent intent1 = new Intent("MyMessage");
      intent1.putExtra("message", "load");
      localBroadcastManager1.sendBroadcast(intent1);
      LocalBroadcastManager localBroadcastManager2 = LocalBroadcastManager.getInstance(KartaTimeLoopDialog.context);
      // A second broadcast on a separate action, carrying message "karta".
      Intent intent2 = new Intent("MyMessageKarta");
      intent2.putExtra("message", "karta");
      localBroadcastManager2.sendBroadcast(intent2);
      // Reached only after a successful save.
      this.dialog.dismiss();
    }
  }
}

/*
 * Shows a modal dialog for editing four saved numbers (a count plus hours, minutes and seconds)
 * and a choice among three radio buttons, all kept in the private "preferences" SharedPreferences
 * file. The constructor does all the work: it inflates and shows the dialog, caps the scroll
 * area's height, loads the saved values into the fields and attaches one listener per control. The
 * three radio listeners keep the buttons mutually exclusive by hand. SaveClickListener writes the
 * same keys back and then sends two local broadcasts before closing; cancel only closes.
 */
package com.melrino.tools.autoclickerfree.OooOo0;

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
    * Read again by SaveClickListener through its owner reference, to reach the same preferences
    * file and the LocalBroadcastManager.
    */
   private final Context context;
   private final boolean flag;
   private final Resources resources;
   private final WindowManager windowManager;

   public KartaTimeLoopDialog(Context context, boolean flag, WindowManager windowManager, Resources resources) {
      this.context = context;
      this.flag = flag;
      this.resources = resources;
      this.windowManager = windowManager;
      View view = View.inflate(context, R.layout.timeloopsettingdialog, null);
      AlertDialog dialog = (new AlertDialog.Builder(context)).create();
      dialog.setView(view);
      dialog.show();
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      int screenHeight = metrics.heightPixels;
      // The same LayoutParams object is changed in place below, and only when the content is too
      // tall; otherwise the layout's own height stays.
      ViewGroup.LayoutParams layoutParams = ((ScrollView)view.findViewById(R.id.time_sceollbar)).getLayoutParams();
      // Cap the scroll area at a share of the screen height, larger in portrait.
      if(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
         // Example: a screen 2000 pixels high gives a cap of 1300; content measuring 1500 is cut
         // to 1300 and scrolls, while content of 900 keeps its height.
         int portraitMaxHeight = (int)(screenHeight * 0.65);
         ((ScrollView)view.findViewById(R.id.time_sceollbar)).measure(0, 0);
         if(((ScrollView)view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > portraitMaxHeight) {
            layoutParams.height = portraitMaxHeight;
         }
      } else {
         // Example: a landscape height of 1080 pixels gives a cap of 486.
         int landscapeMaxHeight = (int)(screenHeight * 0.45);
         ((ScrollView)view.findViewById(R.id.time_sceollbar)).measure(0, 0);
         if(((ScrollView)view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > landscapeMaxHeight) {
            layoutParams.height = landscapeMaxHeight;
         }
      }

      // Missing keys fall back to 0 for the four numbers and to only the second button checked, so
      // a first opening shows zeros with option 2 selected.
      SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
      ((EditText)view.findViewById(R.id.radio_runcount)).setText(String.valueOf(preferences.getInt("radio_runcount", 0)));
      ((EditText)view.findViewById(R.id.radio_runtime_h)).setText(String.valueOf(preferences.getInt("radio_runtime_h", 0)));
      ((EditText)view.findViewById(R.id.radio_runtime_m)).setText(String.valueOf(preferences.getInt("radio_runtime_m", 0)));
      ((EditText)view.findViewById(R.id.radio_runtime_s)).setText(String.valueOf(preferences.getInt("radio_runtime_s", 0)));
      ((RadioButton)view.findViewById(R.id.radio_button_1)).setChecked(preferences.getBoolean("radio_button_1", false));
      ((RadioButton)view.findViewById(R.id.radio_button_2)).setChecked(preferences.getBoolean("radio_button_2", true));
      ((RadioButton)view.findViewById(R.id.radio_button_3)).setChecked(preferences.getBoolean("radio_button_3", false));
      ((RadioButton)view.findViewById(R.id.radio_button_1)).setOnClickListener(new KartaTimeLoopDialog.ClearTwoAndThreeClickListener(view));
      ((RadioButton)view.findViewById(R.id.radio_button_2)).setOnClickListener(new KartaTimeLoopDialog.ClearOneAndThreeClickListener(view));
      ((RadioButton)view.findViewById(R.id.radio_button_3)).setOnClickListener(new KartaTimeLoopDialog.ClearFirstTwoClickListener(view));
      ((Button)view.findViewById(R.id.easy_cancel)).setOnClickListener(new KartaTimeLoopDialog.DismissClickListener(dialog));
      ((Button)view.findViewById(R.id.easy_save)).setOnClickListener(new KartaTimeLoopDialog.SaveClickListener(this, view, dialog));
   }

   /**
    * Attached to radio_button_3. The clicked button has already checked itself by the time onClick
    * runs, so clearing buttons 1 and 2 leaves 3 as the only checked one.
    */
   static final class ClearFirstTwoClickListener implements View.OnClickListener {
      final View view;

      ClearFirstTwoClickListener(View view) {
         this.view = view;
      }

      public final void onClick(View clicked) {
         ((RadioButton)this.view.findViewById(R.id.radio_button_1)).setChecked(false);
         ((RadioButton)this.view.findViewById(R.id.radio_button_2)).setChecked(false);
      }
   }

   /**
    * Attached to radio_button_2; clears buttons 1 and 3 so only 2 stays checked.
    */
   static final class ClearOneAndThreeClickListener implements View.OnClickListener {
      final View view;

      ClearOneAndThreeClickListener(View view) {
         this.view = view;
      }

      public final void onClick(View clicked) {
         ((RadioButton)this.view.findViewById(R.id.radio_button_1)).setChecked(false);
         ((RadioButton)this.view.findViewById(R.id.radio_button_3)).setChecked(false);
      }
   }

   /**
    * Attached to radio_button_1; clears buttons 2 and 3 so only 1 stays checked.
    */
   static final class ClearTwoAndThreeClickListener implements View.OnClickListener {
      final View view;

      ClearTwoAndThreeClickListener(View view) {
         this.view = view;
      }

      public final void onClick(View clicked) {
         ((RadioButton)this.view.findViewById(R.id.radio_button_2)).setChecked(false);
         ((RadioButton)this.view.findViewById(R.id.radio_button_3)).setChecked(false);
      }
   }

   /**
    * Cancel button: closes the dialog without writing anything to preferences.
    */
   static final class DismissClickListener implements View.OnClickListener {
      final AlertDialog dialog;

      DismissClickListener(AlertDialog dialog) {
         this.dialog = dialog;
      }

      public final void onClick(View clicked) {
         this.dialog.dismiss();
      }
   }

   /**
    * Save button: fills empty fields, parses and stores all seven values, then notifies receivers
    * and closes the dialog.
    */
   static final class SaveClickListener implements View.OnClickListener {
      final KartaTimeLoopDialog owner;
      final AlertDialog dialog;
      final View view;

      SaveClickListener(KartaTimeLoopDialog owner, View view, AlertDialog dialog) {
         this.owner = owner;
         this.view = view;
         this.dialog = dialog;
      }

      public final void onClick(View clicked) {
         // Each empty field is written back as "0" so parseInt below gets a number. An empty field
         // therefore saves 0, and the dialog visibly shows the 0.
         if(((EditText)this.view.findViewById(R.id.radio_runcount)).getText().length() == 0) {
            ((EditText)this.view.findViewById(R.id.radio_runcount)).setText("0");
         }

         if(((EditText)this.view.findViewById(R.id.radio_runtime_h)).getText().length() == 0) {
            ((EditText)this.view.findViewById(R.id.radio_runtime_h)).setText("0");
         }

         if(((EditText)this.view.findViewById(R.id.radio_runtime_m)).getText().length() == 0) {
            ((EditText)this.view.findViewById(R.id.radio_runtime_m)).setText("0");
         }

         EditText secondsField = (EditText)this.view.findViewById(R.id.radio_runtime_s);
         boolean secondsEmpty;
         if(((EditText)this.view.findViewById(R.id.radio_runtime_s)).getText().length() == 0) {
            secondsEmpty = true;
         } else {
            secondsEmpty = false;
         }

         if(secondsEmpty) {
            ((EditText)this.view.findViewById(R.id.radio_runtime_s)).setText("0");
         }

         // Uses the same file and keys that the constructor reads, so reopening the dialog shows
         // what was last saved.
         SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
         // parseInt fails for text such as a bare "-" or a value above 2147483647. The putInt
         // calls made before the failure stay pending on an editor that is never committed, so
         // they are lost too.
         try {
            editor.putInt("radio_runcount", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runcount)).getText().toString()));
            editor.putInt("radio_runtime_h", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runtime_h)).getText().toString()));
            editor.putInt("radio_runtime_m", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runtime_m)).getText().toString()));
            editor.putInt("radio_runtime_s", Integer.parseInt(((EditText)this.view.findViewById(R.id.radio_runtime_s)).getText().toString()));
         } catch (NumberFormatException e) {
            // Text that is no int saves nothing and leaves the dialog open.
            return;
         }
         editor.putBoolean("radio_button_1", ((RadioButton)this.view.findViewById(R.id.radio_button_1)).isChecked());
         editor.putBoolean("radio_button_2", ((RadioButton)this.view.findViewById(R.id.radio_button_2)).isChecked());
         editor.putBoolean("radio_button_3", ((RadioButton)this.view.findViewById(R.id.radio_button_3)).isChecked());
         // commit writes synchronously, so the new values are stored before the broadcasts below
         // go out.
         editor.commit();
         // Local broadcasts reach only receivers registered with LocalBroadcastManager in this app
         // process. Two are sent: action "MyMessage" with message "load", then "MyMessageKarta"
         // with message "karta".
         LocalBroadcastManager loadManager = LocalBroadcastManager.getInstance(this.owner.context);
         Intent loadIntent = new Intent("MyMessage");
         loadIntent.putExtra("message", "load");
         loadManager.sendBroadcast(loadIntent);
         LocalBroadcastManager kartaManager = LocalBroadcastManager.getInstance(this.owner.context);
         Intent kartaIntent = new Intent("MyMessageKarta");
         kartaIntent.putExtra("message", "karta");
         kartaManager.sendBroadcast(kartaIntent);
         this.dialog.dismiss();
      }
   }
}

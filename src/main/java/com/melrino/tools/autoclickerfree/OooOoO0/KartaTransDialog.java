/*
 * Holds two click listeners for a language picker dialog: one dismisses it, and the other opens
 * the URL listed at the spinner's selected position in a viewing activity.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fendetra.autoclick.R;

import java.util.ArrayList;

public final class KartaTransDialog {
  private static Context context;
  
  public KartaTransDialog(Context context) {}
  
  static final class DismissListener implements View.OnClickListener {
    final AlertDialog dialog;
    
    DismissListener(AlertDialog dialog) {this.dialog = dialog;}
    
    @Override
    public final void onClick(View v) {this.dialog.dismiss();}
  }
  
  /**
   * The urls list is indexed by spinner position, so entry 0 lines up with the spinner's first
   * item, which is treated as a placeholder rather than a language.
   */
  static final class OpenUrlListener implements View.OnClickListener {
    final ArrayList urls;
    
    final View view;
    
    final AlertDialog dialog;
    
    OpenUrlListener(ArrayList urls, View view, AlertDialog dialog) {
      this.urls = urls;
      this.view = view;
      this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
      Spinner spinner = null;
      Intent intent = null;
      try {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)this.urls.get(((Spinner)this.view.findViewById(R.id.spinner)).getSelectedItemPosition())));
        spinner = (Spinner)this.view.findViewById(R.id.spinner);
      } catch (ActivityNotFoundException activityNotFoundException) {}
      // Position 0 means no language was chosen: the title shows a prompt and the dialog stays
      // open.
      if (spinner.getSelectedItemPosition() == 0) {
        ((TextView)this.view.findViewById(R.id.title_translate)).setText("Please select a language");
        return;
      } 
      // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a Context that is not an
      // Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      KartaTransDialog.context.startActivity(intent);
      // Closed only after the activity has been started.
      this.dialog.dismiss();
    }
  }
}

/*
 * Shows a dialog with a spinner of language names and, on confirm, opens the web link found at the
 * same index in a second list in whatever app handles it. Both lists are built in the constructor
 * and handed to TranslateClickListener, which maps the selected spinner position to a link.
 * Choosing the placeholder at position 0 puts a prompt in the title instead and keeps the dialog
 * open. Cancel only closes the dialog.
 */
package com.melrino.tools.autoclickerfree.OooOo0;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fendetra.autoclick.R;

import java.util.ArrayList;

public final class KartaTransDialog {
   private final Context context;

   public KartaTransDialog(Context context) {
      this.context = context;
      View view = View.inflate(context, R.layout.translate_page, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      // Order matters here: each spinner position is used as an index into urls, so the two lists
      // must stay the same length and in the same order. Entry 0 is a placeholder that the
      // listener refuses.
      ArrayList languages = new ArrayList();
      languages.add("Language");
      languages.add("العربية");
      languages.add("Français");
      languages.add("Deutsche");
      languages.add("हिन्दी");
      languages.add("日本語");
      languages.add("한국어");
      languages.add("فارسی");
      languages.add("Polskie");
      languages.add("português");
      languages.add("русский");
      languages.add("Español");
      languages.add("Türk");
      languages.add("український");
      languages.add("Tiếng Việt");
      languages.add("Add Language");
      // Declared final so the listener can keep it. The entry at index i is opened when spinner
      // position i is selected; for example, position 2 opens the third link.
      final ArrayList urls = new ArrayList();
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_1");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_2");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_3");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_4");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_5");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_6");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_7");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_8");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_9");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_10");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_11");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_12");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_13");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_14");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_15");
      urls.add("https://poeditor.com/join/project/PROJECT_CODE_1");
      // No separate dropdown resource is set, so simple_spinner_dropdown_item is used both for the
      // closed spinner and for its dropdown rows.
      ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, languages);
      ((Spinner)view.findViewById(R.id.spinner)).setAdapter(adapter);
      ((Spinner)view.findViewById(R.id.spinner)).setSelection(0);
      // The builder is used only to create the dialog; the view is set afterwards, and the buttons
      // get their listeners once the dialog is showing.
      AlertDialog dialog = builder.create();
      dialog.setView(view);
      dialog.show();
      ((Button)view.findViewById(R.id.easy_save)).setOnClickListener(new KartaTransDialog.TranslateClickListener(this, urls, view, dialog));
      ((Button)view.findViewById(R.id.easy_cancel)).setOnClickListener(new KartaTransDialog.DismissClickListener(dialog));
   }

   /**
    * Cancel button: closes the dialog without opening anything.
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
    * Confirm button: resolves the selected spinner position to a link and starts an ACTION_VIEW
    * activity for it.
    */
   static final class TranslateClickListener implements View.OnClickListener {
      final KartaTransDialog owner;
      final ArrayList urls;
      final AlertDialog dialog;
      final View view;

      TranslateClickListener(KartaTransDialog owner, ArrayList urls, View view, AlertDialog dialog) {
         this.owner = owner;
         this.urls = urls;
         this.view = view;
         this.dialog = dialog;
      }

      public final void onClick(View clicked) {
         try {
            Spinner spinner = (Spinner)this.view.findViewById(R.id.spinner);
            // The intent is built before the placeholder check. Index 0 always exists in urls, so
            // building it for position 0 succeeds, and the intent is simply dropped.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)this.urls.get(spinner.getSelectedItemPosition())));
            // Position 0 is the "Language" placeholder entry.
            if(((Spinner)this.view.findViewById(R.id.spinner)).getSelectedItemPosition() == 0) {
               ((TextView)this.view.findViewById(R.id.title_translate)).setText("Please select a language");
               return;
            }
            // NEW_TASK is required when startActivity is called from a Context that is not an
            // Activity; without it that call throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.context.startActivity(intent);
            // Reached only when an app accepted the link; if none did, the catch below skips the
            // dismiss.
            this.dialog.dismiss();
         } catch (ActivityNotFoundException e) {
            // No app can open the link; the dialog stays open.
         }
      }
   }
}

/*
 * Shows two instruction texts, each with one blue, underlined phrase that opens a system settings
 * screen. The first opens device info and the second opens developer options. Each phrase is found
 * by its double quotes: getStartIndex and getEndIndex scan for the third and fourth quote and give
 * the span bounds. If no activity handles a settings intent, the click shows a toast instead.
 */
package com.calvetro.bxw.a;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calvetro.bxw.R;
import com.fendetra.autoclick.config.TToast;

public class HowToUseActivity extends AppCompatActivity {
    TextView recycle_empty_tip_pre_text, recycle_empty_tip_pre_text_1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycle_empty_tip_pre_text = findViewById(R.id.recycle_empty_tip_pre_text);
        recycle_empty_tip_pre_text_1 = findViewById(R.id.recycle_empty_tip_pre_text_1);
        // The resource text must hold at least four double quotes. With fewer, the end index is 0
        // or below the start, and the span bounds are invalid.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText(R.string.faker_step1_tip));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    // startActivity throws ActivityNotFoundException when nothing handles the
                    // action, and the catch turns that into a toast.
                    startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
                } catch (Exception e) {
                    TToast.show(HowToUseActivity.this, getString(R.string.bnkixc));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super is not called here. setFlags replaces every paint flag with the underline
                // flag alone rather than adding it.
                ds.setColor(Color.BLUE);
                ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        };
        // Example: for the text a"b"c"de"f the quotes sit at 1, 3, 5 and 8. Start is 6 and end is
        // 9, so the span covers de plus the closing quote.
        ssb.setSpan(clickableSpan, getStartIndex(ssb.toString()), getEndIndex(ssb.toString()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The movement method is what lets this TextView pass taps to the span.
        recycle_empty_tip_pre_text.setMovementMethod(LinkMovementMethod.getInstance());
        recycle_empty_tip_pre_text.setText(ssb);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(getText(R.string.jdhnx));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    // Same pattern as the first link, but it opens the developer options screen.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                } catch (Exception e) {
                    TToast.show(HowToUseActivity.this, getString(R.string.eghjk));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        };
        ssb2.setSpan(clickableSpan2, getStartIndex(ssb2.toString()), getEndIndex(ssb2.toString()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recycle_empty_tip_pre_text_1.setMovementMethod(LinkMovementMethod.getInstance());
        recycle_empty_tip_pre_text_1.setText(ssb2);
    }

    // Index just after the third double quote, or 0 if there is none.
    public int getStartIndex(String text) {
        int quoteCount = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each char becomes a one-character String only so it can be compared with the quote.
            String ch = text.charAt(i) + "";
            if ("\"".equals(ch)) {
                quoteCount++;
                if (quoteCount == 3) {
                    // Returning i + 1 starts the span just after the third quote, not on it.
                    return i + 1;
                }
            }
        }
        return 0;
    }

    // Index just after the fourth double quote, or 0 if there is none.
    public int getEndIndex(String text) {
        int quoteCount = 0;
        for (int i = 0; i < text.length(); i++) {
            String ch = text.charAt(i) + "";
            if ("\"".equals(ch)) {
                quoteCount++;
                if (quoteCount == 4) {
                    // As an exclusive end, i + 1 keeps the fourth quote itself inside the span.
                    return i + 1;
                }
            }
        }
        return 0;
    }
}

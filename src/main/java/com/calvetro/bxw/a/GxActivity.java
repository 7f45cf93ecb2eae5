/*
 * Shows a screen with a translucent status bar and a QMUI top bar whose back button finishes the
 * activity and whose title starts as mTitle.
 */
package com.calvetro.bxw.a;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvetro.bxw.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class GxActivity extends AppCompatActivity {
    protected QMUITopBarLayout mTopBarLayout;
    private String mTitle = "模拟定位用法";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gx);
        QMUIStatusBarHelper.translucent(this);
        mTopBarLayout = (QMUITopBarLayout) findViewById(R.id.topbar);
        // initTopbar must run after mTopBarLayout is looked up, or addLeftBackImageButton would be
        // called on null.
        initTopbar();
    }

    protected void initTopbar() {
        QMUIAlphaImageButton backButton = mTopBarLayout.addLeftBackImageButton();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        updateTitle(mTitle);
    }

    private void updateTitle(String title) {
        // A null or empty title is ignored, which leaves both mTitle and the shown title
        // unchanged.
        if (title == null || title.equals("")) {
            return;
        }
        mTitle = title;
        mTopBarLayout.setTitle(title);
    }
}

/*
 * Shows the activity_test_ativty layout under a translucent status bar, and holds no state and
 * handles no input.
 */
package com.fendetra.autoclick.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetra.autoclick.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class TestAtivty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ativty);

        //透明状态栏和导航栏
        QMUIStatusBarHelper.translucent(this);
    }
}

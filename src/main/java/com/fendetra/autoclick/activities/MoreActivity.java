package com.fendetra.autoclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetra.autoclick.R;
import com.fendetra.autoclick.commons.Utils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MoreActivity extends AppCompatActivity {
    QMUIGroupListView mAboutGroupListView;
    TextView mVersionTextView;
    TextView mCopyrightTextView;
    QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        //透明状态栏和导航栏
        QMUIStatusBarHelper.translucent(this);

        mTopBar = findViewById(R.id.topbar);
        mVersionTextView = findViewById(R.id.version);
        mAboutGroupListView = findViewById(R.id.about_list);
        mCopyrightTextView = findViewById(R.id.copyright);
        // Has to run after mTopBar is assigned above, or the back button call would hit a null
        // field.
        initTopBar();

        // Shows the string returned by getVersionName with a leading "v".
        mVersionTextView.setText("v" + com.melrino.tools.autoclickerfree.MoreActivity.getVersionName(this));
        // The section collects the four items below, and addTo attaches it to the list at the end.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this);

        QMUICommonListItemView script = mAboutGroupListView.createItemView("脚本");
        section.addItemView(script, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wintent = new Intent();
                wintent.setClass(MoreActivity.this, SavedConfigsActivity.class);
                startActivity(wintent);
            }
        });

        QMUICommonListItemView yhxy = mAboutGroupListView.createItemView("用户协议");
        section.addItemView(yhxy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same EXTRA_URL and EXTRA_TITLE keys and page address as the privacy
                // dialog's link, so both paths open the same page.
                Bundle bundle = new Bundle();

                bundle.putString(
                        "EXTRA_URL",
                        "http://bt.adinall.com/game/ysxy/yhxy.html?appname=快速自动点击器&company=示例企业"
                );
                bundle.putString(
                        "EXTRA_TITLE",
                        "用户协议"
                );
                Intent wintent = new Intent();
                wintent.putExtras(bundle);
                wintent.setClass(MoreActivity.this, WebActivity.class);
                startActivity(wintent);
            }
        });


        QMUICommonListItemView yszc = mAboutGroupListView.createItemView("隐私政策");
        section.addItemView(yszc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the user agreement item, but with the privacy policy page and title.
                Bundle bundle = new Bundle();

                bundle.putString(
                        "EXTRA_URL",
                        "http://bt.adinall.com/game/ysxy/yszc.html?appname=快速自动点击器&company=示例企业"
                );
                bundle.putString(
                        "EXTRA_TITLE",
                        "隐私政策"
                );
                Intent wintent = new Intent();
                wintent.putExtras(bundle);
                wintent.setClass(MoreActivity.this, WebActivity.class);
                startActivity(wintent);
            }
        });

        QMUICommonListItemView fk = mAboutGroupListView.createItemView("反馈（邮件打开）");
        section.addItemView(fk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label says feedback goes out by email, and the sending is done in
                // Utils.onSendMailToMe.
                Utils.onSendMailToMe(MoreActivity.this);
            }
        });
        section.addTo(mAboutGroupListView);

        // Takes the year as four digits from the device clock, then String.format puts it into the
        // about_copyright text.
        String date = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), date));
    }

    private void initTopBar() {
        // The back arrow just finishes this activity and returns to whichever screen started it.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("设置");
    }
}

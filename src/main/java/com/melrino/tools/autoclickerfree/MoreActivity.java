package com.melrino.tools.autoclickerfree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fendetra.autoclick.R;
import com.fendetra.autoclick.activities.WebActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MoreActivity extends AppCompatActivity {

    QMUIGroupListView mAboutGroupListView;

    TextView mVersionTextView;
    QMUITopBarLayout mTopBar;
    TextView mCopyrightTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        QMUIStatusBarHelper.translucent(MoreActivity.this);
        mTopBar = findViewById(R.id.topbar);
        mVersionTextView = findViewById(R.id.version);
        mAboutGroupListView = findViewById(R.id.about_list);
        mCopyrightTextView = findViewById(R.id.copyright);
        initTopBar();

        // getVersionName can return null, and string concatenation then renders it as the text
        // null after the v.
        mVersionTextView.setText("v" + getVersionName(MoreActivity.this));

        QMUIGroupListView.Section section;
        // Items are added to the section in order; they appear only once addTo attaches the
        // section to the list view.
        section = QMUIGroupListView.newSection(this);
        section.addItemView(mAboutGroupListView.createItemView("用户协议"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app name comes from this app's own resources.
                String url = "http://policy.example/game/ysxy/yhxy.html?appname=" + getString(R.string.app_name) + "&company=ExampleCo";
                String title = "用户协议";
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_URL", url);
                bundle.putString("EXTRA_TITLE", title);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(MoreActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        section.addItemView(mAboutGroupListView.createItemView("隐私政策"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://policy.example/game/ysxy/yszc.html?appname=" + getString(R.string.app_name) + "&company=ExampleCo";
                String title = "隐私政策";
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_URL", url);
                bundle.putString("EXTRA_TITLE", title);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(MoreActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // Only shows a toast with the contact number; no dialog or intent is started.
        section.addItemView(mAboutGroupListView.createItemView("客服QQ：123456789"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MoreActivity.this,"请添加客服QQ：123456789",Toast.LENGTH_SHORT).show();
            }
        });

        section.addItemView(mAboutGroupListView.createItemView("关闭个性化推荐"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
                builder.setMessage("您确认要关闭推荐吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences save = getSharedPreferences("data", MODE_PRIVATE);
                        SharedPreferences.Editor editor = save.edit();
                        editor.putBoolean("isAllowed", false);
                        // The close and open items write the same isAllowed key with opposite
                        // values. commit() writes synchronously, so the value is stored before the
                        // toast appears.
                        editor.commit();
                        Toast.makeText(MoreActivity.this, "关闭成功,退出APP后需要重新授权！", Toast.LENGTH_SHORT).show();
                    }
                });
                // A neutral button with a null listener just dismisses the dialog.
                builder.setNeutralButton("取消", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        section.addItemView(mAboutGroupListView.createItemView("打开个性化推荐"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This item uses the framework AlertDialog rather than the AndroidX one above;
                // both show the same two-button confirmation.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MoreActivity.this);
                builder.setMessage("您确认要打开推荐吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences save = (MoreActivity.this).getSharedPreferences("data", MODE_PRIVATE);
                        SharedPreferences.Editor editor = save.edit();
                        editor.putBoolean("isAllowed", true);
                        editor.commit();
                        Toast.makeText(MoreActivity.this, "打开成功！", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNeutralButton("取消", null);
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        section.addTo(mAboutGroupListView);

        // Formatted once in onCreate from the device clock. The fixed Locale.CHINA keeps the
        // four-digit year in ASCII digits whatever the device locale.
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), year));
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("设置");
    }

    /**
     * Reads versionName for this app's own package. If the lookup throws NameNotFoundException, it
     * prints the stack trace and returns null.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private final Intent createEmailIntent(String address, String subject) {
        Intent result = new Intent(Intent.ACTION_SENDTO);
        // Uri.encode percent-encodes both parts, so a subject Hi there becomes Hi%20there in the
        // mailto URI.
        result.setData(Uri.parse("mailto:" + Uri.encode(address) + "?subject=" + Uri.encode(subject)));
        List handlers = getPackageManager().queryIntentActivities(result, 0);
        // If at least one activity resolves the mailto intent, it is returned as is. Otherwise a
        // plain-text ACTION_SEND carrying the address in an EXTRA_EMAIL array is wrapped in a
        // chooser titled Send Email.
        if (!handlers.isEmpty()) {
            return result;
        } else {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("text/plain");
            result.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            result.putExtra(Intent.EXTRA_SUBJECT, subject);
            result = Intent.createChooser(result, "Send Email");
            return result;
        }
    }

}

/*
 * Gates entry to the app on two permissions, an enabled accessibility service and the
 * draw-over-other-apps permission, and sends the user to the system settings screens that grant
 * them. onCreate wires the buttons and, below Android 7, shows a dialog whose confirm button ends
 * the process. Each time the screen returns to the foreground, onResume hides the panels for
 * permissions already held. Once both are held, it starts MainActivity or SplashActivity,
 * depending on the stored ad flag from SpUtil, and finishes itself. isAccessibilityServiceEnabled
 * layers several checks, from an exact secure-setting match to a component-name comparison, and
 * returns true on the first that matches.
 */
package com.melrino.tools.autoclickerfree;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendetra.autoclick.MainActivity;
import com.fendetra.autoclick.R;
import com.fendetra.autoclick.activities.HelpActivity;
import com.melrino.tools.autoclickerfree.gdtad.SplashActivity;
import com.melrino.tools.autoclickerfree.service.AutoClickService;
import com.noober.background.view.BLLinearLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Iterator;
import java.util.List;

public class InsActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    QMUITopBarLayout mTopBar;
    /**
     * Panels that onResume hides once the matching permission is granted: wzaLayout for the
     * accessibility service, popLayout for the overlay permission.
     */
    BLLinearLayout wzaLayout;
    BLLinearLayout popLayout;

    TextView tv_how_to_wza;
    TextView tv_how_to_xfc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ins);
        QMUIStatusBarHelper.translucent(this);
        mTopBar = findViewById(R.id.topbar);
        initTopBar();
        wzaLayout = findViewById(R.id.bl1);
        popLayout = findViewById(R.id.bl2);
        tv_how_to_wza = findViewById(R.id.tv_how_to_wza);
        tv_how_to_xfc = findViewById(R.id.tv_how_to_xfc);

        // Each tap handles one missing permission. Accessibility is checked first, and the overlay
        // permission only once accessibility is on; with both granted, the tap does nothing.
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAccessibilityServiceEnabled()) {
                    Toast.makeText(InsActivity.this, "请打开无障碍服务！", Toast.LENGTH_SHORT).show();
                    openwza();
                } else {
                    if (!Settings.canDrawOverlays(InsActivity.this)) {
                        Toast.makeText(InsActivity.this, "请打开悬浮窗权限！", Toast.LENGTH_SHORT).show();
                        openPop();
                    }
                }
            }
        });
        if (isAccessibilityServiceEnabled()){
            if (Settings.canDrawOverlays(InsActivity.this)){

            }
        }

        findViewById(R.id.btn_wza).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openwza();
            }
        });

        findViewById(R.id.btn_xhc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPop();
            }
        });

        // This link and the two how-to links below all open the same HelpActivity with no extras.
        findViewById(R.id.tv_how_to_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        tv_how_to_wza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        tv_how_to_xfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        // Below API 24 the app refuses to run: the dialog's only button dismisses it and calls
        // System.exit(0), ending the whole process rather than just this activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            new MaterialDialog.Builder(InsActivity.this)
                    .content("    您的手机系统版本低于Android 7，高于Android 7的手机才能使用本软件，给您带来的不便，万分抱歉！")
                    .positiveText("确定")
                    .icon(getResources().getDrawable(R.mipmap.yx_icon))
                    .title("提示")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first start as well as after returning from a settings screen, so a
        // user who already granted both permissions passes straight through.
        if (isAccessibilityServiceEnabled()) {
            wzaLayout.setVisibility(View.GONE);
            tv_how_to_wza.setVisibility(View.GONE);
        }
        if (Settings.canDrawOverlays(InsActivity.this)) {
            popLayout.setVisibility(View.GONE);
            tv_how_to_xfc.setVisibility(View.GONE);
        }

        // Both permissions must hold. finish() after startActivity takes this screen off the back
        // stack, so Back does not return to it. getAd defaults to false, so without a saved flag
        // MainActivity is chosen.
        if (isAccessibilityServiceEnabled() && Settings.canDrawOverlays(InsActivity.this)) {
            if (!SpUtil.getAd(this)) {
                Intent intent = new Intent();
                intent.setClass(InsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(InsActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Opens the general accessibility settings list, where the user still has to find and enable
     * the service.
     */
    private void openwza() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }


    /**
     * The package: URI opens this app's own overlay toggle; onResume re-reads canDrawOverlays when
     * the user comes back.
     */
    private final void openPop() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 110);
    }

    /**
     * Returns true as soon as any of five checks succeeds. In order: the exact secure-setting
     * match, the fixed service id, the fixed package name, this app's runtime package name, and
     * the ComponentName comparison. The checks are OR-ed, so their order only changes which one
     * answers first. Returns false if the AccessibilityManager is unavailable or every check
     * fails.
     */
    private final boolean isAccessibilityServiceEnabled() {
        Object object = getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (object == null) {
            return false;
        } else {
            AccessibilityManager accessibilityManager = (AccessibilityManager)object;
            // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, so the list
            // holds only services the system currently has enabled.
            List enabledInfoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (isAccessibilityEnabledInSettings(this)) {
                return true;
            } else {
                for (Iterator iterator = enabledInfoList.iterator(); iterator.hasNext(); ) {
                    object = iterator.next();
                    boolean matches = ((AccessibilityServiceInfo) object).getId().equals("com.fendetra.autoclick/com.melrino.tools.autoclickerfree.service.AutoClickService");

                    if (matches) {
                        return true;
                    }
                }
                for (Iterator iterator = enabledInfoList.iterator(); iterator.hasNext(); ) {
                    object = iterator.next();
                    // Matches any enabled service from that package, not just AutoClickService.
                    String packageName = ((AccessibilityServiceInfo) object).getResolveInfo().serviceInfo.packageName;
                    boolean matches = packageName.equals("com.fendetra.autoclick");
                    if (matches) {
                        return true;
                    }
                }
                for (Iterator iterator = enabledInfoList.iterator(); iterator.hasNext(); ) {
                    object = iterator.next();
                    String packageName = ((AccessibilityServiceInfo) object).getResolveInfo().serviceInfo.packageName;
                    // getPackageName() can differ from the literal used in the loop above, so both
                    // are tried.
                    boolean matches = packageName.equals(getPackageName());
                    if (matches) {
                        return true;
                    }
                }
            }
            // The last check parses each entry of the secure setting into a ComponentName instead
            // of comparing raw strings.
            return isServiceEnabled(InsActivity.this, AutoClickService.class);
        }
    }

    /**
     * Returns true only when ACCESSIBILITY_ENABLED reads 1 and the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES list holds an entry exactly equal to
     * packageName/fully.qualified.ClassName. A missing ACCESSIBILITY_ENABLED setting returns false
     * through the catch.
     */
    private final boolean isAccessibilityEnabledInSettings(Context context) {
        boolean acEnabled = false;
        String settingValue;
        String preferredService = getPackageName() + '/' + AutoClickService.class.getCanonicalName();
        int enabled;
        try {
            enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        // The list is only scanned when "accessibility_enabled" is 1; otherwise this returns
        // false and the caller falls through to the other checks.
        if (enabled == 1) {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            settingValue = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);

                // The loop does not stop at a match, but a later entry cannot reset acEnabled, so
                // the result is the same.
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    boolean matches = accessibilityService.equals(preferredService);
                    if (matches) {
                        acEnabled = true;
                    }
                }
            }
        }
        return acEnabled;
    }

    /**
     * Unlike the exact string match, each entry is parsed with unflattenFromString. An entry whose
     * class is written with a leading dot, relative to its package, therefore still compares
     * equal. A null setting returns false.
     */
    public final boolean isServiceEnabled(Context context, Class<?> cls) {
        String settingValue;
        ComponentName preferredService = new ComponentName(context, cls);
        ContentResolver resolver = context.getContentResolver();
        settingValue = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);

            while (splitter.hasNext()) {
                // unflattenFromString returns null for a piece with no slash, such as the empty
                // piece between two adjacent colons, and the null check skips it.
                ComponentName componentName = ComponentName.unflattenFromString(splitter.next());
                if (componentName != null && componentName.equals(preferredService)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs the message on the UI thread; it shows no toast.
     */
    private void logOnUiThread(final String msg) {
        // runOnUiThread runs the Runnable immediately when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, msg);
            }
        });
    }


    private void initTopBar() {
        // Sets only the title; unlike the settings screen's top bar, no back button is added here.
        mTopBar.setTitle("使用须知");
    }
}

/*
 * Start screen that sets up a translucent, fullscreen window and then routes the user. If
 * AccountRepository.getFirstOpen() returns false, GuidePageActivity is opened. Otherwise storage,
 * fine location and camera permissions are requested through TedPermission, and the result goes to
 * a listener that opens MainActivity after a 500 ms delay and finishes this screen. onNewIntent
 * repeats the permission request, so a new intent delivered here also ends on the main screen.
 */
package cn.evmerix.shouyi_android.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.shouyi_android.MainActivity;
import cn.evmerix.shouyi_android.R;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

/**
 * 启动页面
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Granted and denied lead to the same path, so refused permissions never block startup.
     */
    PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            startMainActivity();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            startMainActivity();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//设置状态栏透明

        boolean isFirstOpen = AccountRepository.getFirstOpen();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the stored flag is false, the guide page opens and this activity is not finished,
        // so it stays beneath it.
        if (!isFirstOpen) {
            Intent intent = new Intent(SplashActivity.this, GuidePageActivity.class);
            startActivity(intent);
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        TedPermission.with(this)
                .setPermissionListener(listener)
                .setGotoSettingButton(true)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    private void startMainActivity() {
        // The delayed runnable runs on the main thread and keeps the splash visible for 500 ms
        // before switching.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
            // Called right after finish so the fade animations replace the default transition.
            overridePendingTransition(R.anim.anim_fade_out, R.anim.anim_fade_in);
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent arriving here restarts the permission check, which then continues to
        // MainActivity.
        requestPermissions();
    }
}

/*
 * Checks that both expansion (OBB) files exist at their exact expected sizes, then creates the
 * native engine and passes it the activity's lifecycle, keyboard text and intents. If the data
 * check fails, a dialog that cannot be cancelled is shown, the engine is never created and
 * mEngineCreated stays false, so every later callback skips native code. If the check passes, the
 * native context is created first. Then leftover crash dumps are reported and deleted, and
 * Breakpad is set up. The drive engine is created last and its web service started. onDestroy
 * tears down in reverse order: drive engine first, then context.
 */
package com.altatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.altatec.payment.PaymentAdapter;

import java.io.File;

/**
 * Checks the game data, then starts the native engine and hands it the activity's lifecycle, text
 * input and intents through the underscore hooks.
 */
public abstract class AnkiActivity extends Activity {

    /**
     * onCreate reads these values, so they must be set before the activity is created; hasObbFile
     * compares each OBB file's length with the size given here.
     */
    public static class BuildConfigHelper {
        public static boolean ENABLE_DEVICE_NAME_REPORTING;
        public static String HOCKEYAPP_APP_ID;
        public static boolean ENABLE_VERBOSE_LOGGING;
        public static boolean ENABLE_CRASH_REPORTING;
        public static boolean ENABLE_DAS_CONFIG_OVERRIDE;
        public static String MAIN_OBB_FILE_NAME;
        public static long MAIN_OBB_FILE_SIZE;
        public static String PATCH_OBB_FILE_NAME;
        public static long PATCH_OBB_FILE_SIZE;
    }

    /**
     * The ints are resource IDs that onCreate passes to setContentView, findViewById and the
     * dialog builder; they stay 0 until assigned, so they must hold the app's real IDs first.
     */
    public static class ResourceHelper {
        public static class layout {
            public static int overdrive_activity_layout, please_wait_layout;
        }
        public static class id {
            public static int root, keyboardEditText, pleaseWaitProgressBar;
        }
        public static class string {
            public static int missing_obb_dialog_button_exit, missing_obb_dialog_message, missing_obb_dialog_title;
            public static int art_dialog_button_exit, art_dialog_button_continue, art_dialog_message, art_dialog_title;
        }
    }

    /**
     * The engine receives this in onCreate, so a subclass must assign it before calling
     * super.onCreate; a later assignment never reaches the engine.
     */
    protected AnkiNotificationAdapter mNotificationAdapter;
    /**
     * This becomes true only after _NativeDriveEngineCreate returns, and stays false when the data
     * check fails, so the lifecycle and intent hooks never reach native code for an engine that
     * does not exist.
     */
    private boolean mEngineCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The waiting layout holds the progress bar that is hidden if the data check fails; it is
        // replaced only once both files pass.
        setContentView(ResourceHelper.layout.please_wait_layout);

        // Both files must match their sizes to the byte; a patch file one byte short is enough to
        // block the start.
        if (!hasObbFile(BuildConfigHelper.MAIN_OBB_FILE_NAME, BuildConfigHelper.MAIN_OBB_FILE_SIZE)
                || !hasObbFile(BuildConfigHelper.PATCH_OBB_FILE_NAME, BuildConfigHelper.PATCH_OBB_FILE_SIZE)) {
            findViewById(ResourceHelper.id.pleaseWaitProgressBar).setVisibility(View.GONE);
            // The dialog cannot be cancelled, so its only button, which finishes the activity, is
            // the only way out.
            dialog(ResourceHelper.string.missing_obb_dialog_title, ResourceHelper.string.missing_obb_dialog_message)
                    .setPositiveButton(ResourceHelper.string.missing_obb_dialog_button_exit, (dialog, which) -> finish())
                    .show();
            // Returning here skips engine creation entirely, leaving mEngineCreated false.
            return;
        }

        setContentView(ResourceHelper.layout.overdrive_activity_layout);
        findViewById(ResourceHelper.id.root).setKeepScreenOn(true);

        // ART reports a java.vm.version of 2.x, so this warning appears only on ART. show() does
        // not block, so the engine is still created while the dialog is visible; Continue only
        // dismisses it, while Exit finishes the activity.
        if (System.getProperty("java.vm.version", "").startsWith("2.")) {
            dialog(ResourceHelper.string.art_dialog_title, ResourceHelper.string.art_dialog_message)
                    .setPositiveButton(ResourceHelper.string.art_dialog_button_continue, (dialog, which) -> dialog.dismiss())
                    .setNegativeButton(ResourceHelper.string.art_dialog_button_exit, (dialog, which) -> finish())
                    .show();
        }

        _NativeContextCreate();
        if (BuildConfigHelper.ENABLE_CRASH_REPORTING) {
            // Minidumps that an earlier run left when it crashed are named <appRunId>.dmp.
            File breakpad = new File(getFilesDir(), "breakpad");
            // mkdirs makes the directory exist on a first run, so listFiles returns an array
            // instead of null.
            breakpad.mkdirs();
            for (File file : breakpad.listFiles()) {
                String name = file.getName();
                if (name.endsWith(".dmp")) {
                    // Cutting the four characters of ".dmp" gives the run id; for example
                    // "run1.dmp" reports "run1". Deleting the file afterwards means each dump is
                    // reported once, and files with other endings are left alone.
                    _NativeReportNativeCrashToDAS(name.substring(0, name.length() - 4));
                    file.delete();
                }
            }
            // Breakpad is set up only after the old dumps have been cleared from the same
            // directory.
            _NativeSetupBreakpad(breakpad.getPath());
        }
        // This is where the engine receives mNotificationAdapter; the paths go in the order the
        // hook declares them: external files, cache, external cache, internal files, then the APK
        // path.
        _NativeDriveEngineCreate(new VehicleController(), mNotificationAdapter, new PaymentAdapter(),
                getExternalFilesDir(null).getPath(), getCacheDir().getPath(), getExternalCacheDir().getPath(),
                getFilesDir().getPath(), getPackageCodePath(), getAssets());
        mEngineCreated = true;
        _NativeStartWebService();

        EditText keyboardEditText = findViewById(ResourceHelper.id.keyboardEditText);
        keyboardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is sent, not the change, so typing "ab" and then "abc"
                // sends "ab" followed by "abc".
                _NativeOnTextChanged(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Any editor action, Done included, counts as a submit; returning true marks the action as
        // consumed.
        keyboardEditText.setOnEditorActionListener((view, actionId, event) -> {
            _NativeOnSubmit();
            return true;
        });
        // The launch intent is handled only once the engine exists; intents that arrive later come
        // through onNewIntent.
        handleIntent(getIntent());
    }

    private AlertDialog.Builder dialog(int title, int message) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false);
    }

    /**
     * The file looked for is <external storage>/Android/obb/<package>/<name>. A missing file has
     * length 0, so it passes only when the expected size is 0.
     */
    private boolean hasObbFile(String name, long size) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());
        return new File(obbDir, name).length() == size;
    }

    private void handleIntent(Intent intent) {
        // The payload extra is checked independently of the URI, so a single intent can trigger
        // both a push delivery and a link hook.
        String payload = intent.getStringExtra("payload");
        if (payload != null) {
            _NativeReceivePushNotification(payload);
        }
        Uri uri = intent.getData();
        String value;
        switch (uri == null ? "" : String.valueOf(uri.getHost())) {
            case "devmenu":
                _NativeEnableDevMenu();
                break;
            case "rams":
                // When the parameter is absent, no hook is called; a bare "redeem" link, for
                // example, does nothing.
                if ((value = uri.getQueryParameter("host")) != null) _NativeSetRamsUrlForOverDriveProject(value);
                break;
            case "abtesting":
                // parseBoolean returns true only for "true", in any case; "yes" still calls the
                // hook, but with false.
                if ((value = uri.getQueryParameter("enable")) != null) _NativeEnableABTesting(Boolean.parseBoolean(value));
                break;
            case "abforce":
                // The raw query string is passed unsplit, for example "test=a&group=b".
                if ((value = uri.getQuery()) != null) _NativeHandleABTestingForceURL(value);
                break;
            case "country":
                if ((value = uri.getQueryParameter("code")) != null) _NativeHandleLocationCountryOverride(value);
                break;
            case "redeem":
                if ((value = uri.getQueryParameter("guid")) != null) _NativeReceiveStoreRedeemGUID(value);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) { super.onNewIntent(intent); if (mEngineCreated) handleIntent(intent); }

    @Override
    protected void onStart() { super.onStart(); if (mEngineCreated) _NativeOnStart(); }

    @Override
    protected void onResume() { super.onResume(); if (mEngineCreated) _NativeOnResume(); }

    /**
     * Pause and stop notify the engine before calling super, which is the reverse of start and
     * resume, where super runs first.
     */
    @Override
    protected void onPause() { if (mEngineCreated) _NativeOnPause(); super.onPause(); }

    @Override
    protected void onStop() { if (mEngineCreated) _NativeOnStop(); super.onStop(); }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); if (mEngineCreated) _NativeOnWindowFocusChanged(hasFocus); }

    @Override
    public void onLowMemory() { super.onLowMemory(); if (mEngineCreated) _NativeNotifyLowMemory(); }

    @Override
    protected void onDestroy() {
        // The drive engine is destroyed before the context, in the reverse of their creation
        // order.
        if (mEngineCreated) {
            _NativeDriveEngineDestroy();
            _NativeContextDestroy();
        }
        super.onDestroy();
    }

    protected abstract void _NativeContextCreate();
    protected abstract void _NativeContextDestroy();
    protected abstract void _NativeDriveEngineCreate(VehicleController vehicleController, AnkiNotificationAdapter notificationAdapter, PaymentAdapter paymentAdapter, String externalStoragePath, String cacheDirPath, String externalCacheDirPath, String internalPersistentFilesPath, String pathToLatestBuiltApk, AssetManager assetManager);
    protected abstract void _NativeDriveEngineDestroy();
    protected abstract void _NativeNotifyLowMemory();
    protected abstract void _NativeOnPause();
    protected abstract void _NativeOnResume();
    protected abstract void _NativeOnStart();
    protected abstract void _NativeOnStop();
    protected abstract void _NativeOnWindowFocusChanged(boolean hasFocus);
    protected abstract void _NativeSetupBreakpad(String breakpadFilePath);
    protected abstract void _NativeOnTextChanged(String newText);
    protected abstract void _NativeOnSubmit();
    protected abstract void _NativeSetRamsUrlForOverDriveProject(String hostName);
    protected abstract void _NativeEnableDevMenu();
    protected abstract void _NativeEnableABTesting(boolean enable);
    protected abstract void _NativeHandleABTestingForceURL(String queryParams);
    protected abstract void _NativeHandleLocationCountryOverride(String countryParam);
    protected abstract void _NativeReceivePushNotification(String payload);
    protected abstract void _NativeReceiveStoreRedeemGUID(String redemptionGUID);
    protected abstract void _NativeReportNativeCrashToDAS(String appRunId);
    protected abstract void _NativeStartWebService();
}

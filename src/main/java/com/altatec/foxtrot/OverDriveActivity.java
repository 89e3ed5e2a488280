/*
 * Runs the app's main activity as a thin Java shell over native code. A static block loads the
 * native libraries when the class is first initialized. onCreate copies this app's build flags and
 * resource ids into static helper fields of AnkiActivity and installs a NotificationAdapter, then
 * hands off to the base onCreate. Every _Native hook overridden here forwards its arguments
 * unchanged to a same-named native method, and the base class decides when each hook is called.
 */
package com.altatec.foxtrot;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.altatec.AnkiActivity;
import com.altatec.AnkiNotificationAdapter;
import com.altatec.VehicleController;
import com.altatec.daslib.DAS;
import com.altatec.foxtrot.notifications.NotificationAdapter;
import com.altatec.payment.PaymentAdapter;

public class OverDriveActivity extends AnkiActivity {
    static {
        // Libraries load in the order listed; if one fails, the ones after it are never loaded and
        // the catch below runs.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("DAS");
            System.loadLibrary("DriveEngine");
        } catch (UnsatisfiedLinkError e) {
            // The full stack trace goes to logcat first, because the DAS reporting below may
            // itself be unusable when a library did not load.
            String s = Log.getStackTraceString(e);
            Log.e("dasJava", s);
            // DAS.Error can fail when the DAS library is the one that did not load, so any
            // Throwable from it is caught and only logged, leaving the original link error as the
            // one rethrown.
            try {
                DAS.Error("DriveActivity.UnsatisfiedLinkError", "%s", s);
            } catch (Throwable e2) {
                Log.e("dasJava", "DAS not available");
            }
            // Rethrowing makes static initialization of the class fail, so the activity cannot run
            // without its native libraries.
            throw e;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("dasJava", "onCreate#FoxTrot");

        // Copies this package's build flags and expansion file names and sizes into static fields
        // of AnkiActivity.BuildConfigHelper; each onCreate writes the same constants again.
        AnkiActivity.BuildConfigHelper.ENABLE_DEVICE_NAME_REPORTING = BuildConfig.ENABLE_DEVICE_NAME_REPORTING;
        AnkiActivity.BuildConfigHelper.HOCKEYAPP_APP_ID = BuildConfig.HOCKEYAPP_APP_ID;
        AnkiActivity.BuildConfigHelper.ENABLE_VERBOSE_LOGGING = BuildConfig.ENABLE_VERBOSE_LOGGING;
        AnkiActivity.BuildConfigHelper.ENABLE_CRASH_REPORTING = BuildConfig.ENABLE_CRASH_REPORTING;
        AnkiActivity.BuildConfigHelper.ENABLE_DAS_CONFIG_OVERRIDE = BuildConfig.ENABLE_DAS_CONFIG_OVERRIDE;
        AnkiActivity.BuildConfigHelper.MAIN_OBB_FILE_NAME = BuildConfig.MAIN_OBB_FILE_NAME;
        AnkiActivity.BuildConfigHelper.MAIN_OBB_FILE_SIZE = BuildConfig.MAIN_OBB_FILE_SIZE;
        AnkiActivity.BuildConfigHelper.PATCH_OBB_FILE_NAME = BuildConfig.PATCH_OBB_FILE_NAME;
        AnkiActivity.BuildConfigHelper.PATCH_OBB_FILE_SIZE = BuildConfig.PATCH_OBB_FILE_SIZE;

        // Setup specific resource helper
        AnkiActivity.ResourceHelper.layout.overdrive_activity_layout = R.layout.overdrive_activity_layout;
        // Resource ids from this package's R class go into AnkiActivity.ResourceHelper the same
        // way, covering the layouts, view ids and the strings for the missing expansion file and
        // ART dialogs.
        AnkiActivity.ResourceHelper.layout.please_wait_layout = R.layout.please_wait_layout;
        AnkiActivity.ResourceHelper.id.root = R.id.root;
        AnkiActivity.ResourceHelper.id.keyboardEditText = R.id.keyboardEditText;
        AnkiActivity.ResourceHelper.id.pleaseWaitProgressBar = R.id.pleaseWaitProgressBar;
        AnkiActivity.ResourceHelper.string.missing_obb_dialog_button_exit = R.string.missing_obb_dialog_button_exit;
        AnkiActivity.ResourceHelper.string.missing_obb_dialog_message = R.string.missing_obb_dialog_message;
        AnkiActivity.ResourceHelper.string.missing_obb_dialog_title = R.string.missing_obb_dialog_title;
        AnkiActivity.ResourceHelper.string.art_dialog_button_exit = R.string.art_dialog_button_exit;
        AnkiActivity.ResourceHelper.string.art_dialog_button_continue = R.string.art_dialog_button_continue;
        AnkiActivity.ResourceHelper.string.art_dialog_message = R.string.art_dialog_message;
        AnkiActivity.ResourceHelper.string.art_dialog_title = R.string.art_dialog_title;

        // The adapter is assigned before super.onCreate, so mNotificationAdapter already holds it
        // while the base onCreate runs; it keeps this activity as the Context for scheduling
        // alarms.
        mNotificationAdapter = new NotificationAdapter(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each _Native override below only forwards its arguments to the matching native method, so
     * each hook's behaviour lives in the loaded native code.
     */
    @Override
    protected void _NativeContextCreate() {
        NativeContextCreate();
    }
    @Override
    protected void _NativeContextDestroy() {
        NativeContextDestroy();
    }
    /**
     * Passes the controllers, adapters, storage, cache and APK paths and the AssetManager to
     * native code in one call; the argument order must match the native method's declared
     * parameters.
     */
    @Override
    protected void _NativeDriveEngineCreate(VehicleController vehicleController, AnkiNotificationAdapter notificationAdapter, PaymentAdapter paymentAdapter, String externalStoragePath, String cacheDirPath, String externalCacheDirPath, String internalPersistentFilesPath, String pathToLatestBuiltApk, AssetManager assetManager) {
        NativeDriveEngineCreate(vehicleController, notificationAdapter, paymentAdapter, externalStoragePath, cacheDirPath, externalCacheDirPath, internalPersistentFilesPath, pathToLatestBuiltApk, assetManager);
    }
    @Override
    protected void _NativeDriveEngineDestroy() {
        NativeDriveEngineDestroy();
    }
    @Override
    protected void _NativeNotifyLowMemory() {
        NativeNotifyLowMemory();
    }
    @Override
    protected void _NativeOnPause() {
        NativeOnPause();
    }
    @Override
    protected void _NativeOnResume() {
        NativeOnResume();
    }
    @Override
    protected void _NativeOnStart() {
        NativeOnStart();
    }
    @Override
    protected void _NativeOnStop() {
        NativeOnStop();
    }
    @Override
    protected void _NativeOnWindowFocusChanged(boolean hasFocus) { NativeOnWindowFocusChanged(hasFocus); }
    @Override
    protected void _NativeSetupBreakpad(String breakpadFilePath) { NativeSetupBreakpad(breakpadFilePath); }

    @Override
    protected void _NativeOnTextChanged(String newText) {NativeOnTextChanged(newText);}

    @Override
    protected void _NativeOnSubmit() {NativeOnSubmit();}

    @Override
    protected void _NativeSetRamsUrlForOverDriveProject(String hostName) {NativeSetRamsUrlForOverDriveProject(hostName);}

    @Override
    protected void _NativeEnableDevMenu() {NativeEnableDevMenu();}

    @Override
    protected void _NativeEnableABTesting(boolean enable) {
        NativeEnableABTesting(enable);
    }

    @Override
    protected void _NativeHandleABTestingForceURL(String queryParams) {
        NativeHandleABTestingForceURL(queryParams);
    }
    
    @Override
    protected void _NativeHandleLocationCountryOverride(String countryParam) {
        NativeHandleLocationCountryOverride(countryParam);
    }

    @Override
    protected void _NativeReceivePushNotification(String payload) {
        NativeReceivePushNotification(payload);
    }

    @Override
    protected void _NativeReceiveStoreRedeemGUID(String redemptionGUID) {
        NativeReceiveStoreRedeemGUID(redemptionGUID);
    }

    @Override
    protected void _NativeReportNativeCrashToDAS(String appRunId) { NativeReportNativeCrashToDAS(appRunId); }

    @Override
    protected void _NativeStartWebService() {
        NativeStartWebService();
    }

    /**
     * These declarations are public, so any code holding the activity can call them directly as
     * well as through the protected overrides; each binds to a symbol in one of the libraries the
     * static block loads.
     */
    public native void NativeContextCreate();
    public native void NativeContextDestroy();
    public native void NativeDriveEngineCreate(VehicleController vehicleController, AnkiNotificationAdapter notificationAdapter,
                                               PaymentAdapter paymentAdapter,
                                               String externalStoragePath, String cacheDirPath,
                                               String externalCacheDirPath, String internalPersistentFilesPath,
                                               String pathToLatestBuiltApk, AssetManager assetManager);
    public native void NativeDriveEngineDestroy();
    public native void NativeNotifyLowMemory();
    public native void NativeOnStart();
    public native void NativeOnResume();
    public native void NativeOnPause();
    public native void NativeOnStop();
    public native void NativeOnWindowFocusChanged(boolean hasFocus);
    public native void NativeSetupBreakpad(String breakpadFilePath);

    public native void NativeOnTextChanged(String newtext);
    public native void NativeOnSubmit();
    public native void NativeSetRamsUrlForOverDriveProject(String hostname);
    public native void NativeEnableDevMenu();
    public native void NativeEnableABTesting(boolean enable);
    public native void NativeHandleABTestingForceURL(String queryParams);
    public native void NativeHandleLocationCountryOverride(String countryParam);
    public native void NativeReceivePushNotification(String payload);
    public native void NativeReceiveStoreRedeemGUID(String guid);
    public native void NativeReportNativeCrashToDAS(String appRunId);
    public native void NativeStartWebService();
}

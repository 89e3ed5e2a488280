/*
 * Each record is the shadow method's name plus its arguments as a bracketed list, for example
 * "NativeOnWindowFocusChanged[true]"; the tests compare against these exact strings.
 */
package com.altatec.foxtrot;

import android.content.res.AssetManager;

import com.altatec.AnkiNotificationAdapter;
import com.altatec.VehicleController;
import com.altatec.payment.PaymentAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native drive engine (libraries c++_shared, DAS and DriveEngine), not rebuilt
 * here: under Robolectric each native call is recorded, printed with its arguments, and the
 * notification adapter that the engine is handed is kept.
 */
@Implements(OverDriveActivity.class)
public class ShadowOverDriveActivity extends ShadowActivity {
    public final List<String> calls = new ArrayList<>();
    public AnkiNotificationAdapter notificationAdapter;

    /** Records the calling native method's name, read off the stack, with the given arguments. */
    private void call(Object... args) {
        String call = Arrays.stream(Thread.currentThread().getStackTrace()).map(StackTraceElement::getMethodName)
                .filter(name -> name.startsWith("Native")).findFirst().get() + Arrays.asList(args);
        calls.add(call);
        System.out.println("engine: " + call);
    }

    @Implementation public void NativeContextCreate() { call(); }
    @Implementation public void NativeContextDestroy() { call(); }
    @Implementation
    public void NativeDriveEngineCreate(VehicleController vehicleController, AnkiNotificationAdapter notificationAdapter,
                                        PaymentAdapter paymentAdapter, String externalStoragePath, String cacheDirPath,
                                        String externalCacheDirPath, String internalPersistentFilesPath,
                                        String pathToLatestBuiltApk, AssetManager assetManager) {
        this.notificationAdapter = notificationAdapter;
        call(vehicleController, notificationAdapter, paymentAdapter, externalStoragePath,
                cacheDirPath, externalCacheDirPath, internalPersistentFilesPath, pathToLatestBuiltApk, assetManager);
    }
    @Implementation public void NativeDriveEngineDestroy() { call(); }
    @Implementation public void NativeNotifyLowMemory() { call(); }
    @Implementation public void NativeOnStart() { call(); }
    @Implementation public void NativeOnResume() { call(); }
    @Implementation public void NativeOnPause() { call(); }
    @Implementation public void NativeOnStop() { call(); }
    @Implementation public void NativeOnWindowFocusChanged(boolean hasFocus) { call(hasFocus); }
    @Implementation public void NativeSetupBreakpad(String breakpadFilePath) { call(breakpadFilePath); }
    @Implementation public void NativeOnTextChanged(String newText) { call(newText); }
    @Implementation public void NativeOnSubmit() { call(); }
    @Implementation public void NativeSetRamsUrlForOverDriveProject(String hostName) { call(hostName); }
    @Implementation public void NativeEnableDevMenu() { call(); }
    @Implementation public void NativeEnableABTesting(boolean enable) { call(enable); }
    @Implementation public void NativeHandleABTestingForceURL(String queryParams) { call(queryParams); }
    @Implementation public void NativeHandleLocationCountryOverride(String countryParam) { call(countryParam); }
    @Implementation public void NativeReceivePushNotification(String payload) { call(payload); }
    @Implementation public void NativeReceiveStoreRedeemGUID(String guid) { call(guid); }
    @Implementation public void NativeReportNativeCrashToDAS(String appRunId) { call(appRunId); }
    @Implementation public void NativeStartWebService() { call(); }
}

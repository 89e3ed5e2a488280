/*
 * Runs OverDriveActivity under Robolectric, with ShadowOverDriveActivity recording each native
 * hook as a string in calls, and asserts on both the order and the content of that list. launch
 * places valid game data first, and click presses a button on the latest dialog, then runs the
 * main looper so the button's listener fires. Several assertions depend on the startup order: the
 * context at index 0, then any crash-dump reports, then Breakpad setup, then engine creation, then
 * the web service.
 */
package com.altatec.foxtrot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.altatec.foxtrot.notifications.NotificationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverDriveActivityTest {

    private static ShadowOverDriveActivity engine(ActivityController<OverDriveActivity> controller) {
        return Shadow.extract(controller.get());
    }

    private static ActivityController<OverDriveActivity> launch(Intent intent) throws Exception {
        // The patch file is created at its exact size, so the data check passes.
        GameStart.placeGameData(BuildConfig.PATCH_OBB_FILE_SIZE);
        // setup() runs create, start, resume and visible, so the start and resume hooks are
        // recorded before the test itself begins.
        return Robolectric.buildActivity(OverDriveActivity.class, intent).setup();
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // The dialog's button listener runs from a message posted to the main looper, so it takes
        // effect only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startCreatesTheEngineAndShowsTheGame() throws Exception {
        var controller = launch(null);
        OverDriveActivity a = controller.get();
        List<String> calls = engine(controller).calls;
        String paths = String.join(", ", a.getExternalFilesDir(null).getPath(), a.getCacheDir().getPath(),
                a.getExternalCacheDir().getPath(), a.getFilesDir().getPath(), a.getPackageCodePath());

        assertEquals("NativeContextCreate[]", calls.get(0));
        // Index 2 is engine creation because index 1 holds the Breakpad setup; the paths must
        // appear in the order the activity passes them.
        assertTrue(calls.get(2), calls.get(2).startsWith("NativeDriveEngineCreate[") && calls.get(2).contains(paths));
        assertTrue(engine(controller).notificationAdapter instanceof NotificationAdapter);
        assertEquals("NativeStartWebService[]", calls.get(3));
        assertTrue(a.findViewById(R.id.root).getKeepScreenOn() && a.findViewById(R.id.keyboardEditText).isShown());
        // Under the test's normal VM version, no ART dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingGameDataShowsTheDialogAndNoEngine() throws Exception {
        // No game data is placed here, so the size check fails.
        var controller = Robolectric.buildActivity(OverDriveActivity.class).setup();
        OverDriveActivity a = controller.get();
        AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(a.getString(R.string.missing_obb_dialog_title), shadowOf(dialog).getTitle());
        assertEquals(a.getString(R.string.missing_obb_dialog_message), shadowOf(dialog).getMessage());
        assertEquals(View.GONE, a.findViewById(R.id.pleaseWaitProgressBar).getVisibility());
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        // Even after a full pause, stop and destroy, nothing reaches native code, because
        // mEngineCreated stayed false.
        assertEquals(List.of(), engine(controller).calls);

        // A patch one byte shorter than expected is enough to fail the check as well.
        GameStart.placeGameData(BuildConfig.PATCH_OBB_FILE_SIZE - 1);
        controller = Robolectric.buildActivity(OverDriveActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of(), engine(controller).calls);
    }

    @Test
    public void artDialogContinuesOrExits() throws Exception {
        String vmVersion = System.getProperty("java.vm.version");
        // The version "2.1.0" makes the ART check fire; the finally block restores the old value
        // so later tests are unaffected.
        System.setProperty("java.vm.version", "2.1.0");
        try {
            OverDriveActivity a = launch(null).get();
            // Continue must dismiss the dialog without finishing the activity.
            assertFalse(click(AlertDialog.BUTTON_POSITIVE).isShowing() || a.isFinishing());
            a = launch(null).get();
            click(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(a.isFinishing());
        } finally {
            System.setProperty("java.vm.version", vmVersion);
        }
    }

    @Test
    public void crashDumpsAreReportedOnceThenBreakpadIsSetUp() throws Exception {
        File breakpad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "breakpad");
        breakpad.mkdirs();
        for (String name : new String[] {"run1.dmp", "run2.dmp", "notes.txt"}) {
            new File(breakpad, name).createNewFile();
        }
        List<String> calls = engine(launch(null)).calls;

        // The two reports may come in either order, since listFiles has no fixed order, so only
        // the slice at indices 1–2 is checked as a set.
        assertTrue(calls.subList(1, 3).containsAll(List.of("NativeReportNativeCrashToDAS[run1]", "NativeReportNativeCrashToDAS[run2]")));
        assertEquals("NativeSetupBreakpad[" + breakpad + "]", calls.get(3));
        // Only the dumps are deleted; notes.txt stays in place.
        assertEquals(List.of("notes.txt"), List.of(breakpad.list()));
    }

    @Test
    public void typingAndDoneReachTheEngine() throws Exception {
        var controller = launch(null);
        EditText keyboardEditText = controller.get().findViewById(R.id.keyboardEditText);
        List<String> calls = engine(controller).calls;
        // Clearing the list drops the startup calls, so only the typing calls remain.
        calls.clear();
        keyboardEditText.setText("ab");
        keyboardEditText.setText("abc");
        keyboardEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(List.of("NativeOnTextChanged[ab]", "NativeOnTextChanged[abc]", "NativeOnSubmit[]"), calls);
    }

    @Test
    public void lifecycleReachesTheEngineInOrder() throws Exception {
        var controller = launch(null);
        controller.windowFocusChanged(true).get().onLowMemory();
        controller.pause().stop().destroy();
        List<String> calls = engine(controller).calls;

        // subList(4) skips the four startup calls (context, Breakpad, engine, web service); start
        // and resume come from setup().
        assertEquals(List.of("NativeOnStart[]", "NativeOnResume[]", "NativeOnWindowFocusChanged[true]", "NativeNotifyLowMemory[]",
                "NativeOnPause[]", "NativeOnStop[]", "NativeDriveEngineDestroy[]", "NativeContextDestroy[]"), calls.subList(4, calls.size()));
    }

    @Test
    public void linksAndPushPayloadsReachTheirHooks() throws Exception {
        // A link on the launch intent reaches its hook during onCreate, as soon as the engine
        // exists.
        var controller = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("foxtrot://rams?host=rams.test")));
        List<String> calls = engine(controller).calls;
        assertTrue(calls.contains("NativeSetRamsUrlForOverDriveProject[rams.test]"));
        calls.clear();
        // A "redeem" link without guid and a link with the unknown host "other" must produce no
        // call.
        for (String link : new String[] {"devmenu", "abtesting?enable=true", "abforce?test=a&group=b", "country?code=DE",
                "redeem?guid=G1", "redeem", "other?host=h"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("foxtrot://" + link)));
        }
        controller.newIntent(new Intent().putExtra("payload", "{}"));
        // Robolectric's newIntent pauses and resumes a resumed activity around onNewIntent, so
        // those calls are removed before comparing.
        calls.removeAll(List.of("NativeOnPause[]", "NativeOnResume[]"));

        assertEquals(List.of("NativeEnableDevMenu[]", "NativeEnableABTesting[true]", "NativeHandleABTestingForceURL[test=a&group=b]",
                "NativeHandleLocationCountryOverride[DE]", "NativeReceiveStoreRedeemGUID[G1]", "NativeReceivePushNotification[{}]"), calls);
    }

    @Test
    public void engineSchedulesANotificationThatOpensTheGame() throws Exception {
        ShadowOverDriveActivity engine = engine(launch(null));
        engine.notificationAdapter.scheduleNotification("a", "Race", "Come back", 1000L);
        engine.notificationAdapter.scheduleNotification("b", "Later", "two", 2000L);
        Context context = RuntimeEnvironment.getApplication();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The next scheduled alarm is the earliest one, the notification at 1000.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP + " 1000", alarm.type + " " + alarm.triggerAtTime);
        // Firing the alarm's PendingIntent delivers the broadcast, and idling the looper lets the
        // receiver post its notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(42);
        assertEquals("Race Come back 1000", n.extras.get(Notification.EXTRA_TITLE) + " " + n.extras.get(Notification.EXTRA_TEXT) + " " + n.when);
        // Tapping the notification must open OverDriveActivity.
        assertEquals(OverDriveActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

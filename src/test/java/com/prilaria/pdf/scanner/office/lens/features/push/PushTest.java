/*
 * Tests the weekly reminder and the silent-push receiver by reading the app's log output. A Timber
 * tree planted in setUp records every line as "tag message", and the tests look for expected
 * lines. fireReminderAfter() moves the Joda clock forward, fires the repeating alarm that startup
 * scheduled and returns the first posted notification. tearDown removes the tree and restores the
 * real clock, so later tests are not shifted.
 */
package com.prilaria.pdf.scanner.office.lens.features.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.view.activity.login.SplashActivity;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> logs = new ArrayList<>();
    /**
     * Stores each line as the tag, a space and the message; a null tag becomes the text "null",
     * which the app_open check relies on.
     */
    private final Timber.Tree logTree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(tag + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        Timber.plant(logTree);
    }

    @After
    public void tearDown() {
        Timber.uproot(logTree);
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The host fires the weekly alarm that the app set at start, this many days after it. */
    private Notification fireReminderAfter(int days) {
        // The offset is set from the real clock, not added to the previous one, so days count from
        // the test's start; 6 days is 6 * 86,400,000 = 518,400,000 ms, and the long INTERVAL_DAY
        // keeps the product in long arithmetic.
        DateTimeUtils.setCurrentMillisOffset(days * AlarmManager.INTERVAL_DAY);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must repeat every seven days, 604,800,000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
        alarms.fireAlarm(alarm);
        // Runs the work queued by the alarm's receiver, so any notification is posted before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Null means no notification was posted; otherwise only the first one in the list is
        // returned.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private void assertTexts(Notification notification, int title, int message) {
        assertEquals(app.getString(title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void reminderAfterTheWaitPostsItsNotificationsInTurn() {
        // One day after start is too early, so nothing is posted.
        assertNull(fireReminderAfter(1));

        Notification first = fireReminderAfter(6);
        assertTexts(first, R.string.reminder_title_1, R.string.reminder_message_1);
        // The tap intent opens the splash screen with the reminder's open action, and starting the
        // splash with it logs an app_open event from reminder.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.prilaria.pdf.scanner.office.lens.weekly.action.OPEN", tap.getAction());
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        assertTrue(logs.contains("null analytics app_open reminder"));

        // The next one counts from the last shown.
        assertTexts(fireReminderAfter(13), R.string.reminder_title_1, R.string.reminder_message_1);
        assertTexts(fireReminderAfter(19), R.string.reminder_title_2, R.string.reminder_message_2);
    }

    @Test
    public void silentPushIsReceivedAndItsPayloadLogged() {
        // Setting the package sends the broadcast only to the app's own receivers, with the JSON
        // payload under the ".extra.payload" extra.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.ymp.SILENT_PUSH_RECEIVE")
                .setPackage(app.getPackageName()).putExtra(".extra.payload", "{\"sync\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected line is the receiver's tag, then onReceive and the raw payload.
        assertTrue(logs.contains("SilentPushReceiver onReceive {\"sync\":1}"));
    }
}

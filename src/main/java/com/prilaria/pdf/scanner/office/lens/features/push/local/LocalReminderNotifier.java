/*
 * Posts a local reminder notification that reopens the app at its splash screen. showReminder
 * drives the flow: it fetches the notification service lazily, ensures the reminder channel exists
 * on Android O and later, picks one of three text sets through an index kept in app preferences,
 * and posts under the fixed id 976. Because that id never changes, a new reminder replaces one
 * still showing instead of stacking.
 */
package com.prilaria.pdf.scanner.office.lens.features.push.local;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.view.activity.login.SplashActivity;

public final class LocalReminderNotifier {

    private final Context context;
    private NotificationManager notificationManager;

    public LocalReminderNotifier(Context context) {
        this.context = context;
        ensureNotificationManager();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createReminderChannel() {
        ensureNotificationManager();
        if (notificationManager == null) {
            return;
        }
        CharSequence name = "Reminder";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // This channel id must match the one given to the builder in showReminder, or the
        // notification is not shown on O and later; lights stay on while sound and vibration are
        // off.
        NotificationChannel channel = new NotificationChannel("com.prilaria.pdf.scanner.office.lens.reminder", name, importance);
        channel.enableLights(true);
        channel.setSound(null, null);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);
    }

    private PendingIntent createContentIntent() {

        final Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("com.prilaria.pdf.scanner.office.lens.weekly.action.OPEN");
        // Starts the splash screen in a fresh task, clearing the app's existing task, so tapping
        // the reminder restarts the app from the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int requestID = 98;
        // Each call uses the same request code and an equal intent, so the system reuses one
        // matching PendingIntent.
        return PendingIntent.getActivity(context, requestID, intent, 0);
    }

    // Cycles through the three reminder texts, storing the next index.
    private int nextReminderIndex() {
        // The stored value is always index + 1, so after the first call it stays between 1 and 3;
        // a stored 3 gives 3 % 3 = 0 and stores 1, wrapping back to the first text set.
        int index = AppPreferences.getReminderIndex(context) % 3;
        AppPreferences.setReminderIndex(context, index + 1);
        return index;
    }

    private void ensureNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void showReminder() {

        ensureNotificationManager();

        if (notificationManager == null) {
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createReminderChannel();
        }

        String[] texts = getReminderTexts(nextReminderIndex());
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "com.prilaria.pdf.scanner.office.lens.reminder")
                        .setTicker(texts[0])
                        .setContentTitle(texts[1])
                        .setContentText(texts[2])
                        .setVibrate(null)
                        .setSound(null)
                        .setColor(context.getResources().getColor(R.color.colorPrimary))
                        .setAutoCancel(true)
                        .setContentIntent(createContentIntent());

        // Marshmallow and later use the white logo as the status bar icon; older versions fall
        // back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(R.drawable.icon_logo_white);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        notificationManager.notify(976, builder.build());
    }

    private String[] getReminderTexts(int index) {
        // Returns ticker, title and body in that order, with the title reused as the ticker; any
        // index other than 1 or 2, including 0, yields the first set.
        switch (index) {
            case 1:
                return new String[] {
                        context.getString(R.string.reminder_title_2),
                        context.getString(R.string.reminder_title_2),
                        context.getString(R.string.reminder_message_2)
                };
            case 2:
                return new String[] {
                        context.getString(R.string.reminder_title_3),
                        context.getString(R.string.reminder_title_3),
                        context.getString(R.string.reminder_message_3)
                };
            case 0:
            default:
                return new String[] {
                        context.getString(R.string.reminder_title_1),
                        context.getString(R.string.reminder_title_1),
                        context.getString(R.string.reminder_message_1)
                };
        }
    }
}

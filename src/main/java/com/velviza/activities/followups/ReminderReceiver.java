/*
 * Turns a reminder broadcast into a notification whose tap reopens VelvizaHomePage with the
 * broadcast's extras plus isFrom "Reminder". The notificationId extra keys both the notification
 * and its PendingIntent, so a later alarm with the same id replaces the earlier one.
 */
package com.velviza.activities.followups;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;

/**
 * Receives the follow-up reminder alarms FollowupsAdapter and CalendarEventsResource schedule, and
 * posts a notification under their notificationId with the follow-up's text (EventContent). Its tap
 * opens the home page with the follow-up's record extras (objectId, objectRefId, objectName,
 * objectRefName).
 */
public class ReminderReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to 0 when the extra is missing; it also serves as the PendingIntent request
		// code, so reminders with different ids keep separate pending intents.
		int notificationId = intent.getIntExtra("notificationId", 0);
		Intent open = new Intent(context, VelvizaHomePage.class);
		open.putExtras(intent);
		open.putExtra("isFrom", "Reminder");
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same id,
		// and FLAG_IMMUTABLE stops the notification system from changing this intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O; creating the same channel id again on later
		// reminders does not add another channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.follow_up)
				.setContentTitle(context.getString(R.string.followUp))
				.setContentText(intent.getStringExtra("EventContent"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(notificationId, builder.build());
	}
}

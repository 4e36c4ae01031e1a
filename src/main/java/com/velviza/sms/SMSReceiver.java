package com.velviza.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS and starts SMSService with the sender's number and the text (the parts of
 * a long message joined), under the extras the service reads.
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0 || messages[0] == null) {
			return;
		}
		StringBuilder receivedMessage = new StringBuilder();
		for (SmsMessage message : messages) {
			receivedMessage.append(message.getMessageBody());
		}
		Intent service = new Intent(context, SMSService.class);
		service.putExtra("mobileNumber", messages[0].getOriginatingAddress());
		service.putExtra("receivedMessage", receivedMessage.toString());
		context.startService(service);
	}
}

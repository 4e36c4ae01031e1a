package com.velviza.callstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velviza.apputil.MessageLogger;

/**
 * Starts CallStateService for an outgoing call using the number from the new-outgoing-call
 * broadcast.
 */
public class DetectOutgoingCalls extends BroadcastReceiver {

    MessageLogger logger = MessageLogger.getLoggerInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String phonenumber =
                    intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            // A missing or empty dialed number starts no service.
            if (phonenumber != null && !"".equals(phonenumber)) {
                Intent service = new Intent(context, CallStateService.class);
                service.putExtra("number", phonenumber);
                service.putExtra("callType", "Outgoing");
                logger.log("DetectOutgoingCalls", "phonenumber", phonenumber);
                context.startService(service);
            }
        }
    }

}

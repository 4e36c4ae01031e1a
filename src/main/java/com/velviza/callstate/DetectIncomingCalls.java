package com.velviza.callstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.velviza.apputil.MessageLogger;

public class DetectIncomingCalls extends BroadcastReceiver {

    /**
     * Static because each broadcast gets a new receiver instance, and the state has to survive
     * between them.
     */
    private static String previousState = "";
    private static String lastState;

    MessageLogger logger = MessageLogger.getLoggerInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String state = extras.getString(TelephonyManager.EXTRA_STATE);
            // From Lollipop the same state can be broadcast more than once. A state equal to the
            // previous one is ignored.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if ((state.equals(lastState))) {
                    return;
                } else {
                    lastState = state;
                }
            }
            if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                previousState = state;

                String phonenumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

                // An incoming call with no number starts no service.
                if (phonenumber != null && !"".equals(phonenumber)) {

                    Intent service = new Intent(context, CallStateService.class);
                    service.putExtra("number", phonenumber);
                    service.putExtra("callType", "Incoming");
                    logger.log("DetectIncomingCalls", "phonenumber", phonenumber);
                    context.startService(service);
                }

            } else if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                // Off-hook without a preceding ring means an outgoing call
                if (!previousState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

                    // The dialed number is not in this broadcast, so the last outgoing call-log
                    // entry is used.
                    String phonenumber =
                            CallLog.Calls.getLastOutgoingCall(context);

                    Intent service = new Intent(context, CallStateService.class);
                    service.putExtra("number", phonenumber);
                    service.putExtra("callType", "Outgoing");
                    logger.log("DetectOutgoingCalls", "phonenumber", phonenumber);
                    context.startService(service);

                }
                // Updated after the check, so ringing followed by off-hook counts as an answered
                // incoming call. Only off-hook without a ring starts an outgoing service.
                previousState = state;
            }
        }

    }
}

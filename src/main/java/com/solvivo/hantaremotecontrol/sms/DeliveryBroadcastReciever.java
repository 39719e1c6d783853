/*
 * Reacts to an SMS delivery report broadcast. It shows a short toast for RESULT_OK or
 * RESULT_CANCELED and nothing for other result codes, then always aborts the broadcast.
 */
package com.solvivo.hantaremotecontrol.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DeliveryBroadcastReciever extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    switch(getResultCode())
    {
      case Activity.RESULT_OK:
        Toast.makeText(context, "sms_delivered", Toast.LENGTH_SHORT).show();
        break;
      case Activity.RESULT_CANCELED:
        Toast.makeText(context, "sms_not_delivered", Toast.LENGTH_SHORT).show();
        break;
    }
    this.abortBroadcast();
  }
}

/*
 * Delivers PayThread results to Alipay.handleResult on this handler's thread. Only message code 1
 * is acted on, and its obj is read as the result String, which may be null.
 */
package com.telnetor.sdk.pay;

import android.os.Handler;
import android.os.Message;

final class AlipayHandler extends Handler {
    final Alipay owner;

    AlipayHandler(Alipay alipay) {
        owner = alipay;
    }

    public final void handleMessage(Message msg) {
        String result = (String) msg.obj;
        switch (msg.what) {
            case 1:
                owner.handleResult(result);
                break;
            default:
                break;
        }
    }
}

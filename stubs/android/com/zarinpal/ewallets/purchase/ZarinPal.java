// Stand-in for the ZarinPal payment gateway SDK (com.zarinpal.ewallets.purchase), written because
// no registry serves it. The payment gateway is not rebuilt: every payment request is refused, so
// nothing is ever paid. startPayment answers on the main thread with status -1 (not 100, the
// gateway's "request accepted"), and no authority, gateway address or intent.
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZarinPal {

    private ZarinPal() {
    }

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    public void startPayment(PaymentRequest request, final OnCallbackRequestPaymentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCallbackResultPaymentRequest(-1, null, null, null);
            }
        });
    }
}

// Stand-in for the ZarinPal payment gateway SDK's OnCallbackRequestPaymentListener, written because
// no registry serves it.
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {

    /** status 100 with an intent for the gateway when the request is accepted; anything else is a refusal. */
    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}

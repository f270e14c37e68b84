// Stand-in for the ZarinPal payment gateway SDK's PaymentRequest, written because no registry serves
// it. What a payment request would send to the gateway (see ZarinPal: the stand-in refuses it).
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {

    private String merchantID;
    private int amount;
    private String mobile;
    private String email;
    private String description;
    private String callbackURL;

    PaymentRequest() {
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }
}

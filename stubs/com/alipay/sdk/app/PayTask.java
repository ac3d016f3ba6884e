// Stand-in for Alipay's PayTask (not served here), a billing stand-in: nothing is ever paid.
// pay answers in Alipay's result form with status 4000 (payment failed); no account exists here.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={4000};memo={no payment service here, not paid};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}

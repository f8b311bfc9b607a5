package com.obvolix.familybudget.billingUtil;

/** The response code and message of an in-app billing call. */
public class IabResult {

    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message == null ? "" : message;
    }

    public String getMessage() { return mMessage; }
}

package com.app.billing.iab.helper.util;

/**
 * Stand-in for the billing helper's result: a store response code, 0 meaning success.
 */
public class BillingResult {
    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}

/*
 * Immutable value handed to each IabHelper listener. isSuccess compares against IabHelper.OK, so
 * the cancelled code and every service error count alike as failures.
 */
package jp.co.evrinia.libtlcore.iap.billing;

/**
 * Outcome of a billing operation: the service's response code (0 is success; -1005 the user
 * cancelled the checkout) and a message.
 */
public class IabResult {
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.OK;
    }

    /*
     * INNER
     */

    private final int response;
    private final String message;
}

/*
 * Checked exception that carries an IabResult. Every constructor chains into the (IabResult,
 * Exception) one, which takes the exception message from the result and keeps the result for
 * getResult.
 */
package jp.co.evrinia.libtlcore.iap.billing;

public class IabException extends Exception {
    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null, since its message is read here.
        super(r.getMessage(), cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return result;
    }

    /*
     * INNER
     */

    IabResult result;
}

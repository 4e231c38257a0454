/*
 * Each outcome carries an explicit int in a final field, so getValue does not depend on the order
 * the constants are declared in.
 */
package jp.co.evrinia.libtlcore.iap;

/**
 * Outcome of a billing request. The native side receives {@link #getValue()}:
 * SUCCESS 0, ERROR 1, CANCEL 2, ALREADY_OWNED 3.
 */
public enum RequestResultType {
    SUCCESS(0),
    ERROR(1),
    CANCEL(2),
    ALREADY_OWNED(3);

    RequestResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}

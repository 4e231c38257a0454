/*
 * Adding or reordering constants changes the numbers the native side sees.
 */
package jp.co.evrinia.libtlcore.image.picker;

/**
 * Outcome of a pick. The native side receives the ordinal, so the order is part of the contract:
 * SUCCESS 0, CANCEL 1, ERROR 2.
 */
public enum PickResult {
    SUCCESS,
    CANCEL,
    ERROR
}

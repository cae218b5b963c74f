/*
 * Toast kinds for ir.base.BaseActivity; warnings show in the error colour.
 */
package ir.base;

public enum ToastType {
    TOAST_INFO, TOAST_WARNING
}

/*
 * Wraps a network error of any type together with a no-fill flag, and renders it as text for logs.
 */
package com.alsatec.fineadsdk.entities;

import com.facebook.ads.AdError;

public class FineAdError<T> {

    public T error;
    public boolean notFill = false;

    public FineAdError(T error) {
        this.error = error;
    }

    public final String describeError() {
        if (error == null)
            return "null error info";
        // A Facebook AdError prints as code then message with no separator: code 7 with message
        // "x" gives "7x".
        if (error instanceof AdError) {
            return ((AdError) error).getErrorCode() + ((AdError) error).getErrorMessage();
        }
        return "error " + error;
    }

    public boolean isNotFill() {
        return notFill;
    }

    public void setNotFill(boolean notFill) {
        this.notFill = notFill;
    }

    @Override
    public String toString() {
        return "FineAdError{" + "error=" + describeError() + '}';
    }
}

// Stand-in for com.google.android.gms.common.api.OptionalPendingResult (play-services-base 17.5.0):
// a result that is either there at once (done) or still pending at the service.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> {

    private final R result;

    /** A done result, or a pending one when result is null. */
    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        if (result == null) {
            throw new IllegalStateException("Result is not ready.");
        }
        return result;
    }
}

/*
 * The private constructor leaves the two factories as the only way to build one.
 * createSuccess(null) gives both fields null, so tell the two cases apart by failure, not by
 * value.
 */
package result;

/**
 * A success holding {@link #value}, or a failure holding {@link #failure}.
 */
public final class ResultWrapper {
    public final Object value;
    public final Throwable failure;

    private ResultWrapper(Object value, Throwable failure) {
        this.value = value;
        this.failure = failure;
    }

    public static ResultWrapper createSuccess(Object value) {
        return new ResultWrapper(value, null);
    }

    public static ResultWrapper createFailure(Throwable failure) {
        return new ResultWrapper(null, failure);
    }
}

package core;

/** Reads a kotlin.Result in the form compiled suspend code hands it on: the value or a failure. */
public final class Result {
    private Result() {
    }

    /** The exception that a failed Result holds; null for a value. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}

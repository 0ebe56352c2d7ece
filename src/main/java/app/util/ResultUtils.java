package app.util;

/** The steps of a compiled suspend function that read and build kotlin.Result values. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** Throws the exception that a failed Result holds; does nothing for a value. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** A failed Result holding the exception, in the form suspend functions resume with. */
    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}

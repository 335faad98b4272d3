/*
 * An unchecked Error that keeps an Exception in its own public cause field and falls back on it
 * for its message when it was built without one.
 */
package app.errors;

public final class WrappedError extends Error {
    public Exception cause;

    @Override
    public final String getMessage() {
        String message = super.getMessage();
        if (message != null) {
            return message;
        }
        // With no message of its own, this uses the wrapped exception's message, then that
        // exception's class description; with no exception either, the result is null.
        if (cause != null) {
            Throwable throwable = cause;
            message = throwable.getMessage();
            if (message == null) {
                message = throwable.getClass().toString();
            }
        }
        return message;
    }

    public WrappedError(String message, Exception wrappedError) {
        super(message);
        cause = wrappedError;
    }
}

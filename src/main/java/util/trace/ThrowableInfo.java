/*
 * Snapshots a throwable's message, class name and trimmed stack trace, then recurses through
 * getCause so each cause gets its own snapshot trimmed by the same trimmer.
 */
package util.trace;

public class ThrowableInfo {

    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable throwable, Trimmer trimmer) {
        message = throwable.getLocalizedMessage();
        className = throwable.getClass().getName();
        stackTrace = trimmer.trim(throwable.getStackTrace());
        Throwable realCause = throwable.getCause();
        this.cause = realCause != null ? new ThrowableInfo(realCause, trimmer) : null;
    }

}

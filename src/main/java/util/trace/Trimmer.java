/*
 * Shortens a stack trace array; implementations here may return the input array itself.
 */
package util.trace;

public interface Trimmer {

    StackTraceElement[] trim(StackTraceElement[] frames);

}

/*
 * Caps stack traces at maxFrames, returning inputs that already fit untouched and otherwise
 * running the trimmers in the order given.
 */
package util.trace;

/**
 * Tries each trimmer on the original frames until the result fits, then falls back to head/tail trimming.
 */
public class ChainedTrimmer implements Trimmer {

    private final int maxFrames;
    private final Trimmer[] trimmers;
    private final HeadTailTrimmer headTailTrimmer;

    public ChainedTrimmer(int maxFrames, Trimmer... trimmers) {
        this.maxFrames = maxFrames;
        this.trimmers = trimmers;
        headTailTrimmer = new HeadTailTrimmer(maxFrames);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        if (frames.length <= maxFrames) {
            return frames;
        }
        StackTraceElement[] trimmed = frames;
        for (Trimmer trimmer : trimmers) {
            if (trimmed.length <= maxFrames) {
                break;
            }
            // Each trimmer gets the original frames, so results never compound. With maxFrames 10,
            // a 30-frame input and trimmers yielding 15 and then 8 frames, the 8-frame result
            // wins.
            trimmed = trimmer.trim(frames);
        }
        // The fallback cuts the last trimmer's output, or the input itself when no trimmers were
        // given.
        return (trimmed.length > maxFrames)
                ? headTailTrimmer.trim(trimmed)
                : trimmed;
    }
}

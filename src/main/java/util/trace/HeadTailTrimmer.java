package util.trace;

/**
 * Keeps frames from the start and the end of the trace, dropping the middle.
 */
public class HeadTailTrimmer implements Trimmer {

    private final int maxFrames;

    public HeadTailTrimmer(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        if (frames.length <= maxFrames) {
            return frames;
        }
        // Odd limits favour the start: maxFrames 5 keeps the first 3 frames and the last 2.
        int head = maxFrames / 2;
        int tail = maxFrames - head;
        // The copy is always exactly maxFrames long, so both copies below fill it completely.
        final StackTraceElement[] copy = new StackTraceElement[maxFrames];
        System.arraycopy(frames, 0, copy, 0, tail);
        System.arraycopy(frames, frames.length - head, copy, tail, head);
        return copy;
    }

}

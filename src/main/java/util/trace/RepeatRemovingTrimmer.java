/*
 * Collapses back-to-back repeats of a block of frames down to a set number of copies.
 * removeRepeats walks the frames once and notes where each frame was last seen. When a frame
 * recurs and the block since that sighting repeats right after it, that whole block is copied or
 * skipped.
 */
package util.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * 移除重复的堆栈帧
 */
public class RepeatRemovingTrimmer implements Trimmer {

    /**
     * The number of copies of a repeating block that survive. The default of 1 keeps one copy.
     */
    private final int repeatThreshold;

    public RepeatRemovingTrimmer() {
        this(1);
    }

    public RepeatRemovingTrimmer(int repeatThreshold) {
        this.repeatThreshold = repeatThreshold;
    }

    /**
     * 列表指定位置的元素是否相同
     *
     * @param frames 列表
     * @param i0     第一组子列表起始位置
     * @param i1     第二组子列表起始位置
     * @return 是否相同
     */
    private static boolean sameFrames(StackTraceElement[] frames, int i0, int i1) {
        int framesInLoop = i1 - i0;
        // A second block that would run past the end does not count as a repeat, so a partial copy
        // at the tail stays as ordinary frames.
        if (i1 + framesInLoop > frames.length) {
            return false;
        }
        for (int offset = 0; offset < framesInLoop; offset++) {
            StackTraceElement frame0 = frames[i0 + offset];
            StackTraceElement frame1 = frames[i1 + offset];
            if (!frame0.equals(frame1)) {
                return false;
            }
        }
        return true;
    }

    private static StackTraceElement[] removeRepeats(StackTraceElement[] frames, int repeatThreshold) {
        final Map<StackTraceElement, Integer> lastOccurrenceMap = new HashMap<>();
        final StackTraceElement[] output = new StackTraceElement[frames.length];
        int repeatCount = 1;
        int outPos = 0;
        for (int framePos = 0; framePos < frames.length; framePos++) {
            StackTraceElement frame = frames[framePos];
            // Captured before the skip below advances framePos, so the map records where this
            // repeat starts.
            final int currentPos = framePos;
            Integer lastFramePos = lastOccurrenceMap.get(frame);
            // Example with threshold 1 and frames A B A B A B C: at position 2 the block A B
            // repeats and is skipped, at position 4 it repeats again and is skipped, and C is new,
            // giving A B C. With threshold 2 the first repeat is copied instead, giving A B A B C.
            if (lastFramePos == null || !sameFrames(frames, lastFramePos, framePos)) {
                // New unique frame
                output[outPos++] = frames[framePos];
                repeatCount = 1;
            } else {
                int framesInLoop = framePos - lastFramePos;
                if (repeatCount < repeatThreshold) {
                    System.arraycopy(frames, framePos, output, outPos, framesInLoop);
                    outPos += framesInLoop;
                    repeatCount++;
                }
                // Optimise away the remainder of the loop
                framePos += framesInLoop - 1;
            }
            // Update the last observed frame position
            lastOccurrenceMap.put(frame, currentPos);
        }
        final StackTraceElement[] trimmed = new StackTraceElement[outPos];
        System.arraycopy(output, 0, trimmed, 0, outPos);
        return trimmed;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        final StackTraceElement[] output = removeRepeats(frames, repeatThreshold);
        // A trace with nothing removed comes back as the very same array.
        return (output.length < frames.length) ? output : frames;
    }
}

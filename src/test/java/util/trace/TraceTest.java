/*
 * Tests ThrowableInfo, which copies a throwable's class, message, frames and cause chain, and the
 * trimmers that shorten its frames. Deep recursion gives long runs of repeated frames, so the
 * chained trimmer first removes the repeats and then, if the frames still exceed its limit, keeps
 * only the head and tail.
 */
package util.trace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;

public class TraceTest {
    @Test
    public void throwableInfoTrimsEachCause() {
        // The trace starts with 201 fail frames, one for each depth from 0 to 200, so frames[201]
        // is this test method.
        IllegalStateException deep = fail(200);
        RuntimeException outer = new RuntimeException("outer", deep);
        StackTraceElement[] frames = deep.getStackTrace();

        // Enough room once the recursion is kept once: only the repeats go.
        ThrowableInfo info = new ThrowableInfo(outer, new ChainedTrimmer(frames.length - 150, new RepeatRemovingTrimmer()));
        assertEquals("outer", info.message);
        assertArrayEquals(outer.getStackTrace(), info.stackTrace);
        assertEquals(IllegalStateException.class.getName(), info.cause.className);
        assertEquals("deep", info.cause.message);
        assertNull(info.cause.cause);
        // The 201 fail frames shrink to 2, keeping one copy of the recursive call, so 199 frames
        // go.
        assertEquals(frames.length - 199, info.cause.stackTrace.length);
        assertEquals(2, Arrays.stream(info.cause.stackTrace).filter(f -> f.getMethodName().equals("fail")).count());

        // Too little room: head and tail of what the repeat removal left.
        info = new ThrowableInfo(outer, new ChainedTrimmer(5, new RepeatRemovingTrimmer()));
        assertEquals(5, info.cause.stackTrace.length);
        assertEquals(frames[0], info.cause.stackTrace[0]);
        assertEquals(frames[1], info.cause.stackTrace[1]);
        // Repeat removal leaves frames[0], frames[1], frames[201] and the rest, so slot 2 holds
        // the first frame after the repeats.
        assertEquals(frames[201], info.cause.stackTrace[2]);
        assertEquals(frames[frames.length - 1], info.cause.stackTrace[4]);
    }

    @Test
    public void trimmerRules() {
        StackTraceElement a = frame("a"), b = frame("b"), c = frame("c");
        StackTraceElement[] looped = {a, b, a, b, a, b, c};
        assertArrayEquals(new StackTraceElement[]{a, b, c}, new RepeatRemovingTrimmer().trim(looped));
        // With the argument 2, two copies of the a, b run stay before c.
        assertArrayEquals(new StackTraceElement[]{a, b, a, b, c}, new RepeatRemovingTrimmer(2).trim(looped));
        StackTraceElement[] plain = {a, b, c};
        // An array with nothing to remove comes back as the same instance, not a copy.
        assertSame(plain, new RepeatRemovingTrimmer().trim(plain));
        assertSame(plain, new ChainedTrimmer(3, new RepeatRemovingTrimmer()).trim(plain));
        // An odd limit keeps more of the start: 5 keeps the first 3 and the last 2.
        StackTraceElement[] eight = new StackTraceElement[8];
        Arrays.setAll(eight, i -> frame("f" + i));
        assertArrayEquals(new StackTraceElement[]{eight[0], eight[1], eight[2], eight[6], eight[7]}, new HeadTailTrimmer(5).trim(eight));
        // Repeat removal leaves a, b, c, and a limit of 2 keeps the first frame and the last.
        assertArrayEquals(new StackTraceElement[]{a, c}, new ChainedTrimmer(2, new RepeatRemovingTrimmer()).trim(looped));
    }

    /**
     * Each level adds one identical fail frame to the trace taken when the exception is built at
     * depth 0.
     */
    private static IllegalStateException fail(int depth) {
        if (depth == 0) {
            return new IllegalStateException("deep");
        }
        return fail(depth - 1);
    }

    private static StackTraceElement frame(String method) {
        return new StackTraceElement("Caller", method, "Caller.java", 1);
    }
}

package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/** Platform stand-in: the id generator. */
public class ID {
    private static final AtomicLong NEXT = new AtomicLong(100000000L);

    /**
     * This is a counter in one process from a fixed start, so ids repeat across runs, unlike the
     * platform's.
     */
    public static long genLongId() {
        return NEXT.incrementAndGet();
    }
}

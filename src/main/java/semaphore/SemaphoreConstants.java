package semaphore;

import props.SystemProps;

import symbols.Marker;

public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES = SystemProps.readInt("kotlinx.coroutines.semaphore.maxSpinCycles",
            100, 0, 0, 12);
    public static final Marker PERMIT = new Marker("PERMIT", 1);
    public static final Marker TAKEN = new Marker("TAKEN", 1);
    public static final Marker BROKEN = new Marker("BROKEN", 1);
    public static final Marker CANCELLED = new Marker("CANCELLED", 1);
    public static final int SEGMENT_SIZE = SystemProps.readInt("kotlinx.coroutines.semaphore.segmentSize",
            16, 0, 0, 12);
}

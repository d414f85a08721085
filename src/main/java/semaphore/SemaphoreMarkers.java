package semaphore;

import symbols.Marker;

public abstract class SemaphoreMarkers {
    public static final Marker NO_OWNER = new Marker("NO_OWNER", 1);
}

/*
 * Holds a coroutine Job together with its uri; both are fixed once built.
 */
package app.shortcut;

import kotlinx.coroutines.Job;

public final class ThumbnailJob {
    public final Job job;
    public final String uri;

    public ThumbnailJob(Job job, String uri) {
        this.job = job;
        this.uri = uri;
    }
}

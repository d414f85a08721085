package app.shortcut;

import kotlinx.coroutines.Job;

public final class ThumbnailJob {
    public final Job target;
    public final String label;

    public ThumbnailJob(Job target, String label) {
        this.target = target;
        this.label = label;
    }
}

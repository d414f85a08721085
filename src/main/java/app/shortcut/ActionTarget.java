package app.shortcut;

import kotlinx.coroutines.Job;

public final class ActionTarget {
    public final Job target;
    public final String label;

    public ActionTarget(Job target, String label) {
        this.target = target;
        this.label = label;
    }
}

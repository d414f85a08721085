package app.shortcut;

public final class ActionTarget {
    public final B.W target;
    public final String label;

    public ActionTarget(B.n0 target, String label) {
        this.target = target;
        this.label = label;
    }
}

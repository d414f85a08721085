package app.shortcut;

public abstract class IndexUtils {
    // zero is rejected with a NullPointerException
    public static int decrement(int i) {
        if (i == 0) {
            throw null;
        }
        // Negative input is accepted, for example -1 gives -2; 5 gives 4.
        return i - 1;
    }
}

package app.shortcut;

/**
 * Adds a label and an intent action to IconViewModel.
 */
public class HandlerAppViewModel extends IconViewModel {

    public String label;
    public String action;

    /**
     * The chosen handler app's package, kept in action.
     */
    public final String getHandlerApp() {
        return action;
    }
}

/*
 * Stores a handler app's display name and package; getHandlerApp returns the package, never the
 * name.
 */
package app.shortcut;

/**
 * Adds the chosen handler app's name and package to IconViewModel.
 */
public class HandlerAppViewModel extends IconViewModel {

    public String handlerAppName;
    public String handlerPackage;

    /**
     * The chosen handler app's package.
     */
    public final String getHandlerApp() {
        return handlerPackage;
    }
}

/*
 * Declares a final subclass of IconViewModel that adds no members of its own.
 */
package app.shortcut;

public final class ActionShortcutViewModel extends IconViewModel{
}

/*
 * Reuses every field and getter of IconViewModel without adding any members.
 */
package app.shortcut;

public final class AppShortcutViewModel extends IconViewModel {
}

/*
 * Stateless empty type; new instances are passed to ShortcutUtils.shouldUseDarkTheme.
 */
package app.shortcut;

public final class ColorSettingsMarker {
}

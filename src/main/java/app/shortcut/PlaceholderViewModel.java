/*
 * An empty ViewModel with no state or behavior of its own.
 */
package app.shortcut;

import androidx.lifecycle.ViewModel;

public final class PlaceholderViewModel extends ViewModel {
}

/*
 * Keeps one untyped ArrayList of items in a ViewModel, starting empty.
 */
package app.shortcut;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public final class ListViewModel extends ViewModel {
    public final ArrayList items = new ArrayList<>();
}

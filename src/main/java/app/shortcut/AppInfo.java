/*
 * Holds an installed app's package name, display label and user-app flag, and writes them to a
 * Parcel so they can pass between components. TypedParcelCreator with kind 0 rebuilds an AppInfo
 * by reading the same three values in the same order.
 */
package app.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo implements Parcelable {
    public static final Parcelable.Creator<AppInfo> CREATOR = new TypedParcelCreator(0);
    public final String packageName;
    public final String appName;
    public final boolean isUserApp;

    public AppInfo(String pkg, String appName, boolean userApp) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.packageName = pkg;
        this.appName = appName;
        this.isUserApp = userApp;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.packageName);
        parcel.writeString(this.appName);
        // The boolean is written as the int 1 or 0, because the values must be read back in the
        // order they were written.
        parcel.writeInt(this.isUserApp ? 1 : 0);
    }
}

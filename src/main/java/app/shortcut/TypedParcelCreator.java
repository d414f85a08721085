/*
 * A single Parcelable.Creator for two types, chosen by kind: kind 0 rebuilds an AppInfo, and any
 * other value rebuilds a NameValuePair from two strings.
 */
package app.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class TypedParcelCreator implements Parcelable.Creator {
    public final int kind;

    public TypedParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads the package name, the app name and then the flag, in the order
                // AppInfo.writeToParcel writes them; any nonzero int gives true.
                return new AppInfo(parcel.readString(), parcel.readString(), parcel.readInt() != 0);
            default:
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new NameValuePair(parcel.readString(), parcel.readString());
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Uses the same kind switch, so the array type matches what createFromParcel builds.
        switch (this.kind) {
            case 0:
                return new AppInfo[size];
            default:
                return new NameValuePair[size];
        }
    }
}

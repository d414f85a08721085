/*
 * Parcelable pair of non-null strings. writeToParcel writes name and then value, and the
 * TypedParcelCreator of kind 1 that serves as CREATOR must read them back in that order.
 */
package app.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class NameValuePair implements Parcelable {
    public static final Parcelable.Creator<NameValuePair> CREATOR = new TypedParcelCreator(1);
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        this.name = name;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.name);
        parcel.writeString(this.value);
    }
}

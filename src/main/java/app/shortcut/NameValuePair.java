package app.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

public final class NameValuePair implements Parcelable {
    public static final Parcelable.Creator<NameValuePair> CREATOR = new TypedParcelCreator(1);
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        B.z_2.g(name, "name");
        B.z_2.g(value, "value");
        this.name = name;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        B.z_2.g(parcel, "out");
        parcel.writeString(this.name);
        parcel.writeString(this.value);
    }
}

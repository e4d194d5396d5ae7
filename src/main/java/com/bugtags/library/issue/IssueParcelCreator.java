/*
 * Parcelable.Creator for IssueParcel, whose untyped interface methods delegate to typed helpers
 * that build one IssueParcel from a Parcel or an empty array of the given size.
 */
package com.bugtags.library.issue;

import android.os.Parcel;
import android.os.Parcelable;

final class IssueParcelCreator implements Parcelable.Creator {
    public final IssueParcel create(Parcel source) {
        return new IssueParcel(source);
    }

    public final IssueParcel[] createArray(int size) {
        return new IssueParcel[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return this.create(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return this.createArray(size);
    }
}

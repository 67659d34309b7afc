/*
 * Reads a UserMetadata back from a Parcel by scanning tagged fields until the end offset from
 * validateObjectHeader. Field 1 is taken as the last sign-in time and field 2 as the creation
 * time.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/** Class that is used to create {@link UserMetadata} instances from {@link Parcel} objects. */
public final class UserMetadataCreator implements Parcelable.Creator<UserMetadata> {
    public final UserMetadata createFromParcel(final Parcel parcel) {
        // A timestamp whose field is absent stays 0. Ids other than 1 and 2 are skipped, so a
        // parcel with extra fields still reads.
        long lastSignInTimeStamp = 0;
        long creationTimeStamp = 0;

        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    lastSignInTimeStamp = ParcelReader.readLong(parcel, readHeader);
                    break;
                case 2:
                    creationTimeStamp = ParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new UserMetadata(lastSignInTimeStamp, creationTimeStamp);
    }

    public final UserMetadata[] newArray(final int size) {
        return new UserMetadata[size];
    }
}

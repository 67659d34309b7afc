/*
 * Stores a user's last sign-in and creation timestamps. They move through JSON with fromJson and
 * toJson, or through a Parcel as fields 1 and 2, which UserMetadataCreator reads back.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.a0_2;

import org.json.JSONException;
import org.json.JSONObject;

import safeparcel.ParcelWriter;

/** Class representing the metadata of a user. */
public final class UserMetadata implements a0_2 {
  public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();
  // Metadata fields
  private long lastSignInTimestamp;
  private long creationTimestamp;

  public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
    this.lastSignInTimestamp = lastSignInTimestamp;
    this.creationTimestamp = creationTimestamp;
  }

  public static UserMetadata fromJson(JSONObject json) {
    // Null JSON, or a key getLong cannot read, gives null instead of partly filled metadata. Both
    // reads share one try, so a failure in either returns null.
    if (json == null) {
      return null;
    }
    try {
      long lastSignInTimestamp = json.getLong("lastSignInTimestamp");
      long creationTimestamp = json.getLong("creationTimestamp");
      return new UserMetadata(lastSignInTimestamp, creationTimestamp);
    } catch (JSONException ex) {
      return null;
    }
  }

  public final long getCreationTimestamp() {
    return creationTimestamp;
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // These keys match those fromJson reads, so toJson output parses back to equal timestamps.
      json.put("lastSignInTimestamp", lastSignInTimestamp);
      json.put("creationTimestamp", creationTimestamp);
    } catch (JSONException ex) {
    }
    return json;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public long y() {
    return lastSignInTimestamp;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    int start = ParcelWriter.beginObjectHeader(parcel);
    // Field ids 1 and 2 must match the cases in UserMetadataCreator.
    ParcelWriter.writeLong(parcel, 1, y());
    ParcelWriter.writeLong(parcel, 2, getCreationTimestamp());
    ParcelWriter.finishObjectHeader(parcel, start);
  }
}

/*
 * Rebuilds a FirebaseUserImpl from a Parcel written by that class's writeToParcel. Each tagged
 * field is read into a local chosen by its id, then all thirteen locals go to the package-private
 * constructor in one call. The ids here must stay in step with the writer's.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.android.gms.internal.firebase_auth_api.zzaft;
import com.google.firebase.auth.t1_2;

import java.util.ArrayList;

import safeparcel.ParcelReader;

/** Class that is used to create {@link FirebaseUserImpl} instances from {@link Parcel} objects. */
public final class FirebaseUserCreator implements Parcelable.Creator<FirebaseUserImpl> {
  @Override
  public FirebaseUserImpl createFromParcel(final Parcel parcel) {
    int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
    // These defaults stand for fields absent from the parcel: objects stay null and mfaEnabled
    // stays false. The constructor stores them unchanged, with no empty-list substitution.
    zzafm userProto = null;
    ProviderUserInfo primaryUserInfo = null;
    String uid = null;
    String defaultUserClassName = null;
    ArrayList userInfos = null;
    ArrayList providerIds = null;
    String version = null;
    Boolean anonymousCache = null;
    UserMetadata metadata = null;
    boolean mfaEnabled = false;
    t1_2 phoneAuthCredential = null;
    EnrolledFactorList enrolledFactorList = null;
    ArrayList extraElements = null;

    // Fields are read in whatever order they appear, until the read position reaches the end
    // offset returned by validateObjectHeader. A repeated id overwrites the earlier value.
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(readHeader)) {
        case 1:
          userProto = (zzafm) ParcelReader.createParcelable(parcel, readHeader, zzafm.CREATOR);
          break;
        case 2:
          primaryUserInfo = (ProviderUserInfo) ParcelReader.createParcelable(parcel, readHeader, ProviderUserInfo.CREATOR);
          break;
        case 3:
          uid = ParcelReader.createString(parcel, readHeader);
          break;
        case 4:
          defaultUserClassName = ParcelReader.createString(parcel, readHeader);
          break;
        case 5:
          userInfos = ParcelReader.createTypedList(parcel, readHeader, ProviderUserInfo.CREATOR);
          break;
        case 6:
          providerIds = ParcelReader.createStringList(parcel, readHeader);
          break;
        case 7:
          version = ParcelReader.createString(parcel, readHeader);
          break;
        case 8:
          anonymousCache = ParcelReader.readBooleanObject(parcel, readHeader);
          break;
        case 9:
          metadata = (UserMetadata) ParcelReader.createParcelable(parcel, readHeader, UserMetadata.CREATOR);
          break;
        case 10:
          mfaEnabled = ParcelReader.readBoolean(parcel, readHeader);
          break;
        case 11:
          // Field 11 is the one FirebaseUserImpl writes from enrollmentInfo, and it goes to the
          // constructor's enrollmentInfo slot.
          phoneAuthCredential = (t1_2) ParcelReader.createParcelable(parcel, readHeader, t1_2.CREATOR);
          break;
        case 12:
          enrolledFactorList = (EnrolledFactorList) ParcelReader.createParcelable(parcel, readHeader, EnrolledFactorList.CREATOR);
          break;
        case 13:
          extraElements = ParcelReader.createTypedList(parcel, readHeader, zzaft.CREATOR);
          break;
        // Unknown ids are skipped instead of failing, so a parcel carrying extra fields still
        // reads.
        default:
          ParcelReader.skipUnknownField(parcel, readHeader);
      }
    }
    ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    // The argument order follows field ids 1 to 13 and must match the constructor's parameter
    // order. Neighbouring parameters share types such as String and ArrayList, so a swap would
    // still compile.
    return new FirebaseUserImpl(userProto, primaryUserInfo, uid, defaultUserClassName, userInfos, providerIds,
        version, anonymousCache, metadata, mfaEnabled,
        phoneAuthCredential, enrolledFactorList, extraElements);
  }

  @Override
  public FirebaseUserImpl[] newArray(final int size) {
    return new FirebaseUserImpl[size];
  }
}

/*
 * Holds one signed-in user: the zzafm userProto with its token, provider entries with one picked
 * as primary, cached anonymity, metadata and multi-factor state. Several getters delegate to
 * primaryUserInfo, which j0 sets and the public constructor calls j0. Tenant and anonymity are
 * derived by parsing the token through GetTokenResultFactory. writeToParcel and
 * FirebaseUserCreator share field ids 1 to 13 so an instance survives a Parcel round trip.
 */
package auth.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.r_2;
import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.firebase.auth.a0_2;
import com.google.firebase.auth.b0_2;
import com.google.firebase.auth.f0_2;
import com.google.firebase.auth.t1_2;
import com.google.firebase.auth.w0_2;
import com.google.firebase.auth.z_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.AppInstance;
import safeparcel.ParcelWriter;

/**
 * The authenticated user.
 */
public class FirebaseUserImpl extends z_2 {
  public static final Parcelable.Creator<FirebaseUserImpl> CREATOR = new FirebaseUserCreator();
  private zzafm userProto;
  private ProviderUserInfo primaryUserInfo;
  private String uid;
  private String defaultUserClassName;
  private List userInfos;
  private List providerIds;
  private String version;
  private Boolean anonymousCache;
  private UserMetadata metadata;
  private boolean mfaEnabled;
  private t1_2 enrollmentInfo;
  private EnrolledFactorList enrolledFactors;
  private List extraElements;

  /**
   * uid is set from the app's name, and i0 later looks the app up again by that name. version
   * starts at "2".
   */
  public FirebaseUserImpl(AppInstance app, List list) {
    r_2.l(app);
    uid = app.getName();
    defaultUserClassName = "com.google.firebase.auth.internal.DefaultFirebaseUser";
    version = "2";
    j0(list);
  }

  @Override
  public String B() {
    return primaryUserInfo.B();
  }

  @Override
  public String T() {
    return primaryUserInfo.S();
  }

  @Override
  public String U() {
    return primaryUserInfo.T();
  }

  @Override
  public a0_2 V() {
    return metadata;
  }

  @Override
  public f0_2 W() {
    // A new MultiFactorImpl is made on each call. It reads factors from this user when asked, so
    // it sees later o0 updates.
    return new MultiFactorImpl(this);
  }

  @Override
  public String X() {
    return primaryUserInfo.U();
  }

  @Override
  public Uri Y() {
    return primaryUserInfo.V();
  }

  @Override
  public List Z() {
    return userInfos;
  }

  @Override
  public String a0() {
    String tenantId = null;
    // The tenant comes from the nested claim map, so claims {"firebase": {"tenant": "t1"}} give
    // "t1". No token, or no "firebase" entry, gives null.
    if (userProto != null && userProto.zzc() != null) {
      Map claims =
          GetTokenResultFactory.fromToken(this.userProto.zzc()).a();
      Map tenantIdClaimMap = (Map) claims.get("firebase");
      if (tenantIdClaimMap != null) {
        tenantId = (String) tenantIdClaimMap.get("tenant");
      }
    }
    return tenantId;
  }

  @Override
  public String b0() {
    return primaryUserInfo.W();
  }

  @Override
  public boolean c0() {
    // A cached false is returned as is. Null or true is recomputed on every call, so adding
    // provider entries can turn a true into false.
    if (anonymousCache == null || anonymousCache) {
      zzafm userProto = this.userProto;
      String signInProvider = "";
      if (userProto != null) {
        b0_2 tokenResult =
            GetTokenResultFactory.fromToken(userProto.zzc());
        signInProvider = tokenResult != null ? tokenResult.b() : "";
      }
      // The user counts as anonymous with at most one provider entry and a sign-in provider other
      // than "custom". Two entries give false, and one entry with "custom" gives false. One entry
      // and no userProto give true.
      anonymousCache =
          Z().size() <= 1 && (signInProvider == null || !signInProvider.equals("custom"));
    }
    return anonymousCache;
  }

  @Override
  public final AppInstance i0() {
    return AppInstance.getInstance(uid);
  }

  /**
   * Rebuilds userInfos and providerIds from the given entries, each of which must be a
   * ProviderUserInfo or the cast fails. The "firebase" entry becomes primary and is left out of
   * providerIds, though it stays in userInfos.
   */
  @Override
  public final synchronized z_2 j0(List list) {
    r_2.l(list);
    userInfos = new ArrayList(list.size());
    providerIds = new ArrayList(list.size());
    for (int i = 0; i < list.size(); i++) {
      w0_2 userInfo = (w0_2) list.get(i);
      // The "firebase" provider entry is the primary user info.
      if (userInfo.B().equals("firebase")) {
        primaryUserInfo = (ProviderUserInfo) userInfo;
      } else {
        providerIds.add(userInfo.B());
      }
      userInfos.add((ProviderUserInfo) userInfo);
    }
    // Ensure a firebase provider info exists on the user by default.
    if (primaryUserInfo == null) {
      primaryUserInfo = (ProviderUserInfo) userInfos.get(0);
    }
    return this;
  }

  @Override
  public final void k0(zzafm userProto) {
    this.userProto = (zzafm) r_2.l(userProto);
  }

  @Override
  public final z_2 l0() {
    // Forces non-anonymous. Because a cached false is never recomputed, c0 keeps returning false
    // afterwards.
    anonymousCache = false;
    return this;
  }

  @Override
  public final void m0(List list) {
    // Null is stored as an empty list, so p0 does not return null after this call.
    if (list == null) {
      extraElements = new ArrayList();
    } else {
      extraElements = list;
    }
  }

  @Override
  public final zzafm n0() {
    return userProto;
  }

  @Override
  public final void o0(List list) {
    // Null or empty input leaves enrolledFactors null, which getEnrolledFactorList turns into an
    // empty list.
    enrolledFactors = EnrolledFactorList.fromList(list);
  }

  public final t1_2 getEnrollmentInfo() {
    return enrollmentInfo;
  }

  public final List getEnrolledFactorList() {
    return enrolledFactors != null ? enrolledFactors.getAllFactors() : new ArrayList();
  }

  public final List getUserInfos() {
    return userInfos;
  }

  public final FirebaseUserImpl setVersion(String version) {
    this.version = version;
    return this;
  }

  public final void setEnrollmentInfo(t1_2 phoneAuthCredential) {
    this.enrollmentInfo = phoneAuthCredential;
  }

  public final void setMetadata(UserMetadata userMetadata) {
    this.metadata = userMetadata;
  }

  public final void setMfaEnabled(boolean mfaEnabled) {
    this.mfaEnabled = mfaEnabled;
  }

  @Override
  public final String zzd() {
    return n0().zzc();
  }

  @Override
  public final String zze() {
    return userProto.zzf();
  }

  @Override
  public final List zzg() {
    return providerIds;
  }

  public final boolean isMfaEnabled() {
    return mfaEnabled;
  }

  @Override
  public final List p0() {
    return extraElements;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    int start = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeParcelable(parcel, 1, n0(), flags, false);
    ParcelWriter.writeParcelable(parcel, 2, primaryUserInfo, flags, false);
    ParcelWriter.writeString(parcel, 3, uid, false);
    ParcelWriter.writeString(parcel, 4, defaultUserClassName, false);
    ParcelWriter.writeTypedList(parcel, 5, userInfos, false);
    ParcelWriter.writeStringList(parcel, 6, zzg(), false);
    ParcelWriter.writeString(parcel, 7, version, false);
    // Writes the result of c0 rather than the raw cache. The stored flag is therefore never null,
    // and the call may update the cache first.
    ParcelWriter.writeBooleanObject(parcel, 8, Boolean.valueOf(c0()), false);
    ParcelWriter.writeParcelable(parcel, 9, V(), flags, false);
    ParcelWriter.writeBoolean(parcel, 10, mfaEnabled);
    ParcelWriter.writeParcelable(parcel, 11, enrollmentInfo, flags, false);
    ParcelWriter.writeParcelable(parcel, 12, enrolledFactors, flags, false);
    ParcelWriter.writeTypedList(parcel, 13, p0(), false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  /**
   * FirebaseUserCreator uses this constructor. Every value is stored unchanged, nulls included,
   * and j0 is not run, so primaryUserInfo is whatever the parcel held.
   */
  FirebaseUserImpl(
          zzafm userProto,
          ProviderUserInfo primaryUserInfo,
          String uid,
          String defaultUserClassName,
          List userInfos,
          List providerIds,
          String version,
          Boolean anonymousCache,
          UserMetadata metadata,
          boolean mfaEnabled,
          t1_2 enrollmentInfo,
          EnrolledFactorList enrolledFactorList,
          List extraElements) {
    this.userProto = userProto;
    this.primaryUserInfo = primaryUserInfo;
    this.uid = uid;
    this.defaultUserClassName = defaultUserClassName;
    this.userInfos = userInfos;
    this.providerIds = providerIds;
    this.version = version;
    this.anonymousCache = anonymousCache;
    this.metadata = metadata;
    this.mfaEnabled = mfaEnabled;
    this.enrollmentInfo = enrollmentInfo;
    this.enrolledFactors = enrolledFactorList;
    this.extraElements = extraElements;
  }
}

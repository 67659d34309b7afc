/*
 * Splits a mixed list of enrolled second factors into separate q0_2 and u0_2 lists and can merge
 * them back. fromList builds an instance, writeToParcel stores the two lists as fields 1 and 2,
 * and getAllFactors rejoins them.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.q0_2;
import com.google.firebase.auth.u0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/** Holder for a list of {@link q0_2} and a list of {@link u0_2} objects. */
public final class EnrolledFactorList extends ParcelableBase {
  public static final Parcelable.Creator<EnrolledFactorList> CREATOR = new EnrolledFactorListCreator();

  private final List totpFactors;
  private final List phoneFactors;

  EnrolledFactorList(List phoneFactors, List totpFactors) {
    // Null lists become empty ones, so getAllFactors and writeToParcel never iterate over null.
    this.phoneFactors = phoneFactors == null ? new ArrayList() : phoneFactors;
    this.totpFactors = totpFactors == null ? new ArrayList() : totpFactors;
  }

  public static EnrolledFactorList fromList(List enrolledFactors) {
    // Null or empty input yields null rather than an empty holder. Elements of any other type are
    // dropped.
    if (enrolledFactors == null || enrolledFactors.isEmpty()) {
      return null;
    }
    List phoneFactors = new ArrayList();
    List totpFactors = new ArrayList();
    for (Object obj : enrolledFactors) {
      if (obj instanceof q0_2) {
        phoneFactors.add((q0_2) obj);
      } else if (obj instanceof u0_2) {
        totpFactors.add((u0_2) obj);
      }
    }
    return new EnrolledFactorList(phoneFactors, totpFactors);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    int start = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeTypedList(parcel, 1, this.phoneFactors, false);
    ParcelWriter.writeTypedList(parcel, 2, totpFactors, false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  /**
   * Returns a new list with every q0_2 first and then every u0_2, so input [u, q, u] comes back as
   * [q, u, u].
   */
  public final List getAllFactors() {
    List arrayList = new ArrayList();
    Iterator it = phoneFactors.iterator();
    while (it.hasNext()) {
      arrayList.add((q0_2) it.next());
    }
    Iterator it2 = totpFactors.iterator();
    while (it2.hasNext()) {
      arrayList.add((u0_2) it2.next());
    }
    return arrayList;
  }
}

/*
 * Turns zzafq factor records into q0_2 or u0_2 objects, either one at a time or across a list with
 * unconvertible entries dropped.
 */
package auth.internal;

import android.text.TextUtils;

import com.google.android.gms.common.internal.r_2;
import com.google.android.gms.internal.firebase_auth_api.zzafq;
import com.google.android.gms.internal.firebase_auth_api.zzagq;
import com.google.firebase.auth.h0;
import com.google.firebase.auth.q0_2;
import com.google.firebase.auth.u0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Utility class for converting from {@link zzafq}s to {@link h0}s */
public abstract class MultiFactorInfoConverter {

  public static h0 convertFactor(zzafq factorInfo) {
    if (factorInfo == null) {
      return null;
    }

    u0_2 totpFactor = null;
    // A non-empty zze() selects q0_2 even when zzb() is also set. Otherwise a non-null zzb() gives
    // u0_2, and a record with neither yields null.
    if (!TextUtils.isEmpty(factorInfo.zze())) {
      return new q0_2(factorInfo.zzd(), factorInfo.zzc(), factorInfo.zza(),
          r_2.f(factorInfo.zze()));
    } else if (factorInfo.zzb() != null) {
      totpFactor = new u0_2(factorInfo.zzd(), factorInfo.zzc(),
          factorInfo.zza(), (zzagq) r_2.m(factorInfo.zzb(), "totpInfo cannot be null."));
    }

    return totpFactor;
  }

  public static List convertFactors(List list) {
    // Null, empty or all-unconvertible input gives a new empty list, never null.
    if (list == null || list.isEmpty()) {
      return new ArrayList();
    }
    List arrayList = new ArrayList();
    Iterator it = list.iterator();
    while (it.hasNext()) {
      h0 convertFactor = convertFactor((zzafq) it.next());
      if (convertFactor != null) {
        arrayList.add(convertFactor);
      }
    }

    return arrayList;
  }
}

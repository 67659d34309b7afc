/*
 * Converts an auth credential into a zzags message. It checks the credential's runtime class
 * against six credential types in turn and passes it, with the extra string, to that type's static
 * converter.
 */
package auth.internal;

import com.google.android.gms.common.internal.r_2;
import com.google.android.gms.internal.firebase_auth_api.zzags;
import com.google.firebase.auth.c0_2;
import com.google.firebase.auth.d0_2;
import com.google.firebase.auth.g_2;
import com.google.firebase.auth.k_2;
import com.google.firebase.auth.r0_2;
import com.google.firebase.auth.t1_2;
import com.google.firebase.auth.v0_2;

public abstract class CredentialLinker {

  public static zzags toProto(g_2 credential,
                              String str) {
    r_2.l(credential);
    // isAssignableFrom also matches subclasses, and the first matching branch wins. An object that
    // fits several listed types therefore goes to the earliest, so reordering these checks can
    // change the result.
    if (d0_2.class.isAssignableFrom(credential.getClass())) {
      return d0_2.V((d0_2) credential, str);
    } else if (k_2.class.isAssignableFrom(credential.getClass())) {
      return k_2.V((k_2) credential, str);
    } else if (v0_2.class.isAssignableFrom(credential.getClass())) {
      return v0_2.V((v0_2) credential, str);
    } else if (c0_2.class.isAssignableFrom(credential.getClass())) {
      return c0_2.V((c0_2) credential, str);
    } else if (r0_2.class.isAssignableFrom(credential.getClass())) {
      return r0_2.V((r0_2) credential, str);
    } else if (t1_2.class.isAssignableFrom(credential.getClass())) {
      return t1_2.Y((t1_2) credential, str);
    } else {
      throw new IllegalArgumentException("Unsupported credential type.");
    }
  }
}

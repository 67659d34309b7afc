/*
 * Exposes a user's enrolled second factors by asking the wrapped FirebaseUserImpl on every call,
 * so no list is cached here.
 */
package auth.internal;

import com.google.android.gms.common.internal.r_2;
import com.google.firebase.auth.f0_2;

import java.util.List;

/** Default implementation of a {@link f0_2}. */
public final class MultiFactorImpl extends f0_2 {
  private final FirebaseUserImpl user;

  public MultiFactorImpl(final FirebaseUserImpl user) {
    r_2.l(user);
    this.user = user;
  }

  @Override
  public final List a() {
    return user.getEnrolledFactorList();
  }
}

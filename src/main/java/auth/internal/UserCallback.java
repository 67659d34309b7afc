package auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.firebase.auth.z_2;

/** Callback receiving a user together with its token data. */
public interface UserCallback {

  /**
   * Called with the token data and the user it belongs to.
   */
  void onUserReady(zzafm userProto, z_2 user);
}

/*
 * Wraps a token string in a b0_2 together with its parsed claims.
 */
package auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzxy;
import com.google.firebase.auth.b0_2;

import java.util.HashMap;
import java.util.Map;

import logging.TagLogger;

/** Util class for converting a token into a GetTokenResult. */
public abstract class GetTokenResultFactory {

  private static final TagLogger logger = new TagLogger("GetTokenResultFactory");

  public static b0_2 fromToken(String token) {
    Map map;
    try {
      map = TokenClaimsParser.parseClaims(token);
    } catch (zzxy e) {
      logger.error("Error parsing token claims", e);
      map = new HashMap();
    }
    return new b0_2(token, map);
  }
}

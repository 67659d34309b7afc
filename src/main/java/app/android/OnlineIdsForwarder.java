/*
 * Receives the list of game ids currently online and hands it to GameDatabase, which deletes old
 * challenge games based on that list.
 */
package app.android;

import i3.OnlineIdsCallback;

import java.util.List;

import storage.GameDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineIdsForwarder implements OnlineIdsCallback {

    @Override
    public void onOnlineIds(List<String> idsOnline) {
        Intrinsics.checkNotNullParameter(idsOnline, "idsOnline");
        GameDatabase.getInstance().deleteOldChallengeGame(idsOnline);
    }
}

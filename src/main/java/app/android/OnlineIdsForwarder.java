package app.android;

import app.online.OnlineIdsCallback;

import java.util.List;

import storage.GameDatabase;

import we.s_2;

/**
 * Forwards the list of online ids so that stored online games not in it are deleted.
 */
public final class OnlineIdsForwarder implements OnlineIdsCallback {

    @Override
    public void onOnlineIds(List<String> idsOnline) {
        s_2.f(idsOnline, "idsOnline");
        GameDatabase.getInstance().deleteOldOnlinePartides(idsOnline);
    }
}

/*
 * Returns a new TaulerConfig, built from the game id and tutorial flag, as the BoardBase for that
 * game.
 */
package app.android;

import app.boards.BoardBase;
import app.bridge.LectorFactory;
import config.TaulerConfig;

public class GameFactory implements LectorFactory {

    @Override
    public BoardBase getLectorFromId(String game, boolean tutorial) {
        return new TaulerConfig(game, tutorial);
    }
}

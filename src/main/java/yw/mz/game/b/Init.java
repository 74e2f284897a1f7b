package yw.mz.game.b;

/**
 * The SDK's core (being written): asks the ad server for the game's setup, preloads and plays.
 */
public class Init {

    /** The result of a preload or a play. */
    public interface IPlayBack {
        void Suc();

        void Fail(String s);
    }
}

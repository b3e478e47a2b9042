// Stand-in for GSYVideoPlayer's Exo2 player manager, written from the app's calls: the app only
// names this class to PlayerFactory.setPlayManager; the stand-in players decode nothing.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}

package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

/**
 * The music: an MMAPI player on /music/<track>.mid. Where no sound device plays it, the state
 * still changes and the error is caught.
 */
public final class Audio {
    // the last track asked for and its mode (0 plays once, else it loops)
    public int trackId = -1;
    public int trackMode = 0;
    public boolean playing = false;
    private boolean muted = false;
    private int volume = 50;
    private javax.microedition.media.Player player;

    /**
     * Remembers the track and, unless muted, starts it.
     */
    public final void play(int track, int mode) {
        // The old player is closed before a new one is made, even when muted.
        this.stop();
        this.trackId = track;
        this.trackMode = mode;
        // The track is still remembered, so Gfx.applySound can start it on unmute.
        if (this.muted) {
            return;
        }

        this.playing = true;
        try {
            this.player = Manager.createPlayer(Audio.class.getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
            this.player.realize();
            // A loop count of -1 makes the player loop without end.
            this.player.setLoopCount(mode == 0 ? 1 : -1);
            // Volume is applied after realize, since a player's controls can't be fetched before
            // it is realized.
            this.setVolume(this.volume);
            this.player.start();
        } catch (Exception e) {
            // no sound here: the track still counts as playing
        }
    }

    public final void stop() {
        this.playing = false;
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

    /**
     * 0 to 90, as the volume settings step it.
     */
    public final void setVolume(int volume) {
        this.volume = volume;
        if (this.player != null) {
            VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
            if (control != null) {
                // setLevel takes 0 to 100.
                control.setLevel(volume);
            }
        }
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }
}

// Working replacement of ExoPlayer's extension-mediasession MediaSessionConnector for this project
// (served only at 2.19.1, which does not fit exoplayer-core 2.14.2): mirrors the player's
// play/pause/buffering state into the MediaSession and hands the session's play, pause and stop
// commands to the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;

/**
 * Unlike ExoPlayer's connector, only play, pause and stop are offered and handled, no metadata or
 * queue is published, and the playback speed is always given as 1.
 */
public final class MediaSessionConnector {

    private final MediaSessionCompat mMediaSession;
    @Nullable
    private Player mPlayer;
    private final Player.EventListener mListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            publish();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            publish();
        }
    };

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        mMediaSession = mediaSession;
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // Play only sets playWhenReady; ExoPlayer's connector also prepares an idle player
                // and seeks an ended one back to its start.
                if (mPlayer != null) mPlayer.setPlayWhenReady(true);
            }

            @Override
            public void onPause() {
                if (mPlayer != null) mPlayer.setPlayWhenReady(false);
            }

            @Override
            public void onStop() {
                if (mPlayer != null) mPlayer.stop();
            }
        });
    }

    public void setPlayer(@Nullable Player player) {
        if (mPlayer != null) mPlayer.removeListener(mListener);
        mPlayer = player;
        if (mPlayer != null) mPlayer.addListener(mListener);
        publish();
    }

    private void publish() {
        int state = PlaybackStateCompat.STATE_NONE;
        long position = 0;
        if (mPlayer != null) {
            position = mPlayer.getCurrentPosition();
            switch (mPlayer.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    state = PlaybackStateCompat.STATE_BUFFERING;
                    break;
                case Player.STATE_READY:
                    state = mPlayer.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                default:
                    state = PlaybackStateCompat.STATE_NONE;
            }
        }
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .setState(state, position, 1f)
                .build());
    }
}

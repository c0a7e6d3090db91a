/*
 * Callback contract for player state changes (play, pause, completion, reset and destroy), plus
 * delivery of the current and next schedule data with the playing track, and of the media and its
 * list for casting.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnAudioPlayerStatusListener {
    public void listenerPlay();
    public void listenerPause();
    public void onAudioCompletion();
    public void listenerReset();
    public void listenerDestroy();
    public void setPlayerNowNextAndNowPlaying(Programa programa, NowPlaying nowPlaying);
    public void onChromecastInfoReceived(ApiItem media, List<ApiItem> mediaList);
}

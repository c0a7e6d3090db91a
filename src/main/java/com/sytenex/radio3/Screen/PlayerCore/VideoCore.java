/*
 * Holds the data that describes one video to play: its id, title, subtitle, live flag, subtitles
 * URL, image URL and the related item, season and program objects. Objects are filled through the
 * constructor and setters and read through getters. It implements Serializable with non-transient
 * ApiItem and Season fields, so Java serialization succeeds only if those objects are serializable
 * too.
 */
package com.sytenex.radio3.Screen.PlayerCore;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;

import java.io.Serializable;

public class VideoCore implements Serializable {

    /**
     * The fixed serialVersionUID lets data serialized earlier still be read back, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -8112175402976348764L;
    private String mVideoId;
    private String mTitle;
    private String mSubtitle;
    private boolean isLive;
    private String mSubtitlesUrl;
    private String mImageVideoUrl;
    private ApiItem mVideoItem;
    private Season mSeason;
    private ApiItem mProgram;

    public VideoCore() {

    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    /**
     * Returns "" instead of null when no title is set, so callers can use the value directly;
     * getSubtitle does the same, while the other getters return null when unset.
     */
    public String getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSubtitle() {
        return mSubtitle == null ? "" : mSubtitle;
    }

    public void setSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    /**
     * Sets the id, texts, URLs and live flag; the video item, season and program stay null until
     * their setters are called.
     */
    public VideoCore(String videoId, String title, String subtitle, String description, String imageUrl, String subtitlesUrl, boolean isLive) {
        this.mVideoId = videoId;
        this.mTitle = title;
        this.mSubtitle = subtitle;
        this.mImageVideoUrl = imageUrl;
        this.mSubtitlesUrl = subtitlesUrl;
        this.isLive = isLive;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getSubtitlesUrl() {
        return mSubtitlesUrl;
    }

    public void setSubtitlesUrl(String mSubtitlesUrl) {
        this.mSubtitlesUrl = mSubtitlesUrl;
    }

    public String getImageVideoUrl() {
        return mImageVideoUrl;
    }

    public void setImageVideoUrl(String mImageVideoUrl) {
        this.mImageVideoUrl = mImageVideoUrl;
    }

    public ApiItem getVideoItem() {
        return mVideoItem;
    }

    public void setVideoItem(ApiItem mVideoItem) {
        this.mVideoItem = mVideoItem;
    }

    public Season getSeason() {
        return mSeason;
    }

    public void setSeason(Season mSeason) {
        this.mSeason = mSeason;
    }

    public ApiItem getProgram() {
        return mProgram;
    }

    public void setProgram(ApiItem mProgram) {
        this.mProgram = mProgram;
    }
}

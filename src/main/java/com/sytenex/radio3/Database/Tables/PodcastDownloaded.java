/*
 * Plain entity for one downloaded episode, with one field per PODCAST_DOWNLOADED column.
 * PodcastDownloadedDao reads and writes it, and the expanded player's podcast list binds its
 * title, long title and image URL.
 */
package com.sytenex.radio3.Database.Tables;

/**
 * A podcast episode downloaded to <files>/podcast/<itemId>.mp3. Table PODCAST_DOWNLOADED, mapped by PodcastDownloadedDao.
 */
public class PodcastDownloaded {

    /**
     * Null until inserted; the DAO then sets it from the new row id.
     */
    private Long id;
    /**
     * Also used by the podcast adapter to derive the local file path at tap time.
     */
    private String itemId;
    private String title;
    private String longTitle;
    /**
     * Primitive, like the two timestamps, because its column is NOT NULL; the empty constructor
     * leaves all three at 0.
     */
    private long duration;
    private long publicationDateTimestamp;
    private long downloadDateTimestamp;
    private String imageUrl;
    /**
     * Stored as INTEGER 1 or 0 in HEAR; any nonzero value reads back as true.
     */
    private boolean hear;

    public PodcastDownloaded() {
    }

    /**
     * The argument order follows the column order, since PodcastDownloadedDao.readEntity passes
     * columns 0 to 8 straight through.
     */
    public PodcastDownloaded(Long id, String itemId, String title, String longTitle, long duration, long publicationDateTimestamp, long downloadDateTimestamp, String imageUrl, boolean hear) {
        this.id = id;
        this.itemId = itemId;
        this.title = title;
        this.longTitle = longTitle;
        this.duration = duration;
        this.publicationDateTimestamp = publicationDateTimestamp;
        this.downloadDateTimestamp = downloadDateTimestamp;
        this.imageUrl = imageUrl;
        this.hear = hear;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPublicationDateTimestamp() {
        return publicationDateTimestamp;
    }

    public void setPublicationDateTimestamp(long publicationDateTimestamp) {
        this.publicationDateTimestamp = publicationDateTimestamp;
    }

    public long getDownloadDateTimestamp() {
        return downloadDateTimestamp;
    }

    public void setDownloadDateTimestamp(long downloadDateTimestamp) {
        this.downloadDateTimestamp = downloadDateTimestamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isHear() {
        return hear;
    }

    public void setHear(boolean hear) {
        this.hear = hear;
    }

}

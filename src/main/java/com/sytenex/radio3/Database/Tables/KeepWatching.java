/*
 * Plain entity whose fields mirror the KEEP_WATCHING columns one to one; KeepWatchingDao fills it
 * from cursors and binds it into statements.
 */
package com.sytenex.radio3.Database.Tables;

/**
 * Playback progress of one item in one app mode (0 video, 1 audio). Table KEEP_WATCHING, mapped by KeepWatchingDao.
 */
public class KeepWatching {

    /**
     * Null until the row is inserted, when KeepWatchingDao.updateKeyAfterInsert sets it to the new
     * row id; a null id is what marks the entity as unsaved.
     */
    private Long id;
    private String itemId;
    private String programId;
    private String seasonId;
    /**
     * percent, position, watchDate and appMode are primitives because their columns are NOT NULL;
     * an entity built with the empty constructor holds 0 in each.
     */
    private int percent;
    private long position;
    private long watchDate;
    private int appMode;

    public KeepWatching() {
    }

    /**
     * The argument order matches the column order, since KeepWatchingDao.readEntity passes cursor
     * columns 0 to 7 straight through.
     */
    public KeepWatching(Long id, String itemId, String programId, String seasonId, int percent, long position, long watchDate, int appMode) {
        this.id = id;
        this.itemId = itemId;
        this.programId = programId;
        this.seasonId = seasonId;
        this.percent = percent;
        this.position = position;
        this.watchDate = watchDate;
        this.appMode = appMode;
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

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getWatchDate() {
        return watchDate;
    }

    public void setWatchDate(long watchDate) {
        this.watchDate = watchDate;
    }

    public int getAppMode() {
        return appMode;
    }

    public void setAppMode(int appMode) {
        this.appMode = appMode;
    }

}

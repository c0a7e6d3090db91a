/*
 * Keeps downloaded podcast audio files in step with their rows in the PodcastDownloaded table,
 * which is reached through the Radio3App DAO session. Each file is stored as "<itemId>.mp3" under
 * a "podcast" folder in the app's private files directory. A download counts as present only when
 * both the file and the row exist, and checkExistenceOfPodcast uses that test to drop rows whose
 * file has gone. The database helpers catch their own exceptions and report failure as null, -1,
 * false or nothing at all, never by throwing.
 */
package com.sytenex.radio3.Utils;

import android.content.Context;

import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Database.Tables.PodcastDownloadedDao;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Radio3App;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PodcastUtils {

    /**
     * Only rows are pruned here; an .mp3 file with no matching row is left on disk. A null list
     * from a failed query makes this a no-op. Each row costs a second lookup by itemId inside
     * existPodcastDownloadedFileAndDatabase.
     */
    public static void checkExistenceOfPodcast(Context context){
        List<PodcastDownloaded> podcastDownloadedList = getAllPodcastDastabaseItem(context);
        if(podcastDownloadedList != null){
            for(PodcastDownloaded podcast : podcastDownloadedList){
                if(!existPodcastDownloadedFileAndDatabase(context, podcast.getItemId())){
                    deletePodcastBatabaseItem(context, podcast.getItemId());
                }
            }
        }
    }

    /**
     * Same directory as getPodcastPath; no folder is created by either call.
     */
    public static String getDownloadPodcastPath(Context context){
        return getPodcastPath(context);
    }

    public static String getPodcastPath(Context context){
        // Going through the application context makes the result the same whichever Context is
        // passed; the path has no trailing separator, so callers join it with a file name through
        // File.
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "podcast";
    }

    public static boolean existPodcastDownloadedFileAndDatabase(Context context, String itemId){
        File file = new File(getPodcastPath(context), itemId + ".mp3");
        boolean existFile = file.exists();
        PodcastDownloaded podcast = getPodcastDastabaseItem(context, itemId);
        return existFile && podcast != null;
    }

    /**
     * The path is built whether or not the file exists; use existPodcastDownloadedFileAndDatabase
     * to check.
     */
    public static String getPodcastDownloadedFilePath(Context context, String itemId){
        File file = new File(getPodcastPath(context), itemId + ".mp3");
        return file.getAbsolutePath();
    }

    /**
     * File.lastModified returns 0 for a missing file, so 0 here means no download on disk rather
     * than a real time.
     */
    public static Long getPodcastFileModificationTimestamp(Context context, String itemId){
        File file = new File(getPodcastPath(context), itemId + ".mp3");
        return file.lastModified();
    }

    /**
     * The file is deleted only when its database row also exists, so an orphan file gives false
     * and stays. The row itself is not touched here; deletePodcastBatabaseItem removes it.
     */
    public static boolean removePodcastDownloadedFile(Context context, String itemId){
        boolean removed = false;
        if(existPodcastDownloadedFileAndDatabase(context, itemId)){
            File file = new File(getPodcastPath(context), itemId + ".mp3");
            removed = file.delete();
        }
        return removed;
    }

    /**
     * Returns the row id from the DAO insert, or -1 if anything in building or inserting the row
     * throws.
     */
    public static long insertPodcastBatabaseItem(Context context, ApiItem audioItem){
        long idBBDD = -1;
        try{
            Radio3App app = (Radio3App) context.getApplicationContext();
            PodcastDownloaded audioInsert = new PodcastDownloaded();
            audioInsert.setItemId(audioItem.getId());
            audioInsert.setDuration(audioItem.getDuration());
            audioInsert.setLongTitle(audioItem.getLongTitle());
            long audioPublicationTimestamp = 0;
            // A stored timestamp of 0 means the item has none, so the text date is parsed with the
            // pattern below in the device's default zone. If parsing fails, 0 is saved.
            if(0 == audioItem.getPublicationDateTimestamp()){
                try{
                    String DATE_TIME_FORMATER = "dd-MM-yyyy HH:mm:ss";
                    DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_TIME_FORMATER);
                    DateTime pubDateTime = fmt.parseDateTime(audioItem.getPublicationDate());
                    audioPublicationTimestamp = pubDateTime.getMillis();
                }catch (Exception e){
                }
            }else{
                audioPublicationTimestamp = audioItem.getPublicationDateTimestamp();
            }
            audioInsert.setPublicationDateTimestamp(audioPublicationTimestamp);
            audioInsert.setTitle(audioItem.getTitle());
            // Download time is taken when the row is built, not when the file finished writing.
            audioInsert.setDownloadDateTimestamp(DateTime.now().getMillis());

            String itemImageUrl;
            // Fake items always keep their SEO image. Otherwise the content type picks an
            // ImageUtils builder keyed by the item id, and unknown types fall back to the SEO
            // image. A null content type makes the switch throw, and the outer catch then returns
            // -1.
            if(audioItem.isFake()){
                itemImageUrl = audioItem.getImageSEO();
            } else {
                switch (audioItem.getContentType()) {
                    case "video":
                        itemImageUrl = ImageUtils.getVideoImageUrlResizer(audioItem.getId());
                        break;
                    case "audio":
                        itemImageUrl = ImageUtils.getAudioImageUrlResizer(audioItem.getId());
                        break;
                    case "noticia":
                        itemImageUrl = ImageUtils.getNoticiaImageUrlResizer(audioItem.getId());
                        break;
                    case "programa":
                        itemImageUrl = ImageUtils.getImagePoster(audioItem.getId());
                        break;
                    case "link":
                        itemImageUrl = ImageUtils.getImagePosterLink(audioItem.getId());
                        break;
                    default:
                        itemImageUrl = audioItem.getImageSEO();
                        break;
                }
            }
            audioInsert.setImageUrl(itemImageUrl);

            idBBDD = app.getDaoSession().getPodcastDownloadedDao().insert(audioInsert);
            String INSERT_PODCAST_DOWNLOADED = "INSERT_PODCAST_DOWNLOADED";
            LogUtils.i(INSERT_PODCAST_DOWNLOADED, "Podcast insertado con id -> " +idBBDD);
        }catch (Exception e){
            idBBDD = -1;
        }
        return idBBDD;
    }

    /**
     * Errors are swallowed, so the caller cannot tell whether the update happened.
     */
    public static void updatePodcastDatabaseItem(Context context, PodcastDownloaded audio){
        try{
            Radio3App app = (Radio3App) context.getApplicationContext();
            app.getDaoSession().getPodcastDownloadedDao().update(audio);
        }catch (Exception e){
        }
    }

    /**
     * If several rows share an itemId only the first is returned. Null means either no match or a
     * failed query.
     */
    public static PodcastDownloaded getPodcastDastabaseItem(Context context, String itemId){
        PodcastDownloaded podcast = null;
        try{
            Radio3App app = (Radio3App) context.getApplicationContext();
            List<PodcastDownloaded> podcastList = app.getDaoSession().getPodcastDownloadedDao().queryBuilder().
                    where(PodcastDownloadedDao.Properties.ItemId.eq(itemId)).list();
            if(podcastList != null && !podcastList.isEmpty()){
                podcast = podcastList.get(0);
            }
        }catch(Exception e){
        }
        return podcast;
    }

    /**
     * Null signals a failed query, while no rows gives the DAO's list, so callers must check for
     * null separately from empty.
     */
    public static List<PodcastDownloaded> getAllPodcastDastabaseItem(Context context){
        List<PodcastDownloaded> podcastList;
        try {
            Radio3App app = (Radio3App) context.getApplicationContext();
            podcastList = app.getDaoSession().getPodcastDownloadedDao().queryBuilder().list();
        } catch (Exception e) {
            podcastList = null;
        }
        return podcastList;
    }

    /**
     * Returns true once the DAO delete call completes without throwing, and false on any
     * exception.
     */
    public static boolean deletePodcastBatabaseItem(Context context, String itemId) {
        try {
            Radio3App app = (Radio3App) context.getApplicationContext();
            PodcastDownloaded podcast = getPodcastDastabaseItem(context, itemId);
            app.getDaoSession().getPodcastDownloadedDao().delete(podcast);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}

/*
 * Shares a downloaded podcast or an API item as a plain-text ACTION_SEND intent. The text is built
 * on a background AsyncTask, and a system chooser is opened on the main thread while a progress
 * dialog shows on MediaScreen contexts. The text is the long title, else the title, followed by a
 * link. If the chooser can't start, an error dialog appears. The ApiItem path reports a
 * "compartir" stats event before starting its task.
 */
package com.sytenex.radio3.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.MediaScreen;

public class ShareUtils {
	
	/**
	 * The context must be a MediaScreen, because both the pre-execute and post-execute steps cast
	 * it without checking.
	 */
	public static void shareMediaItem(final Context context, final PodcastDownloaded itemToShare) {
		AsyncTask<Void, Void, Intent> shareTask = new AsyncTask<Void, Void, Intent>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				((MediaScreen) context).showIndeterminateProgressDialog(true);
			}

			@Override
			protected Intent doInBackground(Void... params) {
				Intent intentShare = null;
				try {
					intentShare = new Intent(Intent.ACTION_SEND);
					intentShare.setType("text/plain");
					// If both titles are null the text starts empty, and only the link part is
					// added.
					String stringToShare = "";
					if(itemToShare.getLongTitle() != null) {
						stringToShare = itemToShare.getLongTitle();
					} else if(itemToShare.getTitle() != null) {
						stringToShare = itemToShare.getTitle();
					}
					if(itemToShare.getItemId() != null) {
						stringToShare += ": http://www.rtve.es/a/" + itemToShare.getItemId() + "/";
					}
					intentShare.putExtra(Intent.EXTRA_TEXT, stringToShare);
				} catch (Exception ex) {}
				return intentShare;
			}

			@Override
			protected void onPostExecute(Intent intent) {
				super.onPostExecute(intent);
				((MediaScreen) context).showIndeterminateProgressDialog(false);
				// Null only if even the Intent could not be created; an exception later keeps the
				// intent built so far.
				if(intent != null){
					try {
						context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
					} catch (Exception ex) {
						((MediaScreen) context).showMessageDialog(R.string.error_share);
					}
				}
			}
		};
		shareTask.execute();
	}

	public static void shareMediaItem(final Context context, final ApiItem videoToShare) {
		shareMediaItem(context, videoToShare, null);
	}

	/**
	 * Unlike the podcast overload, this works with any Context. The progress dialog is used only
	 * for a MediaScreen, and on error other contexts get a MaterialDialog instead.
	 */
	public static void shareMediaItem(final Context context, final ApiItem videoToShare, final String texto) {
		// This stats overload sends nothing until a screen name has been recorded in
		// StatsManagerUtils.
		StatsManagerUtils.sendRFStats(context, "compartir", videoToShare);
		AsyncTask<Void, Void, Intent> shareTask = new AsyncTask<Void, Void, Intent>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(context instanceof MediaScreen) {
					((MediaScreen) context).showIndeterminateProgressDialog(true);
				}
			}

			@Override
			protected Intent doInBackground(Void... params) {
				Intent intentShare = new Intent(Intent.ACTION_SEND);
				intentShare.setType("text/plain");
				String stringToShare = "";
				if(videoToShare.getLongTitle() != null) {
					stringToShare = videoToShare.getLongTitle();
				} else if(videoToShare.getTitle() != null) {
					stringToShare = videoToShare.getTitle();
				}
				if (videoToShare.getHtmlShortUrl() != null) {
					stringToShare += ": " + videoToShare.getHtmlShortUrl();
				}
				// Extra text is appended after a space, and only then is the id-based link added.
				// With title "T", short URL "U", texto "X" and an id, the result is "T: U X: "
				// followed by the link.
				if (!StringUtils.isNullOrEmpty(texto)){
					stringToShare += " " + texto;
					if(videoToShare.getId() != null) {
						stringToShare += ": http://www.rtve.es/a/" + videoToShare.getId();
					}
				}
				intentShare.putExtra(Intent.EXTRA_TEXT, stringToShare);
				return intentShare;
			}

			@Override
			protected void onPostExecute(Intent intent) {
				super.onPostExecute(intent);
				if(context instanceof MediaScreen){
					((MediaScreen) context).showIndeterminateProgressDialog(false);
				}
				try {
					// The intent is always non-null here, since the background step has no failure
					// path that returns null.
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
				} catch (Exception ex) {
					if(context instanceof MediaScreen){
						((MediaScreen) context).showMessageDialog(R.string.error_share);
					}else{
						new MaterialDialog.Builder(context)
								.title(R.string.alert)
								.positiveText(R.string.accept)
								.content(R.string.error_share)
								.cancelable(false)
								.show();
					}
				}
			}
		};
		shareTask.execute();
	}
}

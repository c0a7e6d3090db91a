package com.sytenex.radio3.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio3.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Enums.ContentType;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;

/**
 * Loads the page after the given one of a feed. A failed or empty answer reports a null page, and
 * onNothingReceived when it was the first page.
 */
public class GetSectionVideosTask extends AsyncTask<Void, Void, RtveJson> {

    private String mUrl;
    private Page mPage;
    private IOnItemsReceivedListener mListener;

    public GetSectionVideosTask(String videosRef, Page page, IOnItemsReceivedListener listener) {
        mUrl = videosRef;
        mPage = page;
        mListener = listener;
    }

    /**
     * The programme's audios (mediaType RADIO) or videos of one multimedia type.
     */
    public GetSectionVideosTask(ApiItem program, String typeId, Page page, int mediaType, IOnItemsReceivedListener listener) {
        this(String.format("/api/programas/%s/%s.json?type=%s", program.getId(), ContentType.getRtveApiContentTypeFrom(mediaType), typeId), page, listener);
    }

    @Override
    protected RtveJson doInBackground(Void... voids) {
        return Calls.getRtveJson(mUrl, mPage.getNumber() + 1);
    }

    @Override
    protected void onPostExecute(RtveJson rtveJson) {
        if (rtveJson != null && rtveJson.hasItems()) {
            mListener.onPageUpdated(rtveJson.getPage());
            mListener.onItemsReceived(rtveJson.getItems());
        } else {
            mListener.onPageUpdated(null);
            if (mPage.getNumber() == 0) {
                mListener.onNothingReceived();
            }
        }
    }
}

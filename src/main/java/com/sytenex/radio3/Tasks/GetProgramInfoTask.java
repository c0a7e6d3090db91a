/*
 * Works out which programme an item belongs to, fetches it through Calls.getProgram in the
 * background, and reports it to the listener on the main thread. The listener's onPreExectue is
 * called first; if the call returns null, onError is called instead.
 */
package com.sytenex.radio3.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio3.Interfaces.IOnProgramInfoReceivedListener;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Enums.ContentType;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

/**
 * Loads the programme of an item (or the programme itself when the item is one).
 */
public class GetProgramInfoTask extends AsyncTask<Void, Void, ApiItem> {

    private ApiItem mItem;
    private IOnProgramInfoReceivedListener mListener;

    public GetProgramInfoTask(ApiItem item, IOnProgramInfoReceivedListener listener) {
        mItem = item;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExectue();
    }

    @Override
    protected ApiItem doInBackground(Void... voids) {
        // A programme item uses its own id. Otherwise the item's programId is used, and failing
        // that the id taken from its programme reference.
        String programId = mItem.isType(ContentType.Types.PROGRAM) ? mItem.getId()
                : mItem.getProgramId() != null ? mItem.getProgramId() : mItem.getProgramIdByProgramRef();
        return Calls.getProgram(programId);
    }

    @Override
    protected void onPostExecute(ApiItem program) {
        if (program != null) {
            mListener.onProgramInfoReceived(program);
        } else {
            mListener.onError();
        }
    }
}

/*
 * Fetches the programme's secciones.json in the background and passes the section list to the
 * listener, or calls onNothingReceived.
 */
package com.sytenex.radio3.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.sytenex.radio3.Interfaces.IOnProgramSectionsReceived;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;

import java.util.List;

/**
 * Loads the programme's sections; each one links its contents in links.videosRef.
 */
public class GetProgramSectionsTask extends AsyncTask<Void, Void, List<ApiItem>> {

    private ApiItem mProgram;
    private IOnProgramSectionsReceived mListener;

    public GetProgramSectionsTask(ApiItem program, Context context, IOnProgramSectionsReceived listener) {
        mProgram = program;
        mListener = listener;
    }

    @Override
    protected List<ApiItem> doInBackground(Void... voids) {
        RtveJson sections = Calls.getRtveJson(String.format("/api/programas/%s/secciones.json", mProgram.getId()));
        // A failed request gives null, which onPostExecute treats the same as an empty list.
        return sections != null ? sections.getItems() : null;
    }

    @Override
    protected void onPostExecute(List<ApiItem> sections) {
        if (sections != null && !sections.isEmpty()) {
            mListener.onSectionsReceived(sections);
        } else {
            mListener.onNothingReceived();
        }
    }
}

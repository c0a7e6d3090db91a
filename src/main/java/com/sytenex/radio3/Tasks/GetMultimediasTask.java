/*
 * Points GetSectionVideosTask at the programme's multimedias.json feed; paging and reporting to
 * the listener are inherited from it.
 */
package com.sytenex.radio3.Tasks;

import com.sytenex.radio3.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;

/**
 * The programme's audios and videos, page by page.
 */
public class GetMultimediasTask extends GetSectionVideosTask {

    public GetMultimediasTask(ApiItem program, Page page, IOnItemsReceivedListener listener) {
        super(String.format("/api/programas/%s/multimedias.json", program.getId()), page, listener);
    }
}

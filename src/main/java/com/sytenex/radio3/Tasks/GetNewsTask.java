/*
 * Points GetSectionVideosTask at the programme's noticias.json feed, so the page after the given
 * one is fetched and reported the same way.
 */
package com.sytenex.radio3.Tasks;

import com.sytenex.radio3.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;

/**
 * The programme's news, page by page.
 */
public class GetNewsTask extends GetSectionVideosTask {

    public GetNewsTask(ApiItem program, Page page, IOnItemsReceivedListener listener) {
        super(String.format("/api/programas/%s/noticias.json", program.getId()), page, listener);
    }
}

/*
 * Callbacks for a section list: tapping an item inside a section, or tapping the section header
 * itself.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.Scraper.Section;

public interface IOnScraperSectionListener {
    public void onSectionItemClick(Section section, ApiItem item);
    public void onSectionHeaderClick(Section section);
}

/*
 * Callback fired when the user picks a season.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.Season;

public interface IOnSeasonSelected {
    public void onSeasonSelected(Season season);
}

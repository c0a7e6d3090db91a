/*
 * Integer codes for list sorting and filtering choices: emission date or download order in either
 * direction, and heard or unheard podcasts. NONE, -1, means no filter is applied.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.IntDef;

@IntDef({FilterOptions.EMISSION_ASC, FilterOptions.EMISSION_DESC, FilterOptions.DOWNLOAD_DESC, FilterOptions.DOWNLOAD_ASC, FilterOptions.PODCAST_HEAR, FilterOptions.PODCAST_NOT_HEAR, FilterOptions.NONE})
public @interface FilterOptions {
    final int EMISSION_ASC = 0;
    final int EMISSION_DESC = 1;
    final int DOWNLOAD_ASC = 2;
    final int DOWNLOAD_DESC = 3;
    final int PODCAST_HEAR = 4;
    final int PODCAST_NOT_HEAR = 5;
    final int NONE = -1;
}

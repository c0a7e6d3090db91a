/*
 * Turns multimedia type ids into section items. Each type id becomes an ApiItem whose id is the
 * type and whose title comes from getTitle. The ids and their titles sit in two interfaces that
 * list the same four types in the same order.
 */
package com.sytenex.radio3.Utils;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.ArrayList;
import java.util.List;

public class MultimediaTypeUtils {


    public interface MultimediaType {
        String COMPLETE = "39816";
        String FRAGMENT = "39978";
        String PREVIEW = "39980";
        String INTERVIEW = "39981";

        /**
         * Shared static list built in an initializer block, in the order COMPLETE, FRAGMENT,
         * PREVIEW, INTERVIEW.
         */
        List<String> ALL_TYPES = new ArrayList<String>(){{
            add(COMPLETE); add(FRAGMENT); add(PREVIEW); add(INTERVIEW);
        }};
    }

    public interface MultimediaTypeTitle {
        String COMPLETE = "COMPLETOS";
        String FRAGMENT = "FRAGMENTOS";
        String PREVIEW = "AVANCE";
        String INTERVIEW = "ENTREVISTA";

        List<String> ALL_TYPES = new ArrayList<String>(){{
            add(COMPLETE); add(FRAGMENT); add(PREVIEW); add(INTERVIEW);
        }};
    }

    /**
     * Keeps the input order and any duplicates. A null list throws NullPointerException.
     */
    public static List<ApiItem> newSectionListFromTypes(List<String> types){
        List<ApiItem> sections = new ArrayList<>();
        for (String type : types) {
            sections.add(newSectionFromType(type));
        }
        return sections;
    }

    public static ApiItem newSectionFromType(String type){
        ApiItem section = new ApiItem();
        section.setId(type);
        section.setTitle(getTitle(type));
        return section;
    }

    /**
     * Any id other than the fragment, preview and interview ids falls to the COMPLETE title, so
     * "39980" gives "AVANCE" and an unknown "12345" gives "COMPLETOS". A null type throws from the
     * string switch.
     */
    public static String getTitle(String type){
        switch (type) {
            case MultimediaType.FRAGMENT:
                return MultimediaTypeTitle.FRAGMENT;
            case MultimediaType.PREVIEW:
                return MultimediaTypeTitle.PREVIEW;
            case MultimediaType.INTERVIEW:
                return MultimediaTypeTitle.INTERVIEW;
            default:
                return MultimediaTypeTitle.COMPLETE;
        }
    }


}

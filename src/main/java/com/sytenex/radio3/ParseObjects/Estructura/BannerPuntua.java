/*
 * Gson-mapped data for an optional promotional banner, with separate phone and tablet images, a
 * title, a text and a button label.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerPuntua  implements Serializable {


        /**
         * A primitive, so it is false when the key is absent from the JSON and the banner then
         * counts as inactive.
         */
        @SerializedName("active")
        @Expose
        private boolean active;
        @SerializedName("imagemobile")
        @Expose
        private String imagemobile;
        @SerializedName("imagetablet")
        @Expose
        private String imagetablet;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("text")
        @Expose
        private String text;

        @SerializedName("textButton")
        @Expose
        private String textButton;

        /**
         * Fixes the serialized form, so instances written by Java serialization can be read back
         * while this value stays the same.
         */
        private final static long serialVersionUID = -5230123152127466541L;

        public String getTitle() {
                return title;
        }

        public boolean isActive() {
            return active;
        }

        public String getImagemobile() {
            return imagemobile;
        }

        public String getImagetablet() {
            return imagetablet;
        }

        public String getText() {
            return text;
        }

        public String getTextButton() {
            return textButton;
        }
}

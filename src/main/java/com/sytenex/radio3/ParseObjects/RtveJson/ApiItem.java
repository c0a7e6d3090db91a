/*
 * Gson model for one item of the content API, holding every key any content type may send, so for
 * a given item most fields stay null, 0 or false. The predicates read raw fields, and
 * getProgramIdByProgramRef parses programRef. createJSONObject and fromJson round-trip the item
 * through Gson, and the transient Section fields do not survive that trip.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio3.ParseObjects.Enums.LiveState;
import com.sytenex.radio3.ParseObjects.Enums.MediaType;
import com.sytenex.radio3.ParseObjects.Scraper.Section;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the content API: a program, audio, video, news item, link, season, live entry,
 * search tag or scraped item. contentType tells which (ContentType.Types). Equality is identity.
 */
public class ApiItem implements Serializable {

    /**
     * A fixed value keeps Java-serialized items readable while the field layout stays the same.
     */
    private static final long serialVersionUID = 3027716410239151176L;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("uri")
    @Expose
    private String uri;
    @SerializedName("htmlShortUrl")
    @Expose
    private String htmlShortUrl;
    @SerializedName("permalink")
    @Expose
    private String permalink;
    /**
     * title, shortTitle, longTitle, anteTitle, titulo and name are separate keys; none falls back
     * to another here, so callers choose which one to show.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("shortTitle")
    @Expose
    private String shortTitle;
    @SerializedName("longTitle")
    @Expose
    private String longTitle;
    @SerializedName("anteTitle")
    @Expose
    private String anteTitle;
    @SerializedName("titulo")
    @Expose
    private String titulo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("longDescription")
    @Expose
    private String longDescription;
    /**
     * descripcion is a separate key from description and longDescription, returned as is.
     */
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * Raw type string read by isType; itemContentType is a separate key that nothing here
     * compares.
     */
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("itemContentType")
    @Expose
    private String itemContentType;
    /**
     * Primitive, so 0 when the key is missing; isRadioProgram compares it with MediaType.RADIO.
     */
    @SerializedName("mediaType")
    @Expose
    private int mediaType;
    /**
     * Nested object, null when the key is missing, so check it before calling getType().getId().
     */
    @SerializedName("type")
    @Expose
    private Type type;
    @SerializedName("mainCategory")
    @Expose
    private String mainCategory;
    @SerializedName("mainTopic")
    @Expose
    private String mainTopic;
    @SerializedName("statsCategories")
    @Expose
    private String statsCategories;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("imageSEO")
    @Expose
    private String imageSEO;
    @SerializedName("imgPoster")
    @Expose
    private String imgPoster;
    @SerializedName("imgBackground")
    @Expose
    private String imgBackground;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("titleUrl")
    @Expose
    private String titleUrl;
    @SerializedName("src")
    @Expose
    private String src;
    @SerializedName("subtitleRef")
    @Expose
    private String subtitleRef;
    @SerializedName("programRef")
    @Expose
    private String programRef;
    @SerializedName("programId")
    @Expose
    private String programId;
    @SerializedName("multimediaDestacadoRef")
    @Expose
    private String multimediaDestacadoRef;
    @SerializedName("navPagName")
    @Expose
    private String navPagName;
    @SerializedName("navPagUrl")
    @Expose
    private String navPagUrl;
    @SerializedName("publicationDate")
    @Expose
    private String publicationDate;
    /**
     * Primitive long, 0 when the key is missing; the text form is in publicationDate.
     */
    @SerializedName("publicationDateTimestamp")
    @Expose
    private long publicationDateTimestamp;
    @SerializedName("dateOfEmission")
    @Expose
    private String dateOfEmission;
    /**
     * Primitive long, 0 when the key is missing or the item has no duration.
     */
    @SerializedName("duration")
    @Expose
    private long duration;
    @SerializedName("episode")
    @Expose
    private String episode;
    @SerializedName("temporadaId")
    @Expose
    private String temporadaId;
    @SerializedName("canal")
    @Expose
    private String canal;
    @SerializedName("ageRange")
    @Expose
    private String ageRange;
    @SerializedName("ageRangeUid")
    @Expose
    private String ageRangeUid;
    /**
     * Primitive, so a missing key reads as false.
     */
    @SerializedName("outOfEmission")
    @Expose
    private boolean outOfEmission;
    @SerializedName("fake")
    @Expose
    private boolean fake;
    /**
     * Primitive, so 0 when the key is missing; only isLive reads it.
     */
    @SerializedName("estado")
    @Expose
    private int estado;
    @SerializedName("idAsset")
    @Expose
    private String idAsset;
    @SerializedName("asset")
    @Expose
    private Asset asset;
    /**
     * Gson fills a List<Object> with its generic forms: maps for objects, doubles for numbers,
     * strings and lists.
     */
    @SerializedName("qualities")
    @Expose
    private List<Object> qualities;
    @SerializedName("programInfo")
    @Expose
    private ProgramInfo programInfo;
    @SerializedName("previews")
    @Expose
    private Previews previews;
    @SerializedName("links")
    @Expose
    private Link links;
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("generos")
    @Expose
    private List<Genero> generos;

    /**
     * Set by Section.setParentReferenceToItems. transient keeps the back reference out of the
     * JSON written by createJSONObject.
     */
    private transient Section parentSection;
    /**
     * Transient, so it is false on any item rebuilt by fromJson and must be set again.
     */
    private transient boolean firstElementInSection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getAnteTitle() {
        return anteTitle;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getSummary() {
        return summary;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public String getContentType() {
        return contentType;
    }

    public String getItemContentType() {
        return itemContentType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public Type getType() {
        return type;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainTopic(String mainTopic) {
        this.mainTopic = mainTopic;
    }

    public String getStatsCategories() {
        return statsCategories;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageSEO() {
        return imageSEO;
    }

    public String getImgPoster() {
        return imgPoster;
    }

    public String getImgBackground() {
        return imgBackground;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getSrc() {
        return src;
    }

    public String getSubtitleRef() {
        return subtitleRef;
    }

    public String getProgramRef() {
        return programRef;
    }

    public String getProgramId() {
        return programId;
    }

    public String getMultimediaDestacadoRef() {
        return multimediaDestacadoRef;
    }

    public String getNavPagName() {
        return navPagName;
    }

    public String getNavPagUrl() {
        return navPagUrl;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public long getPublicationDateTimestamp() {
        return publicationDateTimestamp;
    }

    public String getDateOfEmission() {
        return dateOfEmission;
    }

    public long getDuration() {
        return duration;
    }

    public String getEpisode() {
        return episode;
    }

    public String getTemporadaId() {
        return temporadaId;
    }

    public String getCanal() {
        return canal;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public String getIdAsset() {
        return idAsset;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public List<Object> getQualities() {
        return qualities;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public Previews getPreviews() {
        return previews;
    }

    public Link getLinks() {
        return links;
    }

    public List<Genero> getGeneros() {
        return generos;
    }

    public boolean getOutOfEmission() {
        return outOfEmission;
    }

    /**
     * Fake items are plain links: they open titleUrl and use imageSEO as their picture.
     */
    public boolean isFake() {
        return fake;
    }

    /**
     * True for a live entry whose estado is LiveState.ACTIVE (on air now).
     */
    public boolean isLive() {
        // Does not check contentType, so any item whose estado equals LiveState.ACTIVE counts as
        // live.
        return estado == LiveState.ACTIVE;
    }

    /**
     * Compares with contentType, e.g. isType("video").
     */
    public boolean isType(String type) {
        // Case-sensitive; a null contentType, or a null argument, gives false.
        return contentType != null && contentType.equals(type);
    }

    public boolean isRadioProgram() {
        // Null-free: mediaType is a primitive, so a missing key gives 0 and is compared as is.
        return mediaType == MediaType.RADIO;
    }

    /**
     * The program id taken from programRef: the text after "programas/" up to the next "/", "."
     * or "?", e.g. ".../programas/1234.json" gives "1234". Null when programRef has no such part.
     */
    public String getProgramIdByProgramRef() {
        // Only the first "programas/" counts.
        if (programRef == null || !programRef.contains("programas/")) {
            return null;
        }
        String rest = programRef.substring(programRef.indexOf("programas/") + "programas/".length());
        int end = rest.length();
        // Keeps the smallest index among the three stop characters. For example,
        // programas/1234/audios.json leaves "1234/audios.json", where '/' is at 4 and '.' at 10,
        // so end is 4 and the result is "1234".
        for (char c : new char[]{'/', '.', '?'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) end = i;
        }
        // An immediate stop character, as in "programas/.json", gives end 0 and so null.
        return end > 0 ? rest.substring(0, end) : null;
    }

    public Section getParentSection() {
        return parentSection;
    }

    public void setParentSection(Section parentSection) {
        this.parentSection = parentSection;
    }

    public boolean isFirstElementInSection() {
        return firstElementInSection;
    }

    public void setFirstElementInSection(boolean firstElementInSection) {
        this.firstElementInSection = firstElementInSection;
    }

    /**
     * The item as JSON (its own Gson form), used as Cast custom data. Null on failure.
     */
    public JSONObject createJSONObject() {
        try {
            // A plain Gson ignores @Expose and writes every non-null, non-transient field. A
            // JSONException, or any other failure, is caught and gives null.
            return new JSONObject(new Gson().toJson(this, ApiItem.class));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads back what createJSONObject wrote. Null for a null or unreadable object.
     */
    public static ApiItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // Rebuilt items have parentSection null and firstElementInSection false; JSON that
            // does not fit the fields throws and is reported as null.
            return new Gson().fromJson(json.toString(), ApiItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The multimedia type of an item: COMPLETE (39816) and the other MultimediaTypeUtils ids.
     */
    public static class Type implements Serializable {
        private static final long serialVersionUID = -1526417097830268420L;

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

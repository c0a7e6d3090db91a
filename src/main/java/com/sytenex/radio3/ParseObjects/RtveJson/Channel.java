/*
 * Holds one channel record read from JSON by Gson. Each private String field is bound through
 * @SerializedName to the JSON key spelled the same way, and the getters and setters read and
 * overwrite those fields without checks or conversion. A key missing from the JSON leaves its
 * field null, so any getter can return null. The class keeps no state beyond these fields and
 * needs no call order. Because every field is a String, instances can go through standard Java
 * serialization.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson can build instances through the implicit no-argument constructor and set the fields
 * directly by reflection, so parsing works without calling any setter. The setters matter to code
 * that builds or edits a Channel by hand.
 */
public class Channel implements Serializable {

    /**
     * Fixed version id for Java serialization. If this value changes, instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -785369478590208052L;
    @SerializedName("uri")
    @Expose
    private String uri;
    /**
     * htmlUrl and htmlShortUrl are filled independently, and nothing here falls back from one to
     * the other when one is null.
     */
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    @SerializedName("htmlShortUrl")
    @Expose
    private String htmlShortUrl;
    /**
     * Stored as a String, so values are compared with equals and nothing in this class parses them
     * into a number.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("medioRef")
    @Expose
    private String medioRef;
    /**
     * uid is a separate field from id, and nothing in this class ties the two together or checks
     * that they agree.
     */
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("permalink")
    @Expose
    private String permalink;
    /**
     * This and every other ...Ref field below is a raw String copied from the JSON. The class does
     * not resolve, fetch or validate any of them, so code that uses one must handle a null or
     * empty value itself.
     */
    @SerializedName("programsRef")
    @Expose
    private String programsRef;
    @SerializedName("videosRef")
    @Expose
    private String videosRef;
    @SerializedName("audiosRef")
    @Expose
    private String audiosRef;
    @SerializedName("multimediasRef")
    @Expose
    private String multimediasRef;
    /**
     * The six directos...Ref fields map to six distinct keys and each is read on its own. A
     * response that carries only some of them leaves the rest null.
     */
    @SerializedName("directosAhoraRef")
    @Expose
    private String directosAhoraRef;
    @SerializedName("directosEnvivoAhoraRef")
    @Expose
    private String directosEnvivoAhoraRef;
    @SerializedName("directosTodosAhoraRef")
    @Expose
    private String directosTodosAhoraRef;
    @SerializedName("directosProximosRef")
    @Expose
    private String directosProximosRef;
    @SerializedName("directosEnvivoProximosRef")
    @Expose
    private String directosEnvivoProximosRef;
    @SerializedName("directosTodosProximosRef")
    @Expose
    private String directosTodosProximosRef;
    @SerializedName("agrupadoresRef")
    @Expose
    private String agrupadoresRef;
    /**
     * The Vistos and Populares groups repeat the videos, audios and multimedias split used above,
     * and each of these six keys maps to its own field.
     */
    @SerializedName("videosVistosRef")
    @Expose
    private String videosVistosRef;
    @SerializedName("audiosVistosRef")
    @Expose
    private String audiosVistosRef;
    @SerializedName("multimediasVistosRef")
    @Expose
    private String multimediasVistosRef;
    @SerializedName("videosPopularesRef")
    @Expose
    private String videosPopularesRef;
    @SerializedName("audiosPopularesRef")
    @Expose
    private String audiosPopularesRef;
    @SerializedName("multimediasPopularesRef")
    @Expose
    private String multimediasPopularesRef;

    /**
     * @return The uri
     */
    public String getUri() {
        // Every getter returns the stored reference unchanged. The value is null when the key was
        // absent from the JSON or the setter was last given null.
        return uri;
    }

    /**
     * @param uri The uri
     */
    public void setUri(String uri) {
        // Every setter accepts any value, including null and the empty string, and overwrites the
        // previous one without validation.
        this.uri = uri;
    }

    /**
     * @return The htmlUrl
     */
    public String getHtmlUrl() {
        return htmlUrl;
    }

    /**
     * @param htmlUrl The htmlUrl
     */
    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    /**
     * @return The htmlShortUrl
     */
    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    /**
     * @param htmlShortUrl The htmlShortUrl
     */
    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The medioRef
     */
    public String getMedioRef() {
        return medioRef;
    }

    /**
     * @param medioRef The medioRef
     */
    public void setMedioRef(String medioRef) {
        this.medioRef = medioRef;
    }

    /**
     * @return The uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid The uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The permalink
     */
    public String getPermalink() {
        return permalink;
    }

    /**
     * @param permalink The permalink
     */
    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    /**
     * @return The programsRef
     */
    public String getProgramsRef() {
        return programsRef;
    }

    /**
     * @param programsRef The programsRef
     */
    public void setProgramsRef(String programsRef) {
        this.programsRef = programsRef;
    }

    /**
     * @return The videosRef
     */
    public String getVideosRef() {
        return videosRef;
    }

    /**
     * @param videosRef The videosRef
     */
    public void setVideosRef(String videosRef) {
        this.videosRef = videosRef;
    }

    /**
     * @return The audiosRef
     */
    public String getAudiosRef() {
        return audiosRef;
    }

    /**
     * @param audiosRef The audiosRef
     */
    public void setAudiosRef(String audiosRef) {
        this.audiosRef = audiosRef;
    }

    /**
     * @return The multimediasRef
     */
    public String getMultimediasRef() {
        return multimediasRef;
    }

    /**
     * @param multimediasRef The multimediasRef
     */
    public void setMultimediasRef(String multimediasRef) {
        this.multimediasRef = multimediasRef;
    }

    /**
     * @return The directosAhoraRef
     */
    public String getDirectosAhoraRef() {
        return directosAhoraRef;
    }

    /**
     * @param directosAhoraRef The directosAhoraRef
     */
    public void setDirectosAhoraRef(String directosAhoraRef) {
        this.directosAhoraRef = directosAhoraRef;
    }

    /**
     * @return The directosEnvivoAhoraRef
     */
    public String getDirectosEnvivoAhoraRef() {
        return directosEnvivoAhoraRef;
    }

    /**
     * @param directosEnvivoAhoraRef The directosEnvivoAhoraRef
     */
    public void setDirectosEnvivoAhoraRef(String directosEnvivoAhoraRef) {
        this.directosEnvivoAhoraRef = directosEnvivoAhoraRef;
    }

    /**
     * @return The directosTodosAhoraRef
     */
    public String getDirectosTodosAhoraRef() {
        return directosTodosAhoraRef;
    }

    /**
     * @param directosTodosAhoraRef The directosTodosAhoraRef
     */
    public void setDirectosTodosAhoraRef(String directosTodosAhoraRef) {
        this.directosTodosAhoraRef = directosTodosAhoraRef;
    }

    /**
     * @return The directosProximosRef
     */
    public String getDirectosProximosRef() {
        return directosProximosRef;
    }

    /**
     * @param directosProximosRef The directosProximosRef
     */
    public void setDirectosProximosRef(String directosProximosRef) {
        this.directosProximosRef = directosProximosRef;
    }

    /**
     * @return The directosEnvivoProximosRef
     */
    public String getDirectosEnvivoProximosRef() {
        return directosEnvivoProximosRef;
    }

    /**
     * @param directosEnvivoProximosRef The directosEnvivoProximosRef
     */
    public void setDirectosEnvivoProximosRef(String directosEnvivoProximosRef) {
        this.directosEnvivoProximosRef = directosEnvivoProximosRef;
    }

    /**
     * @return The directosTodosProximosRef
     */
    public String getDirectosTodosProximosRef() {
        return directosTodosProximosRef;
    }

    /**
     * @param directosTodosProximosRef The directosTodosProximosRef
     */
    public void setDirectosTodosProximosRef(String directosTodosProximosRef) {
        this.directosTodosProximosRef = directosTodosProximosRef;
    }

    /**
     * @return The agrupadoresRef
     */
    public String getAgrupadoresRef() {
        return agrupadoresRef;
    }

    /**
     * @param agrupadoresRef The agrupadoresRef
     */
    public void setAgrupadoresRef(String agrupadoresRef) {
        this.agrupadoresRef = agrupadoresRef;
    }

    /**
     * @return The videosVistosRef
     */
    public String getVideosVistosRef() {
        return videosVistosRef;
    }

    /**
     * @param videosVistosRef The videosVistosRef
     */
    public void setVideosVistosRef(String videosVistosRef) {
        this.videosVistosRef = videosVistosRef;
    }

    /**
     * @return The audiosVistosRef
     */
    public String getAudiosVistosRef() {
        return audiosVistosRef;
    }

    /**
     * @param audiosVistosRef The audiosVistosRef
     */
    public void setAudiosVistosRef(String audiosVistosRef) {
        this.audiosVistosRef = audiosVistosRef;
    }

    /**
     * @return The multimediasVistosRef
     */
    public String getMultimediasVistosRef() {
        return multimediasVistosRef;
    }

    /**
     * @param multimediasVistosRef The multimediasVistosRef
     */
    public void setMultimediasVistosRef(String multimediasVistosRef) {
        this.multimediasVistosRef = multimediasVistosRef;
    }

    /**
     * @return The videosPopularesRef
     */
    public String getVideosPopularesRef() {
        return videosPopularesRef;
    }

    /**
     * @param videosPopularesRef The videosPopularesRef
     */
    public void setVideosPopularesRef(String videosPopularesRef) {
        this.videosPopularesRef = videosPopularesRef;
    }

    /**
     * @return The audiosPopularesRef
     */
    public String getAudiosPopularesRef() {
        return audiosPopularesRef;
    }

    /**
     * @param audiosPopularesRef The audiosPopularesRef
     */
    public void setAudiosPopularesRef(String audiosPopularesRef) {
        this.audiosPopularesRef = audiosPopularesRef;
    }

    /**
     * @return The multimediasPopularesRef
     */
    public String getMultimediasPopularesRef() {
        return multimediasPopularesRef;
    }

    /**
     * @param multimediasPopularesRef The multimediasPopularesRef
     */
    public void setMultimediasPopularesRef(String multimediasPopularesRef) {
        this.multimediasPopularesRef = multimediasPopularesRef;
    }
}

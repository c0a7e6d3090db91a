/*
 * Gson-mapped root of the app configuration. It holds version data, the logo and search URLs, the
 * radio station, the menu, the banner and the home sections. The two lookup methods scan the
 * portada list for an entry of a given type. They return the first match in list order, or null.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import static com.sytenex.radio3.ParseObjects.Enums.HomeSectionType.DESTACADOS;
import static com.sytenex.radio3.ParseObjects.Enums.HomeSectionType.NOW_AND_NEXT;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;

public class Estructura implements Serializable {

    @SerializedName("versionAndroid")
    @Expose
    private String versionAndroid;
    @SerializedName("descAppAndroid")
    @Expose
    private String descAppAndroid;
    /**
     * Boxed Integer, so an absent key leaves it null rather than 0; callers unboxing it must check
     * for null first.
     */
    @SerializedName("version")
    @Expose
    private Integer version;
    @SerializedName("fechaModificacion")
    @Expose
    private String fechaModificacion;
    /**
     * Also boxed, so null means no expiration was sent, which differs from a value of 0.
     */
    @SerializedName("expirationTime")
    @Expose
    private Integer expirationTime;

    @SerializedName("bannerPuntua")
    @Expose
    private BannerPuntua bannerPuntua;

    @SerializedName("urlLogo")
    @Expose
    private String urlLogo;
    @SerializedName("urlbuscador")
    @Expose
    private String urlbuscador;


    @SerializedName("radio")
    @Expose
    private Radio radio;
    /**
     * Both lists stay null when their keys are missing, so callers must check for null before
     * iterating.
     */
    @SerializedName("seccionesPortada")
    @Expose
    private List<SeccionesPortada> seccionesPortada = null;
    @SerializedName("menu")
    @Expose
    private Menu menu;
    @SerializedName("portada")
    @Expose
    private List<Portada> portada = null;

    @SerializedName("buscador")
    @Expose
    private Buscador buscador;

    /**
     * Fixes the serialized form, which lets a stored configuration be read back while this value
     * is unchanged.
     */
    private final static long serialVersionUID = -697467474042193796L;

    public String getVersionAndroid() {
        return versionAndroid;
    }

    public void setVersionAndroid(String versionAndroid) {
        this.versionAndroid = versionAndroid;
    }

    public String getDescAppAndroid() {
        return descAppAndroid;
    }

    public void setDescAppAndroid(String descAppAndroid) {
        this.descAppAndroid = descAppAndroid;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getFechaModificacion() {
        return fechaModificacion;
    }

    public void setFechaModificacion(String fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
    }

    public Integer getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Integer expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public List<SeccionesPortada> getSeccionesPortada() {
        return seccionesPortada;
    }

    public void setSeccionesPortada(List<SeccionesPortada> seccionesPortada) {
        this.seccionesPortada = seccionesPortada;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public List<Portada> getPortada() {
        return portada;
    }

    public void setPortada(List<Portada> portada) {
        this.portada = portada;
    }

    public String getUrlbuscador() {
        return urlbuscador;
    }

    public void setUrlbuscador(String urlbuscador) {
        this.urlbuscador = urlbuscador;
    }


    /**
     * Returns the first portada entry whose tipo is NOW_AND_NEXT, or null when portada is null.
     * When no entry matches, null is returned as well.
     */
    @Nullable
    public Portada getNowAndNext() {
        // A Maybe completes empty when nothing matches, and blockingGet then returns null instead
        // of throwing.
        return portada != null
                ? Observable.fromIterable(portada).filter((item) -> item.esTipo(NOW_AND_NEXT)).firstElement().blockingGet()
                : null;
    }

    @Nullable
    public Portada getFeaturedContents() {
        // blockingFirst throws when no entry matches; the catch turns that, and any other failure,
        // into null. A null portada list also gives null.
        try {
            return portada != null ? Observable.fromIterable(portada).filter((item) -> item.esTipo(DESTACADOS)).blockingFirst() : null;
        } catch (Exception ex) {
            return null;
        }
    }

    public BannerPuntua getBannerPuntua() {
        return bannerPuntua;
    }

    public Buscador getBuscador() {
        return buscador;
    }
}

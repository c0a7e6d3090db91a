/*
 * Turns an HTML body into a list of detail rows and shows them in a vertical list. setContenido
 * starts a background task that parses the HTML into elements, checks audio and video ids against
 * the RTVE multimedia API, and splits text into typed fragments. The task builds one DetalleItem
 * per usable piece. When it finishes on the UI thread, it replaces the view's list and installs a
 * new DetalleAdapter over it. The title given to setContenido is copied into photo-gallery items
 * for the gallery screen.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.Html.HtmlTextType;
import com.sytenex.radio3.Utils.Html.HtmlTextTypeUtil;

import es.rtve.parserlib.ParsedElement;
import es.rtve.parserlib.Parser;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetalleRecyclerView extends RecyclerView {

    /**
     * Both setContenido and onPostExecute replace this list rather than clear it, so an adapter
     * already set keeps reading its own list until a new adapter is installed.
     */
    List<DetalleItem> mDetalleItemList = new ArrayList<>();
    Context mContext;
    /**
     * Read by the background task when it builds gallery items.
     */
    String mTitle;

    public DetalleRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public DetalleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Each call's task fills its own item list. Rows appear only after the task's
     * onPostExecute sets a fresh adapter.
     */
    public void setContenido(String contenidoHtml, String title) {
        mDetalleItemList = new ArrayList<>();
        mTitle = title;
        analizarContenido(contenidoHtml);
    }

    /**
     * Called only from onPostExecute, on the UI thread. Each call creates a fresh adapter over the
     * current list and a new vertical LinearLayoutManager, and turns off change animations on the
     * default animator.
     */
    private void configRecyclerView() {
        // With this off, the list does not take part in nested scrolling with a scrolling parent.
        setNestedScrollingEnabled(false);
        setAdapter(new DetalleAdapter(mDetalleItemList, mContext));
        setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void analizarContenido(String contenidoHtml) {
        // A new task is made per call, because an AsyncTask instance can run only once. execute
        // must be called on the UI thread.
        GetMediaElementsTask getMediaElementsTask = new GetMediaElementsTask(contenidoHtml);
        getMediaElementsTask.execute();
    }

    private class GetMediaElementsTask extends AsyncTask<Void, Void, Void> {

        private String mTextoBiografia;
        /**
         * Shadows the outer mDetalleItemList. Rows are collected here off the UI thread and handed
         * to the view only in onPostExecute.
         */
        private final List<DetalleItem> mDetalleItemList = new ArrayList<>();

        public GetMediaElementsTask(String textoBiografia) {
            this.mTextoBiografia = textoBiografia;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> images = new ArrayList<>();

            // A null body produces no rows, but the task still finishes and installs an empty
            // adapter.
            if (null != mTextoBiografia) {
                // Correción para la fotogaleria porque tiene 2 arrobas
                mTextoBiografia = mTextoBiografia.replaceAll("@@FOTOGALERIA", "@FOTOGALERIA");

                // Gallery markers are already reduced to a single @ here, so @@FOTOGALERIA[7]
                // becomes @FOTOGALERIA[7], the form the gallery regex below expects.
                ArrayList<ParsedElement> elements = Parser.getParsedElements(mTextoBiografia, images);
                // Drops UNKNOWN elements from the list in place before any rows are built.
                removeUnknownElements(elements);
                if (elements != null) {
                    // Rows are added in element order, so the list follows the order of the HTML.
                    for (ParsedElement e : elements) {
                        if (e.getType().equals(ParsedElement.ParsedElementType.VIDEO) || e.getType().equals(ParsedElement.ParsedElementType.AUDIO)) {
                            // A blocking network call on the background thread. The element's
                            // content is put into the multimedia API path as the media id.
                            RtveJson rtveJson = com.sytenex.radio3.Network.Calls.getRtveJson(String.format("http://api.rtve.es/api/multimedias/%s.json", e.getContent()));
                            if (rtveJson != null && rtveJson.hasItems()) {
                                // Only the first item returned by the API is used.
                                ApiItem mediaApi = rtveJson.getPage().getItems().get(0);
                                // The element is kept only if the API agrees on its kind. An AUDIO
                                // element whose item reports content type "video" is dropped, and
                                // so is the reverse case.
                                if ((e.getType().equals(ParsedElement.ParsedElementType.AUDIO) && mediaApi.getContentType().equals("audio")) || (e.getType().equals(ParsedElement.ParsedElementType.VIDEO) && mediaApi.getContentType().equals("video"))) {
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.tipo = e.getType();
                                    detalleItem.datos = mediaApi;
                                    // Audio and video rows store the API item itself, which the
                                    // adapter needs to fill their holders.
                                    mDetalleItemList.add(detalleItem);
                                }
                            }
                        } else if (e.getType().equals(ParsedElement.ParsedElementType.IMAGE)) {
                            // Image rows store the element content as a String. The adapter passes
                            // it to setImage together with the row's title, which is left null
                            // here.
                            DetalleItem detalleItem = new DetalleItem();
                            detalleItem.tipo = e.getType();
                            detalleItem.datos = e.getContent();
                            mDetalleItemList.add(detalleItem);
                        } else if (e.getType().equals(ParsedElement.ParsedElementType.TEXT)) {
                            // One text element can yield several rows, one per HTML fragment, each
                            // carrying the fragment's own numeric type.
                            List<HtmlTextType> htmlTextTypes = HtmlTextTypeUtil.getHtmlTextTypes(e.getContent());
                            for (HtmlTextType htmlTextType : htmlTextTypes) {
                                String contenido = htmlTextType.getValue();
                                // This test runs first, so a Facebook fragment is kept even when its
                                // value contains one of the embed markers below.
                                if (null != contenido && htmlTextType.getType() == HtmlTextType.TYPE_FACEBOOK) {
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.type = HtmlTextType.TYPE_FACEBOOK;
                                    detalleItem.datos = htmlTextType.getValue();
                                    mDetalleItemList.add(detalleItem);
                                } else if (null != contenido && !contenido.contains("MINUTOAMINUTO") && !contenido.contains("FOTOGALERIA")) {
                                    // Ordinary fragments that contain neither marker keep their
                                    // numeric type and raw value.
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.type = htmlTextType.getType();
                                    detalleItem.datos = htmlTextType.getValue();
                                    mDetalleItemList.add(detalleItem);
                                } else if (htmlTextType.getValue().contains("MINUTOAMINUTO")) {
                                    try {
                                        // For example, a value containing "idevent=42 vista=1"
                                        // gives the substring "idevent=42", and removing the
                                        // prefix leaves 42. If either marker is missing, indexOf
                                        // returns -1, substring throws, and the catch skips the
                                        // fragment.
                                        String idEvent = htmlTextType.getValue().substring(htmlTextType.getValue().indexOf("idevent="), htmlTextType.getValue().indexOf(" vista=")).replace("idevent=", "");

                                        // An empty id, as in "idevent= vista=", adds no row.
                                        if (idEvent != null && !idEvent.isEmpty()) {
                                            DetalleItem detalleItem = new DetalleItem();
                                            detalleItem.type = htmlTextType.getType();
                                            // The fragment becomes a link to the minute-by-minute
                                            // web view for that event. It keeps the fragment's
                                            // numeric type and renders through whichever holder
                                            // that type maps to.
                                            detalleItem.datos = "<a href=\"http://www.rtve.es/m/webview/minutoaminuto/index.shtml?idevent=" + idEvent + "&css=app24horas\">Minuto a Minuto</a>";
                                            mDetalleItemList.add(detalleItem);

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (htmlTextType.getValue().contains("FOTOGALERIA")) {
                                    // Gallery rows carry the view's title for the gallery screen.
                                    // The item is added to the list only once an id is found.
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.type = HtmlTextType.TYPE_FOTOGALERIA;
                                    detalleItem.title = mTitle;
                                    String txtFotogaleria = htmlTextType.getValue();
                                    // An empty value adds no row, and a value with no bracketed id
                                    // fails find and adds nothing.
                                    if (null != txtFotogaleria && !txtFotogaleria.isEmpty()) {
                                        try {
                                            //Regular expression template
                                            String galleryRegex = "@FOTOGALERIA\\[(.*?)\\]";
                                            // DOTALL lets the bracket contents span lines, and
                                            // CASE_INSENSITIVE also matches @fotogaleria. The lazy
                                            // group stops at the first closing bracket, so
                                            // "@FOTOGALERIA[12,34] more]" captures "12,34".
                                            Pattern galleryPattern = Pattern.compile(galleryRegex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                                            Matcher matcher = galleryPattern.matcher(txtFotogaleria);
                                            if (matcher.find()) {
                                                String grupo = matcher.group(1);
                                                // Only the first comma-separated id is used, so
                                                // "12,34" yields 12.
                                                String nIdsFotogalerias[] = grupo.split(",");
                                                if (null != nIdsFotogalerias && null != nIdsFotogalerias[0]) {
                                                    detalleItem.datos = nIdsFotogalerias[0];
                                                    mDetalleItemList.add(detalleItem);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else if (e.getType().equals(ParsedElement.ParsedElementType.UNKNOWN)) {
                            RtveJson rtveJson = com.sytenex.radio3.Network.Calls.getRtveJson(String.format("http://api.rtve.es/api/multimedias/%s.json", e.getContent()));
                            if (rtveJson != null && rtveJson.hasItems()) {
                                ApiItem mediaApi = rtveJson.getPage().getItems().get(0);
                                DetalleItem detalleItem = new DetalleItem();
                                detalleItem.tipo = ParsedElement.ParsedElementType.VIDEO;
                                detalleItem.datos = mediaApi;
                                mDetalleItemList.add(detalleItem);
                            }
                        }
                    }
                }
            }
            // The result travels through the task's own list, not through this return value.
            return null;
        }

        /**
         * Collects the UNKNOWN elements first and removes them in a second pass, so the list is
         * never changed while it is being iterated. A null or empty list is left as it is.
         */
        private void removeUnknownElements(ArrayList<ParsedElement> elements) {
            if (!ArrayUtils.isNullOrEmpty(elements)) {
                List<ParsedElement> unknowns = new ArrayList<>();
                Observable.fromIterable(elements)
                        .filter(parsedElement -> parsedElement.getType().equals(ParsedElement.ParsedElementType.UNKNOWN))
                        .forEach(unknowns::add);
                if (unknowns.size() > 0) {
                    Observable.fromIterable(unknowns)
                            .forEach(elements::remove);
                }
            }
        }

        private void checkUnknownElements(ArrayList<ParsedElement> elements) {
            if (!ArrayUtils.isNullOrEmpty(elements)) {
                Observable.fromIterable(elements)
                        .filter(parsedElement -> parsedElement.getType().equals(ParsedElement.ParsedElementType.UNKNOWN))
                        .forEach(parsedElement -> {
                            RtveJson rtveJson = Calls.getRtveJson(String.format("http://api.rtve.es/api/multimedias/%s.json", parsedElement.getContent()));
                            if (rtveJson != null && rtveJson.hasItems()) {
                                String contentType = rtveJson.getPage().getItems().get(0).getContentType();
                                switch (contentType) {
                                    case "video":
                                        parsedElement.setType(ParsedElement.ParsedElementType.VIDEO);
                                        break;
                                    case "audio":
                                        parsedElement.setType(ParsedElement.ParsedElementType.AUDIO);
                                        break;
                                }
                            }
                        });
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread. The finished list becomes the view's list just before
            // configRecyclerView builds an adapter over it.
            DetalleRecyclerView.this.mDetalleItemList = mDetalleItemList;
            configRecyclerView();
        }
    }
}

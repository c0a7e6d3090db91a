/*
 * Drives a search screen that queries a configured search service and shows the results in
 * RecyclerView grids: programs and audio items for typed text, items for a chosen predefined tag,
 * and a most-searched strip loaded at start. Typed text or the search icon goes through
 * checkTextAndSearch, which clears the screen with resetAll and resetTagSelected before getSearch
 * fetches a Search and postSearch builds the program and multimedia adapters. Each grid that
 * qualifies gets an endless-scroll listener that bumps its own page counter and fetches the next
 * page. Each post step then either appends the items or removes the listener once pages run out.
 * The per-list loading flags and page counters are shared state, and resetAll clears them along
 * with the recycler setup so the next search or tag starts again from page 1.
 */
package com.sytenex.radio3.Screen;

import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Adapter.SearchLoMasBuscadoAdapter;
import com.sytenex.radio3.Adapter.SearchMultimediaAdapter;
import com.sytenex.radio3.Adapter.SearchProgramaAdapter;
import com.sytenex.radio3.Adapter.SearchTagAdapter;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.ParseObjects.Search.Search;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Utils.IHEndlessRecyclerScrollListener;
import com.sytenex.radio3.Utils.KeyboardUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * No method here assigns the view fields, and the handlers read them without null checks. Most
 * handlers run inside try blocks whose catch does nothing, so a failure simply stops that handler.
 */
@SuppressWarnings("ALL")
public class MainSearchScreen extends MediaScreen {
    /**
     * Program section views: the count text, a shadow that shows only when the program grid
     * scrolls horizontally, and the grid itself.
     */
    public TextView mProgramNumberInfo;
    public View mProgramRecyclerShadow;
    public RecyclerView mProgramRecycler;
    public TextView mTagTitle;
    public View mTagRecyclerShadow;
    public RecyclerView mTagRecycler;
    /**
     * Wraps the tag results. resetAll hides it, as does an empty first tag page, and
     * postGetTagSearch shows it when a page arrives.
     */
    public View mTagItemsContainer;
    public TextView mMultimediaNumberInfo;
    public View mMultimediaRecyclerShadow;
    public RecyclerView mMultimediaRecycler;
    /**
     * Both containers are hidden by resetAll, and postSearch shows only those whose result type
     * the Search reports.
     */
    public View mProgramContainer;
    public View mMultimediaContainer;
    /**
     * Toggled and filled by setErrorViewVisibility.
     */
    public View mErrorView;
    public TextView mErrorText;
    public TextView mLoMasBuscadoTitle;
    public View mLoMasBuscadoContainer;
    public RecyclerView mLoMasBuscadoRecycler;
    public ImageView mToolbarLogo;
    public View mSearchButton;
    public EditText mText;
    public View mToggleButton;
    public NestedScrollView mScroll;
    public TextView mToolbarTitle;
    /**
     * Chip layout holding the predefined tags built by postGetTags.
     */
    public TagContainerLayout mTagContainerLayout;
    //Control de carga
    private boolean isLoading = false;
    /**
     * Each list has its own flag, so a scroll-to-end on one list is not blocked by another list's
     * fetch. The typed-search handlers check isLoading plus the program and multimedia flags,
     * while tag clicks and checkTextAndSearch check the tag flag.
     */
    private boolean isProgramRecyclerLoading = false;
    private boolean isTagRecyclerLoading = false;
    private boolean isMultimediaRecyclerLoading = false;
    private boolean isLoMasBuscadoRecyclerLoading = false;
    /**
     * Counters start at 1, which each list's first fetch uses. The scroll listeners increment
     * before fetching, so the first extra request asks for page 2. resetAll returns the program,
     * tag and multimedia counters to 1 but leaves the most-searched counter alone.
     */
    private int mProgramScrollPage = 1;
    private int mTagScrollPage = 1;
    private int mMultimediaScrollPage = 1;
    private int mLoMasBuscadoScrollPage = 1;
    //Listeners
    private RecyclerView.OnScrollListener mProgramScrollListener;
    /**
     * Kept so that resetAll and the post steps can detach the exact listener instance that was
     * added.
     */
    private RecyclerView.OnScrollListener mTagScrollListener;
    private RecyclerView.OnScrollListener mMultimediaScrollListener;
    private RecyclerView.OnScrollListener mLoMasBuscadoScrollListener;
    //Datos
    private Search mLastSearch;
    /**
     * Maps each tag name to its content URL in the order postGetTags received them; a repeated
     * name keeps the last URL. Items lacking a name or a URL are left out, so selecting such a
     * chip makes getTagSearch do nothing.
     */
    private LinkedHashMap<String, String> mLastTags;
    /**
     * null means no tag is selected; resetTagSelected sets it back to null.
     */
    private String mLastTagSelected = null;
    //Constantes
    private final int TEXT_LENGHT_PERFORM_SEARCH = 4; //Búsqueda automática a partir de 4 carácteres

    /**
     * Wires the search field, then starts the two lists that do not depend on typed text. The
     * keyboard action and the text watcher share one rule: nothing happens while a typed search or
     * a program or multimedia page is loading. Afterwards the most-searched strip and the tag
     * chips are each fetched once, in that order.
     */
    public void afterViews() {
        initToolbar();
        mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action even when a load blocks it. Other
                // actions return false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if ( !isLoading && !isProgramRecyclerLoading && !isMultimediaRecyclerLoading ) {
                        //Ocultar teclado
                        KeyboardUtils.hideKeyboard(MainSearchScreen.this, mText);
                        checkTextAndSearch(mText.getText());
                    }
                    return true;
                }
                return false;
            }
        });
        mText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Edits made while a load is in progress are ignored and are not retried later.
                // Clearing the field, for example through clickDeleteTextIcon, resets the results
                // and the tag selection. Once the raw length reaches TEXT_LENGHT_PERFORM_SEARCH,
                // every further keystroke runs a new search.
                if ( !isLoading && !isProgramRecyclerLoading && !isMultimediaRecyclerLoading ) {
                    if (s == null || s.toString() == null || s.toString().isEmpty()) {
                        //Ocultar teclado
                        KeyboardUtils.hideKeyboard(MainSearchScreen.this, mText);
                        //Borrar datos
                        resetAll();
                        resetTagSelected();
                    }
                    else if ( s.length() >= TEXT_LENGHT_PERFORM_SEARCH ) {
                        // The raw length here counts spaces, while checkTextAndSearch measures the
                        // trimmed text against a separate resource minimum. So "ab  " (four
                        // characters) passes here, is then measured as 2, and shows the
                        // minimum-length dialog whenever that minimum is above 2.
                        checkTextAndSearch(mText.getText());
                    }
                }
            }
        });
        //Get los más buscados
        getLoMasBuscado();
        //Get tags
        getTags();
    }

    /**
     * Returns the typed-search and tag sections to an empty state. It hides the containers and the
     * error, clears the count texts, unlocks the three flags and resets their pages to 1. It then
     * strips each recycler of its adapter, layout manager, item decorations, scroll listener and
     * padding. Nulling the layout manager matters because postGetTagSearch treats a null layout
     * manager as a first page and rebuilds the grid. The most-searched strip and mLastTagSelected
     * are untouched.
     */
    private void resetAll() {
        try {
            //Ocultar mensaje de error
            setErrorViewVisibility(false, "");
            //Ocultar programas
            mProgramContainer.setVisibility(View.GONE);
            //Ocultar tags
            mTagItemsContainer.setVisibility(View.GONE);
            //Ocultar podcast
            mMultimediaContainer.setVisibility(View.GONE);
            //Borrar todos los textos informativos
            mProgramNumberInfo.setText("");
            mTagTitle.setText("");
            mMultimediaNumberInfo.setText("");
            //Unlock Buscador
            isLoading = false;
            isProgramRecyclerLoading = false;
            isTagRecyclerLoading = false;
            isMultimediaRecyclerLoading = false;
            //Reset páginas
            mProgramScrollPage = 1;
            mTagScrollPage = 1;
            mMultimediaScrollPage = 1;
            //Resetear programas
            mProgramRecycler.setAdapter(null);
            mProgramRecycler.setLayoutManager(null);
            if ( mProgramRecycler.getItemDecorationCount() != 0 ) {
                for (int i = 0; i < mProgramRecycler.getItemDecorationCount(); i++) {
                    mProgramRecycler.removeItemDecorationAt(i);
                }
            }
            mProgramRecycler.removeOnScrollListener(mProgramScrollListener);
            mProgramRecycler.setPadding(0, 0, 0, 0);
            mProgramScrollListener = null;
            //Resetear tag
            mTagRecycler.setAdapter(null);
            mTagRecycler.setLayoutManager(null);
            if ( mTagRecycler.getItemDecorationCount() != 0 ){
                for (int i=0; i < mTagRecycler.getItemDecorationCount(); i++){
                    mTagRecycler.removeItemDecorationAt(i);
                }
            }
            mTagRecycler.removeOnScrollListener(mTagScrollListener);
            mTagRecycler.setPadding(0, 0, 0, 0);
            // Leaving the field null lets postGetTagSearch's null check know there is no listener
            // to remove.
            mTagScrollListener = null;
            //Resetear multimedia
            mMultimediaRecycler.setAdapter(null);
            mMultimediaRecycler.setLayoutManager(null);
            if ( mMultimediaRecycler.getItemDecorationCount() != 0 ){
                for (int i=0; i < mMultimediaRecycler.getItemDecorationCount(); i++){
                    mMultimediaRecycler.removeItemDecorationAt(i);
                }
            }
            mMultimediaRecycler.removeOnScrollListener(mMultimediaScrollListener);
            mMultimediaRecycler.setPadding(0, 0, 0, 0);
            mMultimediaScrollListener = null;
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Runs a search only when the trimmed text reaches the search_min_text_character resource and
     * no tag page is loading. Before fetching it clears the results and the tag selection, so
     * search results never mix with a tag view. Any failed condition shows the same non-cancelable
     * minimum-length dialog, including a tag load in progress or blank text.
     */
    private void checkTextAndSearch ( Editable text ) {
        try {
            if ( text != null && text.toString() != null && !text.toString().trim().isEmpty() && text.toString().trim().length() >= getResources().getInteger(R.integer.search_min_text_character) && !isTagRecyclerLoading ) {
                resetAll();
                resetTagSelected();
                getSearch(text.toString().trim());
            }
            else {
                //Mostrar mensaje indicando que se necesita al menos tres carácteres
                new MaterialDialog.Builder(MainSearchScreen.this)
                        .title(R.string.alert)
                        .content(R.string.error_search_three_characters)
                        .positiveText(R.string.accept)
                        .cancelable(false)
                        .show();
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Builds the results URL from the configured search base and percent-encodes the text with
     * Uri.encode; for example, "rock pop" becomes "rock%20pop". When the configuration has no base
     * URL, null is passed to Calls.getSearch. The result replaces mLastSearch and is displayed at
     * once. isLoading stays true for the span of the call and the display step.
     */
    public void getSearch(String text) {
        isLoading = true;
        mLastSearch = Calls.getSearch(MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBuscador() != null && MemoryStorage.getEstructura().getBuscador().getUrlContent() != null ? MemoryStorage.getEstructura().getBuscador().getUrlContent() + "/results?search=" + Uri.encode(text) + "&context=radio3&tipology=audio&type=completo": null);
        postSearch(text);
        isLoading = false;
    }

    /**
     * A null Search shows the error view with the searched text. A non-null Search with neither
     * programs nor multimedia shows nothing at all, because resetAll already hid both containers
     * and the error view.
     */
    public void postSearch(String text) {
        try {
            if ( mLastSearch != null ) {
                //Programas
                if ( mLastSearch.hasPrograms() ) {
                    mProgramContainer.setVisibility(View.VISIBLE);
                    setProgramaAdapter();
                }
                //Multimedia
                if ( mLastSearch.hasMultimedias() ) {
                    mMultimediaContainer.setVisibility(View.VISIBLE);
                    setMultimediaAdapter();
                }
            }
            else { //Mostrar mensaje de error - no hay nada
                setErrorViewVisibility(true, text);
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * One test drives every layout choice: whether the first page holds more items than
     * search_min_program_recycler_items. If it does, the grid scrolls horizontally with
     * search_program_recycler_columns spans, the shadow shows, and the adapter is told it is in
     * that mode. A scroll listener is also added when a follow-up query exists. Otherwise a
     * vertical grid with the min column count is used and no further pages are fetched. With a
     * threshold of N, N+1 items pick the horizontal grid, while exactly N do not.
     */
    public void setProgramaAdapter() {
        try {
            //Número de programas encontrados
            mProgramNumberInfo.setText(getString(R.string.search_programs_of, String.valueOf(mLastSearch.getPrograms().getPage().getTotal())));
            //Declaración de gridLayoutManager
            GridLayoutManager gridLayoutManager;
            if ( mLastSearch.getPrograms().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_program_recycler_items) ) {
                gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.search_program_recycler_columns), GridLayoutManager.HORIZONTAL, false);
            }
            else {
                gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.search_program_recycler_min_columns));
            }
            //Declaración de margin decoration
            LayoutMarginDecoration layoutMarginDecoration = new LayoutMarginDecoration(mLastSearch.getPrograms().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_program_recycler_items) ? getResources().getInteger(R.integer.search_program_recycler_columns) : getResources().getInteger(R.integer.search_program_recycler_min_columns), getResources().getDimensionPixelSize(R.dimen.search_programa_adapter_margin));
            layoutMarginDecoration.setPadding(mProgramRecycler, 0, getResources().getDimensionPixelSize(R.dimen.search_programa_adapter_margin), getResources().getDimensionPixelSize(R.dimen.search_programa_adapter_margin_start), getResources().getDimensionPixelSize(R.dimen.search_programa_adapter_margin_end));
            //Añadir el listener si es necesario
            if ( mLastSearch.getPrograms().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_program_recycler_items) && mLastSearch.getPrograms().getQuery() != null && !mLastSearch.getPrograms().getQuery().isEmpty() ) {
                //Incluir listener para añadir más programas si es necesario
                mProgramScrollListener = new IHEndlessRecyclerScrollListener(gridLayoutManager) {
                    @Override
                    public void onScrolledToEnd() {
                        try {
                            if ( !isProgramRecyclerLoading ) {
                                // The counter is bumped before the fetch, so it always holds the
                                // page most recently requested.
                                mProgramScrollPage++;
                                getMoreProgramSearch();
                            }
                        }
                        catch ( Exception e ) {
                            //Excepción
                        }
                    }
                };
                mProgramRecycler.addOnScrollListener(mProgramScrollListener);
            }
            //Sombra
            mProgramRecyclerShadow.setVisibility(mLastSearch.getPrograms().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_program_recycler_items) ? View.VISIBLE : View.GONE);
            //Añadir el margin
            mProgramRecycler.addItemDecoration(layoutMarginDecoration);
            mProgramRecycler.setLayoutManager(gridLayoutManager);
            SearchProgramaAdapter searchProgramaAdapter = new SearchProgramaAdapter(this, mLastSearch.getPrograms().getPage().getItems(), mLastSearch.getPrograms().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_program_recycler_items) ? true : false);
            // Stable ids are set before setAdapter, because RecyclerView rejects changing this
            // once the adapter has observers.
            searchProgramaAdapter.setHasStableIds(true);
            mProgramRecycler.setAdapter(searchProgramaAdapter);
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Mirrors setProgramaAdapter for the audio results, using the multimedia resources. The same
     * more-than-threshold test picks a horizontal grid with a shadow and a large-mode adapter.
     * Given a follow-up query, it also picks a scroll listener that pages through
     * getMoreMultimediaSearch.
     */
    public void setMultimediaAdapter() {
        try {
            //Número de multimedias encontradas
            mMultimediaNumberInfo.setText(getString(R.string.search_audios_of, String.valueOf(mLastSearch.getMultimedias().getPage().getTotal())));
            //Declaración de gridLayoutManager
            GridLayoutManager gridLayoutManager;
            if ( mLastSearch.getMultimedias().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_multimedia_recycler_items) ) {
                gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.search_multimedia_recycler_columns), GridLayoutManager.HORIZONTAL, false);
            }
            else {
                gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.search_multimedia_recycler_min_columns));
            }
            //Declaración de margin decoration
            LayoutMarginDecoration layoutMarginDecoration = new LayoutMarginDecoration(mLastSearch.getMultimedias().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_multimedia_recycler_items) ? getResources().getInteger(R.integer.search_multimedia_recycler_columns) : getResources().getInteger(R.integer.search_multimedia_recycler_min_columns), getResources().getDimensionPixelSize(R.dimen.search_multimedia_adapter_margin));
            layoutMarginDecoration.setPadding(mMultimediaRecycler, 0, getResources().getDimensionPixelSize(R.dimen.search_multimedia_adapter_margin), getResources().getDimensionPixelSize(R.dimen.search_multimedia_adapter_margin_start), getResources().getDimensionPixelSize(R.dimen.search_multimedia_adapter_margin_end));
            //Añadir el listener si es necesario
            if ( mLastSearch.getMultimedias().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_multimedia_recycler_items) && mLastSearch.getMultimedias().getQuery() != null && !mLastSearch.getMultimedias().getQuery().isEmpty() ) {
                //Incluir listener para añadir más multimedia si es necesario
                mMultimediaScrollListener = new IHEndlessRecyclerScrollListener(gridLayoutManager) {
                    @Override
                    public void onScrolledToEnd() {
                        try {
                            if ( !isMultimediaRecyclerLoading ) {
                                mMultimediaScrollPage++;
                                getMoreMultimediaSearch();
                            }
                        } catch (Exception e) {
                            //Excepción
                        }
                    }
                };
                mMultimediaRecycler.addOnScrollListener(mMultimediaScrollListener);
            }
            //Sombra
            mMultimediaRecyclerShadow.setVisibility(mLastSearch.getMultimedias().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_multimedia_recycler_items) ? View.VISIBLE : View.GONE);
            //Añadir el margin
            mMultimediaRecycler.addItemDecoration(layoutMarginDecoration);
            mMultimediaRecycler.setLayoutManager(gridLayoutManager);
            SearchMultimediaAdapter searchMultimediaAdapter = new SearchMultimediaAdapter(this, mLastSearch.getMultimedias().getPage().getItems(), mLastSearch.getMultimedias().getPage().getItems().size() > getResources().getInteger(R.integer.search_min_multimedia_recycler_items) ? true : false);
            searchMultimediaAdapter.setHasStableIds(true);
            mMultimediaRecycler.setAdapter(searchMultimediaAdapter);
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Requests page mProgramScrollPage of the follow-up query, appended to the configured base URL
     * or to an empty string when no base is configured. The flag is raised around the request, so
     * a further scroll-to-end during it is dropped rather than starting a second fetch.
     */
    public void getMoreProgramSearch() {
        isProgramRecyclerLoading = true;
        RtveJson responseAux = Calls.getRtveJson( ( MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBuscador() != null && MemoryStorage.getEstructura().getBuscador().getUrlContent() != null ? MemoryStorage.getEstructura().getBuscador().getUrlContent() : "" ) + mLastSearch.getPrograms().getQuery(), mProgramScrollPage );
        postMoreProgramSearch(responseAux);
        isProgramRecyclerLoading = false;
    }

    /**
     * Appends a page only while the page number is within the reported total pages and the
     * recycler still holds a program adapter. Example: with 3 total pages, scrolling loads pages 2
     * and 3, and the next scroll asks for page 4. Then 3 >= 4 fails and the listener is removed,
     * so no later requests follow. A null response removes the listener the same way. The count
     * text is refreshed from each new page's total.
     */
    public void postMoreProgramSearch(RtveJson responseAux) {
        try {
            //Comprobar si es necesario añadir más elementos
            if ( responseAux != null && responseAux.getPage().getTotalPages() >= mProgramScrollPage && mProgramRecycler.getAdapter() != null && mProgramRecycler.getAdapter() instanceof SearchProgramaAdapter ) {
                //Número de programas encontrados
                mProgramNumberInfo.setText(getString(R.string.search_programs_of, String.valueOf(responseAux.getPage().getTotal())));
                //Añadir programas
                ( (SearchProgramaAdapter)mProgramRecycler.getAdapter() ).addItems(responseAux.getPage().getItems());
            }
            else {
                //Desactivar el listener de scroll
                mProgramRecycler.removeOnScrollListener(mProgramScrollListener);
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Same as getMoreProgramSearch, but for the multimedia query and its page counter.
     */
    public void getMoreMultimediaSearch() {
        isMultimediaRecyclerLoading = true;
        RtveJson responseAux = Calls.getRtveJson( ( MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBuscador() != null && MemoryStorage.getEstructura().getBuscador().getUrlContent() != null ? MemoryStorage.getEstructura().getBuscador().getUrlContent() : "" ) + mLastSearch.getMultimedias().getQuery(), mMultimediaScrollPage );
        postMoreMultimediaSearch(responseAux);
        isMultimediaRecyclerLoading = false;
    }

    /**
     * Same stopping rule as postMoreProgramSearch: append while the page is within the total
     * pages, otherwise detach the multimedia scroll listener.
     */
    public void postMoreMultimediaSearch(RtveJson responseAux) {
        try {
            //Comprobar si es necesario añadir más elementos
            if ( responseAux != null && responseAux.getPage().getTotalPages() >= mMultimediaScrollPage && mMultimediaRecycler.getAdapter() != null && mMultimediaRecycler.getAdapter() instanceof SearchMultimediaAdapter ) {
                //Número de multimedias encontradas
                mMultimediaNumberInfo.setText(getString(R.string.search_audios_of, String.valueOf(responseAux.getPage().getTotal())));
                //Añadir multimedias
                ( (SearchMultimediaAdapter)mMultimediaRecycler.getAdapter() ).addItems(responseAux.getPage().getItems());
            }
            else {
                //Desactivar el listener de scroll
                mMultimediaRecycler.removeOnScrollListener(mMultimediaScrollListener);
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Does nothing unless a tag is selected and that tag has a URL in mLastTags, so chips skipped
     * by postGetTags are highlighted but load nothing. While the request runs, the tag flag blocks
     * new typed searches in checkTextAndSearch and new tag clicks.
     */
    public void getTagSearch( ) {
        if ( mLastTagSelected != null && mLastTags != null && mLastTags.containsKey(mLastTagSelected) ) {
            isTagRecyclerLoading = true;
            RtveJson responseAux = Calls.getRtveJson(mLastTags.get(mLastTagSelected), mTagScrollPage);
            postGetTagSearch(responseAux);
            isTagRecyclerLoading = false;
        }
    }

    /**
     * Handles both the first page and appended pages, telling them apart by whether the tag
     * recycler has a layout manager, which resetAll clears. The first page builds the grid and
     * decoration, plus the scroll listener only when the page has more than
     * search_min_tag_recycler_items items. Later pages only append to the existing adapter. A null
     * first page hides the results and shows the error with the tag name; a null or out-of-range
     * later page removes the listener.
     */
    public void postGetTagSearch(RtveJson responseAux) {
        try {
            //Mostrar mensaje de error si no hay datos
            if ( responseAux == null && 1 == mTagScrollPage ) {
                mTagItemsContainer.setVisibility(View.GONE);
                setErrorViewVisibility(true, mLastTagSelected);
            }
            //Comprobar si es necesario añadir más elementos
            if ( responseAux != null && responseAux.getPage().getTotalPages() >= mTagScrollPage ) {
                //Título
                mTagTitle.setText(mLastTagSelected);
                mTagItemsContainer.setVisibility(View.VISIBLE);
                //Si el layoutmanager es null -> primera vez
                if ( mTagRecycler.getLayoutManager() == null ) {
                    //Declaración de gridLayoutManager
                    GridLayoutManager gridLayoutManager;
                    // Same horizontal-or-vertical choice as setProgramaAdapter, decided from the
                    // first page's size alone, since this block runs once per selected tag.
                    if ( responseAux.getPage().getItems().size() > getResources().getInteger(R.integer.search_min_tag_recycler_items) ) {
                        gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.search_tag_recycler_columns), GridLayoutManager.HORIZONTAL, false);
                    }
                    else {
                        gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.search_tag_recycler_min_columns));
                    }
                    //Declaración de margin decoration
                    LayoutMarginDecoration layoutMarginDecoration = new LayoutMarginDecoration(responseAux.getPage().getItems().size() > getResources().getInteger(R.integer.search_min_tag_recycler_items) ? getResources().getInteger(R.integer.search_tag_recycler_columns) : getResources().getInteger(R.integer.search_tag_recycler_min_columns), getResources().getDimensionPixelSize(R.dimen.search_tag_adapter_margin));
                    layoutMarginDecoration.setPadding(mTagRecycler, 0, getResources().getDimensionPixelSize(R.dimen.search_tag_adapter_margin), getResources().getDimensionPixelSize(R.dimen.search_tag_adapter_margin_start), getResources().getDimensionPixelSize(R.dimen.search_tag_adapter_margin_end));
                    //Añadir margin
                    mTagRecycler.addItemDecoration(layoutMarginDecoration);
                    //Set layout manager
                    mTagRecycler.setLayoutManager(gridLayoutManager);
                    //Añadir el listener si es necesario
                    if ( responseAux.getPage().getItems().size() > getResources().getInteger(R.integer.search_min_tag_recycler_items) ) {
                        //Incluir listener para añadir más elementos del tag si es necesario
                        mTagScrollListener = new IHEndlessRecyclerScrollListener(gridLayoutManager) {
                            @Override
                            public void onScrolledToEnd() {
                                try {
                                    if ( !isTagRecyclerLoading ) {
                                        mTagScrollPage++;
                                        // getTagSearch reads mLastTagSelected again, so paging
                                        // continues for whichever tag is selected when the
                                        // listener fires.
                                        getTagSearch();
                                    }
                                } catch (Exception e) {
                                    //Excepción
                                }
                            }
                        };
                        mTagRecycler.addOnScrollListener(mTagScrollListener);
                    }
                }
                //Sombra
                mTagRecyclerShadow.setVisibility(responseAux.getPage().getItems().size() > getResources().getInteger(R.integer.search_min_tag_recycler_items) ? View.VISIBLE : View.GONE);
                //Declarar adapter
                if ( mTagRecycler.getAdapter() == null ) {
                    SearchTagAdapter searchTagAdapter = new SearchTagAdapter(this, responseAux.getPage().getItems(), responseAux.getPage().getItems().size() > getResources().getInteger(R.integer.search_min_tag_recycler_items) ? true : false);
                    searchTagAdapter.setHasStableIds(true);
                    mTagRecycler.setAdapter(searchTagAdapter);
                }
                else {
                    ( (SearchTagAdapter)mTagRecycler.getAdapter() ).addItems(responseAux.getPage().getItems());
                }
            }
            else {
                //Desactivar el listener de scroll
                if ( mTagScrollListener != null ) {
                    mTagRecycler.removeOnScrollListener(mTagScrollListener);
                }
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Fetches one page of the most-searched list, with its title, from the configuration. Without
     * a configured URL it still requests an empty URL and passes a null title. It runs once from
     * afterViews and again on each scroll-to-end. Its page counter survives resetAll, so searches
     * and tag clicks never reload it.
     */
    public void getLoMasBuscado( ) {
        isLoMasBuscadoRecyclerLoading = true;
        RtveJson responseAux = null;
        String title = null;
        if ( MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBuscador() != null && MemoryStorage.getEstructura().getBuscador().getUrlLomasBuscado() != null ) {
            responseAux = Calls.getRtveJson( MemoryStorage.getEstructura().getBuscador().getUrlLomasBuscado(), mLoMasBuscadoScrollPage );
            title = MemoryStorage.getEstructura().getBuscador().getTituloLomasBuscado();
        }
        else {
            responseAux = Calls.getRtveJson( "", mLoMasBuscadoScrollPage );
        }
        postGetLoMasBuscado(responseAux, title);
        isLoMasBuscadoRecyclerLoading = false;
    }

    /**
     * Unlike the other lists, this one has no size threshold: the first page always builds a
     * two-span horizontal grid and attaches the scroll listener. Paging stops the same way as
     * elsewhere, by removing the listener once the page number exceeds the reported total or a
     * response is null.
     */
    public void postGetLoMasBuscado(RtveJson responseAux, String title) {
        try {
            //Mostrar título
            mLoMasBuscadoTitle.setText(title);
            //Ocultar el contenedor si no hay datos
            mLoMasBuscadoContainer.setVisibility(responseAux == null && 1 == mLoMasBuscadoScrollPage ? View.GONE : View.VISIBLE);
            //Comprobar si es necesario añadir más elementos
            if ( responseAux != null && responseAux.getPage().getTotalPages() >= mLoMasBuscadoScrollPage ) {
                //Si el layoutmanager es null -> primera vez
                if ( mLoMasBuscadoRecycler.getLayoutManager() == null ) {
                    //Declaración de gridLayoutManager
                    GridLayoutManager gridLayoutManager;
                    // Fixed at two spans, the same count passed to the margin decoration below.
                    gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
                    //Scrolling
                    mLoMasBuscadoRecycler.setNestedScrollingEnabled(false);
                    //Añadir margin
                    mLoMasBuscadoRecycler.addItemDecoration( new LayoutMarginDecoration(2, getResources().getDimensionPixelSize(R.dimen.search_lomasbuscado_adapter_margin)) );
                    //Incluir listener para añadir más elementos si es necesario
                    mLoMasBuscadoScrollListener = new IHEndlessRecyclerScrollListener(gridLayoutManager) {
                        @Override
                        public void onScrolledToEnd() {
                            try {
                                if ( !isLoMasBuscadoRecyclerLoading ) {
                                    mLoMasBuscadoScrollPage++;
                                    getLoMasBuscado();
                                }
                            } catch (Exception e) {
                                //Excepción
                            }
                        }
                    };
                    mLoMasBuscadoRecycler.addOnScrollListener(mLoMasBuscadoScrollListener);
                    //Set layout manager
                    mLoMasBuscadoRecycler.setLayoutManager(gridLayoutManager);
                }
                //Declarar adapter
                if ( mLoMasBuscadoRecycler.getAdapter() == null ) {
                    SearchLoMasBuscadoAdapter searchLoMasBuscadoAdapter = new SearchLoMasBuscadoAdapter(this,  responseAux.getPage().getItems() );
                    searchLoMasBuscadoAdapter.setHasStableIds(true);
                    mLoMasBuscadoRecycler.setAdapter(searchLoMasBuscadoAdapter);
                }
                else {
                    ( (SearchLoMasBuscadoAdapter)mLoMasBuscadoRecycler.getAdapter() ).addItems(responseAux.getPage().getItems());
                }
            }
            else {
                //Desactivar el listener de scroll
                if ( mLoMasBuscadoScrollListener != null ) {
                    mLoMasBuscadoRecycler.removeOnScrollListener(mLoMasBuscadoScrollListener);
                }
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Loads the predefined tag list from the configured URL, or from an empty string when none is
     * configured, and hands it straight to postGetTags.
     */
    public void getTags( ) {
        List<ApiItem> apiItemList = Calls.getSearchTags(MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBuscador() != null && MemoryStorage.getEstructura().getBuscador().getUrlBuscadorPredef() != null ? MemoryStorage.getEstructura().getBuscador().getUrlBuscadorPredef() : "");
        postGetTags(apiItemList);
    }

    /**
     * A null list hides the chip layout. Otherwise every item becomes a chip, even one without a
     * name or URL, but only complete items enter mLastTags. Each chip gets four colors: the first
     * transparent, the rest the shared tag color that resetTagSelected restores. Chips and color
     * arrays are filled in the same loop, so their indexes line up.
     */
    public void postGetTags( List<ApiItem> listItems ) {
        try {
            if ( listItems == null ) {
                mTagContainerLayout.setVisibility(View.GONE);
            }
            else {
                mTagContainerLayout.setVisibility(View.VISIBLE);
                //Declarar lista de los items
                mLastTags = new LinkedHashMap<>();
                //Declarar listas
                List<String> listTag = new ArrayList<String>();
                List<int[]> list = new ArrayList<int[]>();
                //Recorrer listado de items
                for (ApiItem item : listItems ) {
                    //Comprobar si almacenar item o ignorarlo
                    if ( item.getNavPagName() != null && item.getNavPagUrl() != null ) {
                        // A repeated name overwrites the earlier URL while keeping its original
                        // position in the map.
                        mLastTags.put(item.getNavPagName(), item.getNavPagUrl());
                    }
                    //Añadir a las listas
                    listTag.add(item.getNavPagName());
                    //Configurar color
                    int[] tagColorAux = new int[4];
                    tagColorAux[0] = Color.TRANSPARENT;
                    tagColorAux[1] = Color.parseColor("#97233f");
                    tagColorAux[2] = Color.parseColor("#97233f");
                    tagColorAux[3] = Color.parseColor("#97233f");
                    list.add(tagColorAux);
                }
                //Set tags
                mTagContainerLayout.setTags(listTag, list);
                //Añadir listener
                mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick( final int position, String text ) {
                        try {
                            //Si no está cargando
                            if (!isTagRecyclerLoading) {
                                //Si es el mismo elemento seleccionado reseteamos todo!
                                if ( mLastTagSelected != null && mLastTagSelected.equals( mTagContainerLayout.getTagText(position) ) ) {
                                    //Ocultar teclado
                                    KeyboardUtils.hideKeyboard(MainSearchScreen.this, mText);
                                    //Resetear la búsqueda
                                    resetAll();
                                    //Resetear tag
                                    resetTagSelected();
                                }
                                else {
                                    //Resetear tag
                                    resetTagSelected();
                                    //Color en negro
                                    mTagContainerLayout.getTagView(position).setTagTextColor(Color.BLACK);
                                    //Marcar como seleccionado
                                    mTagContainerLayout.selectTagView(position);
                                    //Guardar el último seleccionado
                                    mLastTagSelected = mTagContainerLayout.getTagText(position);
                                    //Borrar todos los datos del buscador
                                    resetAll();
                                    //Ocultar teclado
                                    KeyboardUtils.hideKeyboard(MainSearchScreen.this, mText);
                                    //Buscar tag
                                    getTagSearch();
                                }
                            }
                        }
                        catch ( Exception e ) {
                            //Excepción
                        }
                    }
                    @Override
                    public void onTagLongClick(final int position, String text) {}
                    @Override
                    public void onTagCrossClick(int position) {}
                    @Override
                    public void onSelectedTagDrag(int position, String text) {}
                });
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Clears the stored selection, then walks every chip index reported by getTags. For each chip
     * it restores the shared color assigned by postGetTags, undoing the black text set on
     * selection, and deselects it.
     */
    private void resetTagSelected() {
        try {
            //Borrar último seleccionado
            mLastTagSelected = null;
            //Resetar
            if ( mTagContainerLayout.getTags() != null ) {
                for (int i=0; i<mTagContainerLayout.getTags().size(); i++){
                    //Restaurar color
                    mTagContainerLayout.getTagView(i).setTagTextColor(Color.parseColor("#97233f"));
                    //Borrar de seleccionados
                    mTagContainerLayout.deselectTagView(i);
                }
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * The message is formatted with the given text even when hiding, which is why callers that
     * only hide pass an empty string.
     */
    public void setErrorViewVisibility(boolean isShowed, String text) {
        try {
            mErrorView.setVisibility(isShowed ? View.VISIBLE : View.GONE);
            mErrorText.setText(getString(R.string.dont_find_any_result, text));
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Clearing the field triggers the text watcher's empty-text branch, which does the actual
     * reset and tag clearing. The tap is ignored while a typed search runs.
     */
    public void clickDeleteTextIcon() {
        try {
            if (!isLoading) {
                mText.setText("");
            }
        }
        catch ( Exception e ) {
            //Excepción
        }
    }

    /**
     * Checks only isLoading, unlike the keyboard action, which also checks the program and
     * multimedia page flags. The text must still pass the minimum-length test in
     * checkTextAndSearch.
     */
    public void clickSearchIcon() {
        if (!isLoading) {
            //Ocultar teclado
            KeyboardUtils.hideKeyboard(MainSearchScreen.this, mText);
            checkTextAndSearch(mText.getText());
        }
    }

    /**
     * Delegates straight to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toggle is made INVISIBLE, so it keeps its layout space, while the search button is made
     * GONE, so it is removed from the layout.
     */
    private void initToolbar() {
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
    }

}

/*
 * Lists downloaded podcasts and lets the user play them and change their order. afterViews sets up
 * the toolbar and casting, then getPodcastDownloaded runs on a background thread. That thread
 * checks the files, loads the database rows and gives each row its file's modification time, then
 * passes the list to configurePodcastDownloaded on the UI thread, which shows either the empty
 * view or a new adapter. The filter button opens an order dialog whose choice is applied to the
 * adapter's items by applyNewOrder. Back either leaves normally or, when mNoInternetCreate is set,
 * stops playback and downloads and restarts at the splash screen.
 */
package com.sytenex.radio3.Screen;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.PRDownloader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sytenex.radio3.Adapter.DownloadsAdapter;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Interfaces.IOnPodcastDownloadedClick;
import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.Constants;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Inherits the shared AUDIO_SERVICE_BINDER and the playback helpers used below from MediaScreen.
 */
@EActivity(R.layout.downloads_screen)
@SuppressLint({"SimpleDateFormat", "NonConstantResourceId"})
public class DownloadsScreen extends MediaScreen implements IOnPodcastDownloadedClick {

    @ViewById(R.id.rv_podcast_download)
    public RecyclerView mRecyclerView;

    @ViewById(R.id.no_downloads_container)
    public View mNoContentAvaliable;

    @ViewById(R.id.toolbar)
    public Toolbar mToolbar;

    @ViewById(R.id.app_bar_layout)
    public AppBarLayout mAppBarLayout;

    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;

    @ViewById(R.id.toolbar_content_overlay)
    public ConstraintLayout mToolbarOverlay;

    @ViewById(R.id.toolbar_search)
    public View mSearchButton;

    @ViewById(R.id.toolbar_toggle)
    public View mToggleButton;

    @ViewById(R.id.toolbar_filter)
    public ImageView mFilterButton;

    // Atributos de la clase

    public boolean mNoInternetCreate;

    // Created only when a non-empty list arrives; the other methods check it for null before use.
    private DownloadsAdapter mDownloadsAdapter;

    // Index of the chosen order option; -1 means none, so the dialog shows no option checked and
    // applyNewOrder leaves the list unchanged. It is kept across dialog openings.
    private int mSelectedFilterIndex = -1;

    // Metodos extendidos
    @AfterViews
    public void afterViews() {
        // Inicializamos la toolbar
        initToolbar();

        // Pequeña configuración de chromecast
        setupCasty();

        // Cogemos todos los podcasts descargados
        getPodcastDownloaded();
    }

    // Runs off the main thread because it checks files and reads the database; a null list from
    // the database is passed on as it is.
    @Background
    public void getPodcastDownloaded() {
        // Comprobamos que los podcasts descargados existen
        PodcastUtils.checkExistenceOfPodcast(this);

        // Obtenemos los podcasts descargados
        List<PodcastDownloaded> podcastDownloadedArray = PodcastUtils.getAllPodcastDastabaseItem(this);

        if(podcastDownloadedArray != null) {
            // Iterates on this same thread, with no scheduler involved. A failure for one item is
            // swallowed and leaves that item's download timestamp unchanged, which then affects
            // the download-date sorts.
            Observable.fromIterable(podcastDownloadedArray).forEach(podcastDownloaded -> {
                try {
                    // Obtenemos cuando se descargo el podcast el fichero
                    long downloadDataTimestamp = PodcastUtils.getPodcastFileModificationTimestamp(this, podcastDownloaded.getItemId());

                    // Guardamos esa informacion en el podcast
                    podcastDownloaded.setDownloadDateTimestamp(downloadDataTimestamp);
                }
                catch (Exception ignore) { }
            });
        }

        // Called even for a null list, so the UI thread can show the empty state.
        configurePodcastDownloaded(podcastDownloadedArray);
    }

    @UiThread
    public void configurePodcastDownloaded(List<PodcastDownloaded> podcastDownloadedArray) {
        // Comprobamos que tenemos podcast descargados
        if (podcastDownloadedArray == null || podcastDownloadedArray.isEmpty()) {
            // Detaches the old adapter so stale rows are not shown above the empty-content view.
            if (mDownloadsAdapter != null) {
                mRecyclerView.setAdapter(null);
            }
            mNoContentAvaliable.setVisibility(View.VISIBLE);
        } else {
            // Definimos el Recycler View
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // A new adapter is built on every load, replacing the previous one and its current
            // order.
            mDownloadsAdapter = new DownloadsAdapter(this, podcastDownloadedArray, this);
            mRecyclerView.setAdapter(mDownloadsAdapter);

            // Quitamos la animación de change
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
            // The cast relies on the RecyclerView's default animator being a SimpleItemAnimator;
            // turning off change animations stops rows from cross-fading when they are rebound by
            // notify calls.
            itemAnimator.setSupportsChangeAnimations(false);
        }
    }

    private void initToolbar() {
        // Dejamos la visibilidad de los botones
        mToggleButton.setVisibility(View.INVISIBLE);
        mFilterButton.setVisibility(View.VISIBLE);
        mSearchButton.setVisibility(View.GONE);

        setSupportActionBar(mToolbar);

        // Right inset for the logo: one button width plus a margin on each side, for example 48 +
        // 8 × 2 = 64 px.
        int logoMarginRight = (int) (getResources().getDimension(R.dimen.toolbar_button_size) + getResources().getDimension(R.dimen.toolbar_button_margin) * 2);
        // Adds the maximum right margin, so with 16 the toolbar's right margin becomes 64 + 16 =
        // 80 px.
        int toolbarParamsMarginRight = logoMarginRight + (int) getResources().getDimension(R.dimen.toolbar_max_right_margin);

        // Scroll distance over which the logo and overlay fade out.
        int maxScroll = getActionBarHeight();

        CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        toolbarParams.rightMargin = toolbarParamsMarginRight;
        mToolbar.setLayoutParams(toolbarParams);

        // verticalOffset is 0 when the bar is fully open and negative as it collapses. Alpha is
        // (offset + max) / max, so with max 150 an offset of -75 gives 0.5 and -150 gives 0; the
        // maxScroll > 0 check avoids dividing by zero.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if(verticalOffset == 0){
                mToolbarLogo.setAlpha(1f);
                mToolbarOverlay.setAlpha(1f);
            }
            else if(maxScroll > 0){
                mToolbarLogo.setAlpha((float) (verticalOffset + maxScroll) / maxScroll);
                mToolbarOverlay.setAlpha((float) (verticalOffset + maxScroll) / maxScroll);
            }
        });
    }

    // Metodos click
    @Click(R.id.toolbar_back)
    public void onBackClick() {
        onBackPressed();
    }

    // When checkInternet returns false, the back press is ignored entirely.
    @Override
    public void onBackPressed() {
        if (InternetUtils.checkInternet(this, true)) {
            // Condicion en caso de que abrimos pantalla de carga
            if (mNoInternetCreate) {
                // mNoInternetCreate path: full teardown before restarting at the splash screen;
                // the audio steps are skipped when no binder is bound.
                if (AUDIO_SERVICE_BINDER != null) {
                    // Detenemos el reproductor de audio
                    if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                        // Release and the reset notice happen only when the player is set to play;
                        // the service is stopped whenever a binder exists.
                        AUDIO_SERVICE_BINDER.getAudioPlayer().release();
                        AUDIO_SERVICE_BINDER.notifyResetListeners();
                    }
                    AudioNotificationUtils.stopAudioService(this);
                }

                // Clears the shared static state so the restarted app does not see this session's
                // main screen or video flag.
                Constants.MAIN_SCREEN = null;

                Constants.IS_VIDEO_SCREEN_IN_FRONT = false;

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels every notification this app has posted, not only the audio one.
                    notificationManager.cancelAll();
                }

                // Cancels all downloads still in progress through the downloader library.
                PRDownloader.cancelAll();

                // Iniciamos el SplashScreen y cerramos esta pantalla
                SplashScreen_.intent(this).start();

                // Finished after the splash screen is started, so the user does not return here
                // with back.
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    // Plays only when both the file and its database record exist; otherwise a non-cancelable
    // error dialog is shown. After playback starts, the rows are rebound.
    @Override
    public void onPodcastDownloadedClick(PodcastDownloaded podcastDownloaded, List<PodcastDownloaded> podcastList) {
        if (podcastDownloaded != null && PodcastUtils.existPodcastDownloadedFileAndDatabase(this, podcastDownloaded.getItemId())) {
            playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), podcastList);
            if (mDownloadsAdapter != null) {
                mDownloadsAdapter.notifyDataSetChanged();
            }
        } else {
            // Mostramos el error
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .cancelable(false)
                    .content(R.string.error_play_podcast)
                    .positiveText(R.string.accept)
                    .show();
        }
    }

    @Click(R.id.toolbar_filter)
    public void onFilterButtonClick() {
        showOrderDialog(mSelectedFilterIndex);
    }

    // Each tap stores the index at once, even if the dialog is then cancelled; Accept applies the
    // stored index only when the adapter has items.
    private void showOrderDialog(int selectedFilterIndex) {
        String[] optionsFilters = getResources().getStringArray(R.array.donwloads_order_options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ordenar mis descargas");
        builder.setSingleChoiceItems(optionsFilters, selectedFilterIndex, (dialog, which) -> mSelectedFilterIndex = which);
        builder.setPositiveButton(R.string.accept, (dialog, which) -> {
            if (mDownloadsAdapter != null && mDownloadsAdapter.getItemCount() > 0) {
                applyNewOrder(mSelectedFilterIndex);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    // Options 0 to 3 sort by a comparator on publication or download time; options 4 and 5 split
    // items by isHear and keep each group's existing order. For heard A, unheard B, heard C,
    // option 4 gives A, C, B and option 5 gives B, A, C.
    private void applyNewOrder(int selectedFilterIndex) {
        // Creamos listas para los podcastDownloaded
        // - heardDownloads: Array de los podcasts descargados oidos
        // - unheardDownloads: Array de los podcasts descargados no oidos
        List<PodcastDownloaded> heardDownloads = new ArrayList<>();
        List<PodcastDownloaded> unheardDownloads = new ArrayList<>();

        // Comparator para el filtrado de la lista
        Comparator<PodcastDownloaded> comparator = null;

        // Dependiendo del filtro aplicado, se crea el comparator adecuado
        switch (selectedFilterIndex) {
            case 0: {
                // Ordenar por fecha publicación: Ascendente
                comparator = (downloadedA, downloadedB) -> Long.compare(downloadedA.getPublicationDateTimestamp(), downloadedB.getPublicationDateTimestamp());
                break;
            }
            case 1: {
                // Ordenar por fecha publicación: Descendente
                comparator = (downloadedA, downloadedB) -> Long.compare(downloadedB.getPublicationDateTimestamp(), downloadedA.getPublicationDateTimestamp());
                break;
            }
            case 2: {
                // Ordenar por fecha descarga: Ascendente
                comparator = (downloadedA, downloadedB) -> Long.compare(downloadedA.getDownloadDateTimestamp(), downloadedB.getDownloadDateTimestamp());
                break;
            }
            case 3: {
                // Ordenar por fecha descarga: Descendente
                comparator = (downloadedA, downloadedB) -> Long.compare(downloadedB.getDownloadDateTimestamp(), downloadedA.getDownloadDateTimestamp());
                break;
            }
            case 4:
            case 5: {
                // Ordenar por: Escuchados
                // Ordenar por: No escuchados
                for (PodcastDownloaded podcastDownloaded: mDownloadsAdapter.getItems()) {
                    if (podcastDownloaded.isHear()) {
                        heardDownloads.add(podcastDownloaded);
                    } else {
                        unheardDownloads.add(podcastDownloaded);
                    }
                }
                break;
            }
            // -1 and any index outside 0 to 5 leave both the comparator and the groups empty, so
            // the list is not changed.
            case -1:
            default: {
                break;
            }
        }

        // Si tenemos comparator, ordenamos la lista
        if (comparator != null) {
            // Ordenamos la lista segun el filtro
            List<PodcastDownloaded> podcastSortedList = Observable.fromIterable(mDownloadsAdapter.getItems()).toSortedList(comparator).blockingGet();

            // Cambiamos la lista y actualizamos
            mDownloadsAdapter.setItems(podcastSortedList);
        } else if (!heardDownloads.isEmpty() || !unheardDownloads.isEmpty()) {
            // Only options 4 and 5 fill the groups, so this branch runs just for them.
            List<PodcastDownloaded> sortedList = new ArrayList<>();

            if (4 == selectedFilterIndex) {
                // Ordenar por: Escuchados
                sortedList.addAll(heardDownloads);
                sortedList.addAll(unheardDownloads);
            } else if (5 == selectedFilterIndex) {
                // Ordenar por: No escuchados
                sortedList.addAll(unheardDownloads);
                sortedList.addAll(heardDownloads);
            }

            // Pintamos la nueva lista ordenada
            mDownloadsAdapter.setItems(sortedList);
        }
    }

    // Sends the screen-view statistic and rebinds the rows on every resume, so changes made on
    // other screens show up when the user returns.
    @Override
    protected void onResume() {
        super.onResume();
        // Envio de estadística de pagina
        StatsManagerUtils.sendScreenView(this, "Mis descargas", null);

        notifyDownloadsAdapterDataSetChanged();
    }

    // Does nothing until an adapter exists, so it is safe to call before the list has loaded.
    public void notifyDownloadsAdapterDataSetChanged() {
        if (mDownloadsAdapter != null) {
            mDownloadsAdapter.notifyDataSetChanged();
        }
    }

}

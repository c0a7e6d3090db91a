/*
 * Main home screen. afterViews prepares the drawer menu, a refresh timer, casting, a topic
 * subscription and an update check, then after a delay builds the front page from the estructura
 * held in MemoryStorage: section tabs, now-and-next, featured content and live autoplay. The timer
 * only raises a flag, and onResume turns that flag into a fetch of a newer estructura; a
 * successful save forces a restart through the splash screen. Menu and item-click callbacks route
 * to other screens by type strings. The profile actions use Gigya screen sets and keep the user
 * name and picture in preferences for the menu header.
 */
package com.sytenex.radio3.Screen;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.PRDownloader;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sytenex.radio3.Adapter.PortadaSeccionesPagerAdapter;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Dialog.UpdateDialog;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Interfaces.RTVEMenuItemClickListener;
import com.sytenex.radio3.Menu.RTVEMenuHeaderView;
import com.sytenex.radio3.Menu.RTVEMenuItemView;
import com.sytenex.radio3.Menu.RTVEMenuView;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.Estructura.Portada;
import com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.RelatedNewsSingleton;
import com.sytenex.radio3.Storage.Constants;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.AppVersionUtils;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.NotificationsUtil;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Widgets.FeaturedContentView;
import com.sytenex.radio3.Widgets.NowAndNextView;
import com.sytenex.stats.StatsManage;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import st.lowlevel.storo.Storo;

/**
 * The public view fields must be assigned before afterViews runs, because every setup step reads
 * them directly. The CastStateListener, menu and recycler-click roles all make this activity the
 * target of callbacks from its own widgets.
 */
public class MainScreen extends MediaScreen implements CastStateListener, RTVEMenuItemClickListener, IOnRecyclerItemClick {
    public DrawerLayout mDrawerLayout;
    public NavigationView mNavigationView;
    public TabLayout mHomeTabLayout;
    public ViewPager2 mHomeViewPager;
    public RTVEMenuHeaderView mMenuHeaderView;
    public RTVEMenuView mMenuView;
    public FeaturedContentView mHomeContenidoDestacado;
    public View mProfileContainer;
    /**
     * Subscription of the periodic estructura timer. It is kept so onDestroy can dispose it;
     * otherwise the interval would keep firing after the screen is gone.
     */
    private Disposable mEstructureRefreshTask;
    /**
     * Raised by each timer tick and cleared only by refreshEstructure. It stays true until the
     * next onResume that finds a connection.
     */
    private boolean REFRESH_ESTRUCTURE = false;
    public NowAndNextView mNowAndNextView;
    public TextView mTvNoContentAvailable;
    public View mBackButton;


    /**
     * CICLO DE VIDA DE LA ACTIVIDAD
     */

    public void afterViews() {
        initToolbar();
        // Starts the periodic timer from the estructura already in memory, so the period is fixed
        // at startup and later estructura changes do not alter it.
        launchTimerRefreshEstructure();
        setupCasty();
        NotificationsUtil.subscribeToTopic("RADIO3_android");
        // The header view is handed to the menu before the first refreshLateralMenu call and
        // before the click listener is set.
        mMenuView.setRTVEMenuHeader(mMenuHeaderView);
        mMenuView.refreshLateralMenu();
        mMenuView.setRtveMenuItemClickListener(this);
        checkEstructuraVersion();
        // The Handler is created on the main thread, so the front page is built on it about 1.5 s
        // after the views are ready.
        new Handler().postDelayed(() -> MainScreen.this.setupPortadaContent(), 1500);
        checkNotificationPermission();
    }

    private void checkNotificationPermission() {
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33; older devices skip the
            // request. The request code 1 is the only one this class uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }
        } catch (Exception e) {

        }
    }

    private void checkEstructuraVersion() {
        try {
            if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getVersionAndroid() != null) {
                // The hardcoded version string is compared with the Android version published in
                // the estructura. The update dialog appears only when checkForUpdate returns true
                // and the screen has none up already (one restored from a turned screen).
                // With no estructura or no version, nothing is shown.
                if (AppVersionUtils.checkForUpdate("4.1.5", MemoryStorage.getEstructura().getVersionAndroid())
                        && getSupportFragmentManager().findFragmentByTag("UpdateDialog") == null) {
                    UpdateDialog dialog = new UpdateDialog(this);
                    dialog.show(getSupportFragmentManager(), "UpdateDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPortadaContent() {
        // With no connection only the empty-content message is shown, and nothing in this method
        // retries later.
        if (InternetUtils.checkInternet(MainScreen.this)) {
            mTvNoContentAvailable.setVisibility(View.GONE);
            refreshSeccionesPortada();
            setupNowAndNextModule();
            // Autoplay defaults to true when the preference was never set. Live playback then
            // starts another 1.5 s later, about 3 s after afterViews.
            boolean autoplay = PreferencesManager.getBoolean("com.sytenex.radio3.config_autoplay", true);
            new Handler().postDelayed(() -> MainScreen.this.playLiveEstructura(autoplay), 1500);
            setupFeaturedContentModule();
        } else {
            mTvNoContentAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inicializamos el toolbar
     */
    private void initToolbar() {
        // INVISIBLE rather than GONE, so the toolbar keeps the button's space and its layout does
        // not shift.
        mBackButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Tarjetas para cargar las secciones de portada en los tabs
     */
    public void refreshSeccionesPortada() {
        try {
            if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getSeccionesPortada() != null) {
                // The old adapter is dropped before the new one is built, so a repeated call
                // replaces every page instead of keeping the previous adapter's fragments.
                mHomeViewPager.setAdapter(null);
                List<SeccionesPortada> pages = MemoryStorage.getEstructura().getSeccionesPortada();
                PortadaSeccionesPagerAdapter adapter = new PortadaSeccionesPagerAdapter(getSupportFragmentManager(), getLifecycle(), pages, MainScreen.this);
                mHomeViewPager.setAdapter(adapter);
                // Tab titles are read by position from the same pages list the adapter got, so
                // tabs and pages stay aligned. Each call attaches a new mediator.
                new TabLayoutMediator(mHomeTabLayout, mHomeViewPager, (tab, i) -> {
                    try {
                        tab.setText(pages.get(i).getTitulo());
                    } catch (Exception e) {

                    }
                }).attach();
                // The limit equals the section count, so every section stays created once visited.
                // For example, 4 sections give a limit of 4. ViewPager2 rejects 0, so an empty
                // list throws here and the surrounding catch ends the method.
                mHomeViewPager.setOffscreenPageLimit(MemoryStorage.getEstructura().getSeccionesPortada().size());
                // se establece siempre la posición 1 al inicio
                if (pages != null && pages.size() > 1) {
                    // Posted so the jump runs after the pager has taken the new adapter. Index 1
                    // is the second tab; with zero or one page the pager stays on index 0.
                    mHomeViewPager.post(() -> mHomeViewPager.setCurrentItem(1));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clic sobre el icono de menú del header
     */
    public void clickToggle(View view) {
        openDrawer();
    }

    /**
     * Abrir drawer menú
     */
    private void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }


    /**
     * REFRESCAR ESTRUCTURA
     */

    protected void refreshEstructure() {
        // The flag is cleared before the fetch, so a failed or unchanged fetch still waits for the
        // next timer tick before trying again.
        REFRESH_ESTRUCTURE = false;
        showIndeterminateProgressDialog(true);
        // With no estructura in memory nothing is fetched, though the progress dialog is still
        // shown and hidden.
        Estructura oldEst = MemoryStorage.getEstructura();
        if (oldEst != null) {
            Estructura newEst = Calls.getEstructura();
            // Only a strictly higher version counts. A null result or an equal or lower version
            // leads to postRefreshEstructure(false), which does nothing.
            if (newEst != null && newEst.getVersion() > oldEst.getVersion()) {
                // The new estructura is only persisted here; MemoryStorage is not updated. If the
                // save fails, no restart is offered.
                boolean save = Storo.put("com.sytenex.radio3.estructura", newEst).execute();
                postRefreshEstructure(save);
            } else {
                postRefreshEstructure(false);
            }
        }
        showIndeterminateProgressDialog(false);
    }

    /**
     * Timer que marca la estructura como pendiente de recargar (mínimo cada 60 segundos)
     */
    private void launchTimerRefreshEstructure() {
        // The period is at least 60 s. An expiration time of 30 stays at 60, while one of 300
        // gives a 300 s period.
        int timer = 60;
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getExpirationTime() >= 60) {
            timer = MemoryStorage.getEstructura().getExpirationTime();
        }
        // The interval emits repeatedly, the first time one full period after subscribing, and by
        // default on RxJava's computation scheduler rather than the main thread. Each emission
        // only sets the flag; no network work happens here.
        mEstructureRefreshTask = Observable.interval(timer, TimeUnit.SECONDS).subscribe(aLong -> REFRESH_ESTRUCTURE = true);
    }

    /**
     * Called with false, nothing happens.
     */
    public void postRefreshEstructure(boolean createNewRows) {
        if (createNewRows) {
            // Non-cancelable with a single accept button, so the user's only way forward is the
            // restart below.
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.app_estructure_has_changed)
                    .positiveText(R.string.accept)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        // The player is released, and reset listeners notified, only while it is
                        // set to play.
                        if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                            AUDIO_SERVICE_BINDER.getAudioPlayer().release();
                            AUDIO_SERVICE_BINDER.notifyResetListeners();
                        }
                        // Clears the shared static reference to the main screen before this
                        // activity goes away.
                        Constants.MAIN_SCREEN = null;
                        Constants.IS_VIDEO_SCREEN_IN_FRONT = false;
                        AudioNotificationUtils.stopAudioService(MainScreen.this);
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            manager.cancelAll();
                        }
                        // All downloads are cancelled as well, unlike on a normal exit through
                        // onBackPressed.
                        PRDownloader.cancelAll();
                        // The splash screen is started before finish(), so the app restarts with
                        // the newly saved estructura instead of closing.
                        SplashScreen_.intent(MainScreen.this).start();
                        finish();
                    })
                    .show();
        }
    }


    /**
     * AHORA Y SEGUIDO
     */

    private void setupNowAndNextModule() {
        // Without an estructura or a now-and-next entry, the view is left unconfigured.
        Estructura estructure = MemoryStorage.getEstructura();
        if (estructure != null) {
            // The widget gets the fragment manager first and then the feed URL of this entry.
            Portada nowItem = estructure.getNowAndNext();
            if (nowItem != null) {
                mNowAndNextView.setFragmentManager(MainScreen.this.getSupportFragmentManager());
                mNowAndNextView.setFeedUrl(nowItem.getFeed());
            }
        }
    }

    /**
     * MODULO FEATURED
     */

    private void setupFeaturedContentModule() {
        Estructura estructure = MemoryStorage.getEstructura();
        if (estructure != null) {
            // With no featured entry, the widget gets no feed and no click listener.
            Portada featuredContents = estructure.getFeaturedContents();
            if (featuredContents != null) {
                // los clics sobre los contenidos destacados se envían a la actividad
                mHomeContenidoDestacado.setFragmentManager(MainScreen.this.getSupportFragmentManager());
                mHomeContenidoDestacado.setFeedUrl(featuredContents.getFeed());
                mHomeContenidoDestacado.setItemsClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        // The refresh runs before super.onResume, only when DO_ON_RESUME is set, there is a
        // connection and a timer tick has raised the flag.
        if (DO_ON_RESUME) {
            if (InternetUtils.checkInternet(this, false)) {
                if (REFRESH_ESTRUCTURE) {
                    refreshEstructure();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so the flag is no longer set for a destroyed screen.
        if (mEstructureRefreshTask != null && !mEstructureRefreshTask.isDisposed()) {
            mEstructureRefreshTask.dispose();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stats tracking is told the activity paused after the framework's own pause.
        StatsManage.pauseActivity();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only leaves the app through the accept
        // button; cancel keeps the screen open.
        new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .content(R.string.exit_question)
                .positiveText(R.string.accept)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    // Releases the player only if it is playing. Unlike the restart path, reset
                    // listeners are not notified and downloads are not cancelled.
                    if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                        AUDIO_SERVICE_BINDER.getAudioPlayer().release();
                    }
                    Constants.MAIN_SCREEN = null;
                    Constants.IS_VIDEO_SCREEN_IN_FRONT = false;
                    AudioNotificationUtils.stopAudioService(MainScreen.this);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancelAll();
                    }
                    finish();
                })
                .show();
    }


    /**
     * LISTENERS
     */

    @Override
    public void onMenuItemClick(final RTVEMenuItemView item) {
        // The drawer is closed before any navigation.
        mDrawerLayout.closeDrawers();
        // A missing option or type leaves the empty string, which matches no case and does
        // nothing.
        String type = "";
        if (item.getOption() != null && item.getOption().getTipo() != null) {
            type = item.getOption().getTipo();
        }
        // Downloads is the only entry that opens without a connection check; every other type
        // needs one.
        if (type.equals("misdescargas")) {
            DownloadsScreen_.intent(this).start();
        } else if (InternetUtils.checkInternet(this, true)) {
            switch (type) {
                case "favoritos": {
                    FavoritesScreen_.intent(this).start();
                    break;
                }
                case "acercade": {
                    InfoScreen_.intent(this).start();
                    break;
                }
                case "seguirviendo": {
                    KeepWatchingScreen_.intent(this).mOption(item.getOption()).start();
                    break;
                }
                case "feed": {
                    ScraperFeedScreen_.intent(this).mOption(item.getOption()).start();
                    break;
                }
                case "configuracion": {
                    ConfigurationScreen_.intent(this).start();
                    break;
                }
                case "busquedaAlfabetica": {
                    AZScreen_.intent(this).mMenuOption(item.getOption()).start();
                    break;
                }
                case "busquedaTematica": {
                    ThematicSearchScreen_.IntentBuilder_ builder = ThematicSearchScreen_.intent(this);
                    builder.mMenuOption(item.getOption());
                    builder.start();
                    break;
                }
                case "parrilla": {
                    ScheduleScreen_.intent(this).start();
                    break;
                }
                case "html": {
                    // HTML entries open their feed URL in a custom tab. A screen view is recorded
                    // only when the entry has a title.
                    if (item.getOption().getFeed() != null) {
                        if (item.getOption().getTitulo() != null) {
                            StatsManagerUtils.sendScreenView(this, item.getOption().getTitulo(), null);
                        }
                        CustomTabsUtils.launchCustomTabItem(MainScreen.this, item.getOption().getFeed());
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    /**
     * LISTENERS CLICKS
     */

    @Override
    public void onApiProgramClick(final ApiItem item) {

    }

    @Override
    public void onLiveClick(Directo item) {
    }

    @Override
    public void onApiVideoClick(final ApiItem item) {
        // Videos launched from this screen always get an empty related list.
        MultimediaLauncherUtils.launchVodVideo(this, item, new ArrayList<>(), false);
    }

    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> relatedList) {
        if (InternetUtils.checkInternet(this, true)) {
            // Fake items are not played or detailed; their title URL opens in a custom tab.
            if (item.isFake()) {
                CustomTabsUtils.launchCustomTabItem(MainScreen.this, item.getTitleUrl());
            } else {
                // A null content type is treated as empty and falls to the news-detail default.
                switch (item.getContentType() == null ? "" : item.getContentType()) {
                    case "audio": {
                        // The offline branches below run only if this second connection check
                        // fails after the first one passed.
                        if (InternetUtils.checkInternet(this)) {
                            List<ApiItem> related = new ArrayList<>();
                            if (relatedList != null) {
                                // Only related items whose type is audio, ignoring case, are
                                // queued with the selected audio. Items with no type are skipped.
                                for (ApiItem relateditem : relatedList) {
                                    if (relateditem.getContentType() != null && relateditem.getContentType().equalsIgnoreCase("audio"))
                                        related.add(relateditem);
                                }

                            }
                            ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, item, related, false);
                        } else if (PodcastUtils.existPodcastDownloadedFileAndDatabase(this, item.getId())) {
                            PodcastDownloaded podcastDownloaded = PodcastUtils.getPodcastDastabaseItem(this, item.getId());
                            if (podcastDownloaded != null) {
                                String filePath = PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId());
                                playPodcastDownloaded(podcastDownloaded, filePath, null);
                            }
                        } else {
                            new MaterialDialog.Builder(this).title(R.string.alert)
                                    .cancelable(false).content(R.string.error_internet).positiveText(R.string.accept)
                                    .show();
                        }
                        break;
                    }
                    case "video": {
                        onApiVideoClick(item);
                        break;
                    }
                    default: {
                        NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(this);
                        builder.mItem(item);
                        if (DeviceUtils.isTablet(this)) {
                            // On tablets the related list is stored in a singleton for the detail
                            // screen; phones do not store it.
                            RelatedNewsSingleton.setRaletadNews(relatedList);
                        }
                        builder.start();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onScraperItemClick(ApiItem item, List<ApiItem> relatedList) {
        // Same routing as the default branch of onRtveJsonItemClick, without dispatching on
        // content type.
        if (InternetUtils.checkInternet(this, true)) {
            if (item.isFake()) {
                CustomTabsUtils.launchCustomTabItem(MainScreen.this, item.getTitleUrl());
            } else {
                NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(this);
                builder.mItem(item);
                if (DeviceUtils.isTablet(this)) {
                    RelatedNewsSingleton.setRaletadNews(relatedList);
                }
                builder.start();
            }
        }
    }

    public void clickMyProfile() {
        if (InternetUtils.checkInternet(this, true)) {
            final Map<String, Object> params = new HashMap<>();
            // The screen set is requested in Spanish.
            params.put("lang", "es");
            Gigya.getInstance().showScreenSet("RTVE-ProfileUpdate", false, params, new GigyaPluginCallback() {
                @Override
                public void onHide(GigyaPluginEvent event, String callbackId) {
                    // When the profile screen closes, the account is fetched again so edits made
                    // there reach the menu header.
                    Gigya.getInstance().getAccount(true, new GigyaCallback() {
                        @Override
                        public void onSuccess(Object account) {
                            if (account instanceof GigyaAccount) {
                                Profile profile = ((GigyaAccount) account).getProfile();
                                if (profile != null) {
                                    // The name falls back in order: nickname, username, first
                                    // name, full name, then a localized placeholder. A profile
                                    // with only a first name stores the first name.
                                    String nickName = getString(R.string.gigya_without_username);
                                    if (profile.getNickName() != null) {
                                        nickName = profile.getNickName();
                                    } else if (profile.getUsername() != null) {
                                        nickName = profile.getUsername();
                                    } else if (profile.getFirstName() != null) {
                                        nickName = profile.getFirstName();
                                    } else if (profile.getName() != null) {
                                        nickName = profile.getName();
                                    }
                                    String profilePictureUrl = profile.getPhotoURL();
                                    if (nickName != null) {
                                        PreferencesManager.setString("com.sytenex.radio3.key_user_name", nickName);
                                    }
                                    // A missing photo leaves the previously stored picture URL in
                                    // place.
                                    if (profilePictureUrl != null) {
                                        PreferencesManager.setString("com.sytenex.radio3.key_user_profile_image", profilePictureUrl);
                                    }
                                    // Header and menu are redrawn after the preferences are
                                    // written.
                                    mMenuHeaderView.refreshView();
                                    mMenuView.refreshLateralMenu();
                                }
                            }
                        }

                        @Override
                        public void onError(GigyaError error) {

                        }
                    });
                    super.onHide(event, callbackId);
                }

                @Override
                public void onError(GigyaPluginEvent event) {
                    super.onError(event);
                }
            });

        }
    }

    public void clickLogout() {
        // Clears the Gigya session and the stored name and picture, then redraws the header and
        // menu.
        Gigya.getInstance().logout();
        PreferencesManager.removeString("com.sytenex.radio3.key_user_name");
        PreferencesManager.removeString("com.sytenex.radio3.key_user_profile_image");
        mMenuHeaderView.refreshView();
        mMenuView.refreshLateralMenu();
        // The profile panel is hidden with the slide-out animation only if it is showing.
        if (getProfileContainerVisibility()) {
            setProfileContainerVisibility(false);
        }
    }

    public void clickSearch(View view) {
        MainSearchScreen_.intent(this).start();
    }

    /**
     * True shows the panel with a slide-in, false hides it with a slide-out. Visibility is set
     * before the animation starts, and a missing container does nothing.
     */
    public void setProfileContainerVisibility(boolean isToggleByUserClic) {
        if (mProfileContainer != null) {
            mProfileContainer.setVisibility(isToggleByUserClic ? View.VISIBLE : View.GONE);
            final Animation animation = AnimationUtils.loadAnimation(this, (isToggleByUserClic ? R.anim.slide_y_in : R.anim.slide_y_out));
            mProfileContainer.startAnimation(animation);
        }
    }

    public boolean getProfileContainerVisibility() {
        // A null container counts as hidden.
        return mProfileContainer != null && mProfileContainer.getVisibility() == View.VISIBLE;
    }


}

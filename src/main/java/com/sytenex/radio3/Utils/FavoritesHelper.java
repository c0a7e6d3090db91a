/*
 * Adds, removes and lists the signed-in user's favourites. Each public entry point checks for a
 * valid Gigya session, sends accounts.getAccountInfo, and builds a User from the returned UID, UID
 * signature and signature timestamp. It then passes that User to the Calls network methods on a
 * new background thread and posts the outcome to the listener on the activity's UI thread.
 * Favourite lists are narrowed to radio programs. getProgramsInfo merges one program request per
 * favourite and blocks until they all finish.
 */
package com.sytenex.radio3.Utils;

import android.app.Activity;

import androidx.annotation.IntDef;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Gigya.User;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoritesHelper {

    /**
     * Source-retention IntDef: lint restricts the operation argument to these two values, but
     * nothing enforces this at runtime.
     */
    @IntDef({OPERATION.ADD, OPERATION.REMOVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OPERATION {
        int ADD = 1;
        int REMOVE = 0;
    }

    /**
     * Adding or removing one favourite needs a fresh signed identity, so every call re-queries
     * Gigya. The listener is called on the UI thread with onSuccess, onError or onNotLoggedIn. If
     * Gigya.getInstance() returns null, no listener method is called.
     */
    public static void updateFavorite(Activity activity, @OPERATION int operation, String episodeId, IUpdateFavoriteListener listener) {

        Gigya gigya = Gigya.getInstance();

        if (gigya != null) {

            SessionInfo session = gigya.getSession();

            if (session != null && session.isValid()) {

                // The request carries no parameters. The Gigya callback only reads the response;
                // the blocking network call is moved to a separate thread.
                gigya.send("accounts.getAccountInfo", new HashMap<String, Object>(), new GigyaCallback<GigyaApiResponse>() {

                    @Override
                    public void onSuccess(GigyaApiResponse response) {

                        try {

                            // Each call starts a new raw Thread with no pooling. The activity is
                            // captured, so runOnUiThread posts results even if the activity has
                            // since finished.
                            Thread thread = new Thread(() -> {

                                try {

                                    String uid = response.getField("UID", String.class);
                                    String uidSignature = response.getField("UIDSignature", String.class);
                                    // The Long field is unboxed into a long. If the response lacks
                                    // signatureTimestamp, the unboxing throws a
                                    // NullPointerException, which the surrounding catch turns into
                                    // onError.
                                    long signatureTimestamp = response.getField("signatureTimestamp", Long.class);

                                    // All three signature parts must be present and the timestamp
                                    // positive. For example, a timestamp of 0 goes straight to
                                    // onError without any network call.
                                    if (uid != null && uidSignature != null && signatureTimestamp > 0) {

                                        User user = new User();
                                        user.setUID(uid);
                                        user.setUIDSignature(uidSignature);
                                        user.setUIDSignatureTimestamp(signatureTimestamp);
                                        boolean success = false;

                                        // success starts false, so any operation value other than
                                        // ADD (1) or REMOVE (0) ends in onError. The Calls results
                                        // are reported as returned, with no retry.
                                        switch (operation) {
                                            case OPERATION.ADD:
                                                success = Calls.addFavorite(user, episodeId);
                                                break;
                                            case OPERATION.REMOVE:
                                                success = Calls.delFavorite(user, episodeId);
                                                break;
                                        }

                                        if (success) {
                                            activity.runOnUiThread(listener::onSuccess);
                                        } else {
                                            activity.runOnUiThread(listener::onError);
                                        }

                                    } else {
                                        activity.runOnUiThread(listener::onError);
                                    }

                                } catch (Exception ex) {
                                    activity.runOnUiThread(listener::onError);
                                }
                            });

                            thread.start();

                        } catch (Exception ex) {
                            // Catches failures while creating or starting the thread itself.
                            // Errors inside the thread are handled by the inner catch.
                            activity.runOnUiThread(listener::onError);
                        }
                    }

                    @Override
                    public void onError(GigyaError error) {
                        // Gigya failures to fetch account info, such as network or session errors,
                        // are all reported as the same onError.
                        activity.runOnUiThread(listener::onError);
                    }
                });

            } else {
                // Reached when the session is null or no longer valid.
                activity.runOnUiThread(listener::onNotLoggedIn);
            }
        }
    }

    /**
     * Follows the same session check, account lookup and background-thread path as updateFavorite,
     * but returns the favourites list through onSuccess.
     */
    public static void getFavorites(Activity activity, IFavoritesListener listener) {

        Gigya gigya = Gigya.getInstance();

        if (gigya != null) {

            SessionInfo session = gigya.getSession();

            if (session != null && session.isValid()) {

                gigya.send("accounts.getAccountInfo", new HashMap<String, Object>(), new GigyaCallback<GigyaApiResponse>() {

                    @Override
                    public void onSuccess(GigyaApiResponse response) {

                        try {

                            Thread thread = new Thread(() -> {

                                try {

                                    String uid = response.getField("UID", String.class);
                                    String uidSignature = response.getField("UIDSignature", String.class);
                                    long signatureTimestamp = response.getField("signatureTimestamp", Long.class);

                                    if (uid != null && uidSignature != null && signatureTimestamp > 0) {

                                        User user = new User();
                                        user.setUID(uid);
                                        user.setUIDSignature(uidSignature);
                                        user.setUIDSignatureTimestamp(signatureTimestamp);

                                        ArrayList<ApiItem> favorites = Calls.getMyFavorites(user, 1, new ArrayList<>());
                                        ArrayList<ApiItem> favoritesList = favorites;

                                        // A null result from getMyFavorites would throw here and
                                        // end in onError. An empty list skips filtering and is
                                        // delivered empty.
                                        if (favorites.size() > 0) {
                                            // If filtering fails (null), the unfiltered list is
                                            // delivered instead. A non-null empty result replaces
                                            // it: for 3 favourites with no radio programs,
                                            // onSuccess receives an empty list.
                                            ArrayList<ApiItem> filteredFavoritesList = getFilteredFavoritesList(favorites);

                                            if (filteredFavoritesList != null) {
                                                favoritesList = filteredFavoritesList;
                                            }
                                        }

                                        // Copied into an effectively final local so the lambda
                                        // passed to runOnUiThread can capture it.
                                        ArrayList<ApiItem> results = favoritesList;
                                        activity.runOnUiThread(() -> listener.onSuccess(results));

                                    } else {
                                        activity.runOnUiThread(listener::onError);
                                    }

                                } catch (Exception ex) {
                                    activity.runOnUiThread(listener::onError);
                                }
                            });

                            thread.start();

                        } catch (Exception ex) {
                            activity.runOnUiThread(listener::onError);
                        }
                    }

                    @Override
                    public void onError(GigyaError error) {
                        activity.runOnUiThread(listener::onError);
                    }
                });

            } else {
                activity.runOnUiThread(listener::onNotLoggedIn);
            }
        }
    }

    /**
     * Keeps only the items whose isRadioProgram() is true, preserving their order; for example, 5
     * items with 2 radio programs yield those 2. The cast to ArrayList relies on toList building
     * an ArrayList. Any failure returns null, which the caller reads as "keep the original list".
     */
    private static ArrayList<ApiItem> getFilteredFavoritesList(ArrayList<ApiItem> items) {

        ArrayList<ApiItem> favoritesList = null;

        try {
            favoritesList = (ArrayList<ApiItem>) Observable.fromIterable(items)
                    .filter(apiItem -> apiItem.isRadioProgram())
                    .toList()
                    .blockingGet();
        } catch (Exception ignored) {
            // nothing
        }

        return favoritesList;
    }

    /**
     * Blocks the calling thread until every per-favourite request completes, so it must not run on
     * the UI thread. A null input returns an empty list. The output order follows the order
     * responses arrive, not the order of favoriteItems.
     */
    public static List<ApiItem> getProgramsInfo(List<ApiItem> favoriteItems) {

        List<ApiItem> items = new ArrayList<>();

        if (favoriteItems != null) {

            List<Observable<RtveJson>> observableList = new ArrayList<>();

            for (int i = 0; i < favoriteItems.size(); i++) {

                // Each request's error is replaced by an empty stream, so one failed program
                // lookup drops only that favourite instead of failing the merge.
                Observable<RtveJson> observable = Calls.getProgramObservable(favoriteItems.get(i).getId())
                        .onErrorResumeNext(Observable.<RtveJson>empty());
                observableList.add(observable);
            }

            try {

                // A failed request is skipped and the others still complete. Any remaining error
                // emits a placeholder ApiItem and stops, keeping the items already received. An
                // empty input yields only a placeholder. The filter drops every item without an id.
                items = Observable.merge(observableList)
                        .filter(json -> json.hasItems())
                        .map(json -> {

                            // Returning null from map is an error in RxJava 2, so responses
                            // without items are filtered out before this point.
                            ApiItem programInfo = null;

                            if (json != null && json.hasItems()) {
                                programInfo = json.getItems().get(0);
                            }

                            return programInfo;
                        })
                        .onErrorReturnItem(new ApiItem())
                        .defaultIfEmpty(new ApiItem())
                        .filter(item -> item.getId() != null)
                        .toList()
                        .blockingGet();

            } catch (Exception e) {
                // On any failure the items variable keeps its initial empty list, which is
                // returned.
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Callback for getFavorites. All its methods are invoked on the UI thread through the
     * activity.
     */
    public interface IFavoritesListener {
        void onSuccess(ArrayList<ApiItem> items);

        void onNotLoggedIn();

        void onError();
    }

    /**
     * Callback for updateFavorite. Like IFavoritesListener, it is invoked on the UI thread.
     */
    public interface IUpdateFavoriteListener {
        void onSuccess();

        void onNotLoggedIn();

        void onError();
    }
}

/*
 * Side-menu header that shows either the signed-in user's name and photo or a login prompt,
 * depending on whether the Gigya session is valid. A tap on the name text, wired up in
 * RTVEMenuHeaderView_, toggles the MainScreen profile container when the user is signed in, or
 * opens the Gigya login screen set otherwise. The login and logout callbacks write or remove the
 * user name, photo URL and UID in PreferencesManager, then redraw this header and the lateral menu
 * through MainScreen. afterViews must run before the other methods, because it sets the context
 * they all read.
 */
package com.sytenex.radio3.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.MainScreen;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.InternetUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class RTVEMenuHeaderView extends RelativeLayout {

    /**
     * Set in afterViews and null before it; clickProfileUser and refreshView both read it for
     * strings, casts and image loading.
     */
    private Context mContext;

    /**
     * Public so RTVEMenuHeaderView_ can assign both views after inflating; refreshView needs both
     * set before it runs.
     */
    public TextView mProfileUserText;
    public CircleImageView mProfileImage;

    /*
    ------------- CONSTRUCTORS -------------
     */
    public RTVEMenuHeaderView(Context context) {
        // No layout is inflated in any constructor; the child views appear only once
        // RTVEMenuHeaderView_ inflates the header layout.
        super(context);
    }

    public RTVEMenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTVEMenuHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
    ------------- AFTER VIEWS -------------
     */
    public void afterViews() {
        // The context is captured before refreshView runs, because refreshView reads it for the
        // fallback strings and for Glide.
        mContext = getContext();
        refreshView();
    }

    /*
    ------------- EVENTS -------------
     */
    public void clickProfileUser() {

        // When checkInternet reports no connection, the rest of the tap is skipped.
        if (InternetUtils.checkInternet(mContext, true)) {
            /*
            ---- CHECK IF GIGYA ALREADY INITIALIZED AND FOR USER IS LOGGED IN ----
             */
            Gigya<GigyaAccount> mGigya = Gigya.getInstance();
            // If the SDK instance is null, the tap does nothing.
            if (mGigya != null) {
                SessionInfo session = Gigya.getInstance().getSession();
                // A valid session means the user is signed in, so the tap toggles the profile
                // panel instead of prompting for a login.
                if (session != null && session.isValid()) {
                    /*
                    ---- SHOW LOGGED VIEW ----
                     */
                    if (mContext instanceof MainScreen) {
                        // Inverting the current visibility makes successive taps alternate between
                        // showing and hiding the panel; a context that is not a MainScreen ignores
                        // the tap.
                        boolean containerVisibility = !((MainScreen) mContext).getProfileContainerVisibility();
                        ((MainScreen) mContext).setProfileContainerVisibility(containerVisibility);
                    }
                } else {
                /*
                ---- SHOW GIGYA SCREEN SETS ----
                 */
                    HashMap<String, Object> mConfigMap = new HashMap<>();
                    // Asks for the screen set in Spanish.
                    mConfigMap.put("lang", "es");
                    // Opens the named login and registration screen set; its outcome comes back
                    // through the callback methods below.
                    mGigya.showScreenSet("RTVE-RegistrationLogin-mobile", false, mConfigMap, new GigyaPluginCallback<GigyaAccount>() {

                        @Override
                        public void onLogin(GigyaAccount user) {

                            /**
                             * Save user data android preferences
                             */
                            if (user != null && mContext instanceof MainScreen) {

                                // Nothing is saved unless the user is non-null and the context is
                                // a MainScreen, because the refresh below reaches MainScreen's
                                // header and menu fields.
                                GigyaAccount gigyaAccount = user;
                                Profile profile = gigyaAccount.getProfile();

                                if (profile != null) {

                                    // The name falls back in order: nickname, username, first
                                    // name, full name, then a placeholder string. For example, a
                                    // profile with no nickname but username "abc" stores "abc".
                                    String userName = mContext.getString(R.string.gigya_without_username);
                                    if (profile.getNickName() != null) {
                                        userName = profile.getNickName();
                                    } else if (profile.getUsername() != null) {
                                        userName = profile.getUsername();
                                    } else if (profile.getFirstName() != null){
                                        userName = profile.getFirstName();
                                    } else if (profile.getName() != null) {
                                        userName = profile.getName();
                                    }

                                    // The photo URL may be null; in that case setString is not
                                    // called, so any photo key saved earlier stays as it was.
                                    String userProfileImage = profile.getPhotoURL();

                                    if (userName != null) {
                                        PreferencesManager.setString("com.sytenex.radio3.key_user_name", userName);
                                    }

                                    if (userProfileImage != null) {
                                        PreferencesManager.setString("com.sytenex.radio3.key_user_profile_image", userProfileImage);
                                    }

                                    // The UID is saved only when the account has one.
                                    if (gigyaAccount.getUID() != null) {
                                        PreferencesManager.setString("com.sytenex.radio3.key_user_uid", gigyaAccount.getUID());
                                    }

                                    // Update View
                                    ((MainScreen) mContext).mMenuHeaderView.refreshView();
                                    ((MainScreen) mContext).mMenuView.refreshLateralMenu();
                                }
                            }
                            // The superclass handler runs last, after the preferences are written
                            // and the views redrawn.
                            super.onLogin(user);
                        }

                        // On logout the three stored user keys are removed first, so the redraw
                        // that follows finds no saved name or photo.
                        @Override
                        public void onLogout() {

                            /**
                             * Remove user data android preferences
                             */
                            PreferencesManager.removeString("com.sytenex.radio3.key_user_name");
                            PreferencesManager.removeString("com.sytenex.radio3.key_user_profile_image");
                            PreferencesManager.removeString("com.sytenex.radio3.key_user_uid");

                            // Update View
                            ((MainScreen) mContext).mMenuHeaderView.refreshView();
                            ((MainScreen) mContext).mMenuView.refreshLateralMenu();
                            // An open profile panel is hidden, so no signed-in view remains after
                            // logout.
                            if(((MainScreen) mContext).getProfileContainerVisibility()){
                                ((MainScreen) mContext).setProfileContainerVisibility(false);
                            }
                            super.onLogout();
                        }

                        // Errors are only passed on to the superclass; no view or preference
                        // changes.
                        @Override
                        public void onError(GigyaPluginEvent event) {
                            super.onError(event);
                        }
                    });

                }
            }
        }
    }

    /**
     * Redraws the header from the session state and the stored preferences; it does nothing when
     * the SDK instance is null. It needs mContext and both views set first.
     */
    public void refreshView() {
        Gigya<GigyaAccount> mGigya = Gigya.getInstance();
        if (mGigya != null) {
            SessionInfo session = mGigya.getSession();
            if (session != null && session.isValid()) {

                // There is a valid session, show the user name
                mProfileUserText.setText(PreferencesManager.getString("com.sytenex.radio3.key_user_name", mContext.getString(R.string.no_username)));

                String userProfileImage = PreferencesManager.getString("com.sytenex.radio3.key_user_profile_image", null);

                // If there is a user profile image show it
                if (userProfileImage != null) {
                    Radio3Glide.with(mContext).load(userProfileImage).into(mProfileImage);
                    mProfileImage.setVisibility(View.VISIBLE);
                }
            } else {
                // There is not a valid session, show login/register text
                mProfileUserText.setText(R.string.login_register);
                // GONE removes the image from the layout as well as hiding it.
                mProfileImage.setVisibility(View.GONE);
            }
        }
    }
}

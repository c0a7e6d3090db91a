/*
 * Shows one program's details (title, background image, description, age badge and logo) and lets
 * the user toggle it as a favourite. afterViews fills the views from mProgram once. The favourite
 * button calls onFavClick, which chooses add or remove from mIsFavorite. Both paths disable the
 * button and show a progress dialog until FavoritesHelper answers through one of three callbacks.
 * Only success changes mIsFavorite, and every callback re-enables the button.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.AgeRangeUtils;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.FavoritesHelper;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Utils.TextUtils;

public class ProgramInfoScreen extends MediaScreen {
    public ApiItem mProgram;
    /**
     * Last confirmed favourite state; it decides whether a tap adds or removes, and only the
     * success callbacks change it.
     */
    public boolean mIsFavorite;

    private boolean mIsFavoriteNewValue;

    private AQuery mAquery;

    /**
     * Must run after the views exist, because setContentItem looks them up by id through mAquery.
     */
    public void afterViews() {
        mAquery = new AQuery(this);
        mIsFavoriteNewValue = mIsFavorite;
        setContentItem();
    }

    private void setContentItem() {
        if (mProgram != null) {
            mAquery.id(R.id.title).text(mProgram.getShortTitle());
            // Everything below, including the text, age badge, logo and favourite icon, is filled
            // only when the program has a background image.
            if (mProgram.getImgBackground() != null) {

                // post defers the load until the view has been laid out, so getWidth and getHeight
                // return the real size the resizer URL is built for instead of zero.
                mAquery.id(R.id.img).getImageView().post(() -> {
                    Glide.with(this)
                            .load(ImageUtils.getUrlResizerWithoutCrop(mProgram.getImgBackground(), mAquery.id(R.id.img).getImageView().getWidth(), mAquery.id(R.id.img).getImageView().getHeight()))
                            .into(mAquery.id(R.id.img).getImageView());
                });

                String text = "";
                // A newline is always appended, so text is never empty at the check below, and the
                // final trim reduces it to an empty string when both descriptions are missing.
                // Example: description " News " with no long description gives "News" plus a
                // newline, which is shown as "News".
                text += ((mProgram.getDescription() != null ? mProgram.getDescription().trim() : "") + "\n");
                text += (mProgram.getLongDescription() != null ? mProgram.getLongDescription() : "");
                if (!text.isEmpty()) {
                    text = TextUtils.stripHtml(text);
                }
                mAquery.id(R.id.text).text(text.trim());
                if (mProgram.getAgeRangeUid() != null) {
                    View ageRangeView = findViewById(R.id.img_age);
                    int drawableRange = AgeRangeUtils.getImageRageByUid(mProgram.getAgeRangeUid());
                    // -1 means no badge drawable matches the uid, so the content description is
                    // cleared and screen readers announce nothing for the badge.
                    if (drawableRange != -1) {
                        mAquery.id(R.id.img_age).image(drawableRange);
                        ageRangeView.setContentDescription(mProgram.getAgeRange() != null ? mProgram.getAgeRange() : "");
                    } else {
                        ageRangeView.setContentDescription("");
                    }
                }

                mAquery.id(R.id.logo).getImageView().post(() -> {
                    // The logo URL is keyed on the program id, so nothing is loaded for a missing
                    // or empty id.
                    if (mProgram.getId() != null && !mProgram.getId().isEmpty()) {
                        final String imgProgramUrl = ImageUtils.getProgramaImageUrlResizer(mProgram.getId(), mAquery.id(R.id.logo).getImageView().getWidth(), mAquery.id(R.id.logo).getImageView().getHeight());
                        Glide.with(this)
                                .load(imgProgramUrl)
                                .into(mAquery.id(R.id.logo).getImageView());
                    }
                });

                setFavIcon(mIsFavorite);
            }
        }
    }

    /**
     * The drawable shows the current state, while the accessibility text names the action a tap
     * would take; for example, a favourite reads as remove.
     */
    public void setFavIcon(boolean isFav) {
        ImageView imageView = mAquery.id(R.id.btn_fav).getImageView();
        int favResId = (isFav ? R.drawable.icono_favorito_activado : R.drawable.icono_favorito_desactivado);
        Glide.with(this).load(favResId).into(imageView);
        imageView.setContentDescription(getString(isFav?R.string.remove_favorite:R.string.add_favorite));
    }

    public void onFavClick(View view) {
        // Nothing happens when InternetUtils reports no connection.
        if (InternetUtils.checkInternet(this, true)) {
            if (mIsFavorite) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    public void addFavorite() {
        showIndeterminateProgressDialog(true);
        // Disabling the button blocks a second request until one of the callbacks below re-enables
        // it.
        setFavIconEnabled(false);
        // ADD adds the favourite; removeFavorite passes REMOVE.
        FavoritesHelper.updateFavorite(this, FavoritesHelper.OPERATION.ADD, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = true;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
                StatsManagerUtils.sendRFStats(ProgramInfoScreen.this, "favorito", mProgram);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                // mIsFavorite is unchanged on failure, so this redraws the icon for the old state.
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                // The icon is left as it was and the user is told to log in.
                AlertDialogHelper.showGeneralAlertDialog(ProgramInfoScreen.this, R.string.not_logged_in);
            }
        });
    }


    public void removeFavorite() {
        showIndeterminateProgressDialog(true);
        setFavIconEnabled(false);
        FavoritesHelper.updateFavorite(this, FavoritesHelper.OPERATION.REMOVE, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                // Unlike adding, a successful removal sends no stats event.
                mIsFavorite = false;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                AlertDialogHelper.showGeneralAlertDialog(ProgramInfoScreen.this, R.string.not_logged_in);
            }
        });
    }

    public void setFavIconEnabled(boolean enabled) {
        mAquery.id(R.id.btn_fav).getImageView().setEnabled(enabled);
    }

    public void onCloseClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is the short title plus " Info"; a missing program or title gives just "
        // Info".
        StatsManagerUtils.sendScreenView(this,(mProgram != null && mProgram.getShortTitle() != null? mProgram.getShortTitle():"") + " Info",null);
    }
}

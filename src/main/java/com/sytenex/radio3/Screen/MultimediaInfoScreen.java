/*
 * Detail screen for one ApiItem: when afterViews runs it fills the title, program title, header
 * image and description from mMultimedia, and it offers share and close actions. getImageUrl picks
 * the header image URL from the item's content type, and the program image is loaded instead if
 * that request fails.
 */
package com.sytenex.radio3.Screen;

import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.TextUtils;

public class MultimediaInfoScreen extends MediaScreen {

    /**
     * Set from the launching intent by the subclass; when null, setContentItem leaves every view
     * untouched.
     */
    public ApiItem mMultimedia;

    /**
     * This and the three TextViews below are assigned in MultimediaInfoScreen_.onViewChanged
     * before afterViews is called, and setContentItem writes to them without null checks.
     */
    public ImageView mImage;

    public TextView mProgramTitle;

    public TextView mTitle;

    public TextView mDescription;

    public void afterViews() {
        setContentItem();
    }

    private void setContentItem() {
        if (mMultimedia != null) {
            mTitle.setText(mMultimedia.getLongTitle());
            mProgramTitle.setText((mMultimedia.getProgramInfo() != null && mMultimedia.getProgramInfo().getTitle() != null) ? mMultimedia.getProgramInfo().getTitle() : "");
            // Wait for layout so the image can be requested at the view's size; fall back to the program image
            mImage.post(() -> {
                Radio3Glide.with(this).load(getImageUrl(mMultimedia, mImage.getWidth(), mImage.getHeight())).error(Radio3Glide.with(this).load(ImageUtils.getProgramaImageUrlResizer(mMultimedia.getProgramId(), mImage.getWidth(), mImage.getHeight()))).into(mImage);
            });

            // A null part becomes empty; e.g. description " Hola " with a null long description
            // gives "Hola\n" as input to stripHtml, and the final trim removes the trailing
            // newline.
            String descriptionStr = (mMultimedia.getDescription() != null ? mMultimedia.getDescription().trim() : "") + "\n" +
                    (mMultimedia.getLongDescription() != null ? mMultimedia.getLongDescription() : "");
            if (!descriptionStr.isEmpty()) {
                descriptionStr = TextUtils.stripHtml(descriptionStr);
            }
            mDescription.setText(descriptionStr.trim());
        }
    }


    private String getImageUrl(ApiItem item, int imageWidth, int imageHeight) {
        String imageUrl = null;
        // Fake items carry their own image URL; all others build one from the item id and the
        // requested size.
        if (item.isFake()) {
            imageUrl = item.getImageSEO();
        } else {
            // A null content type maps to "" and, like any type not listed, leaves the result
            // null.
            switch (item.getContentType() == null ? "" : item.getContentType()) {
                case "audio":
                    imageUrl = ImageUtils.getAudioImageUrlResizer(item.getId(), imageWidth, imageHeight);
                    break;
                case "video":
                    imageUrl = ImageUtils.getVideoImageUrlResizer(item.getId(), imageWidth, imageHeight);
                    break;
                case "programa":
                    imageUrl = ImageUtils.getImagePoster(item.getId(), imageWidth, imageHeight);
                    break;
                case "link":
                    imageUrl = ImageUtils.getImagePosterLink(item.getId(), imageWidth, imageHeight);
                    break;
                case "noticia":
                    imageUrl = ImageUtils.getNoticiaImageUrlResizer(item.getId(), imageWidth, imageHeight);
                    break;
            }
        }
        return imageUrl;
    }

    public void onShareClick() {
        // Shares only when checkInternet reports a connection.
        if (InternetUtils.checkInternet(this, true)) {
            shareItem(mMultimedia);
        }
    }

    public void onCloseClick() {
        onBackPressed();
    }

}

/*
 * Screen that asks the user to rate the app. afterViews writes a fixed preference value, locks the
 * orientation by device type and fills the text, button label and image from the banner of the
 * in-memory estructura, falling back to empty text and a null image when either object is missing.
 * The button requests a Play review flow. Every outcome, as well as cancel, close and back, goes
 * through finalizeAct, which opens MainScreen_ with the two notification items and finishes this
 * activity.
 */
package com.sytenex.radio3.Screen;

import android.content.pm.ActivityInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.DeviceUtils;

public class MarkAppActivity extends AppCompatActivity {

    /**
     * Public so that outside code can bind them; afterViews dereferences all three, so they must
     * be set before it runs.
     */
    public TextView mText;
    public TextView mButton;
    public ImageView mImage;

    /**
     * Carried through unchanged into the MainScreen_ launch; a null value is passed on as a null
     * extra.
     */
    public ApiItem mNotificationAudio;
    public ApiItem mNotificationVideo;

    public void afterViews() {
        // The same value is written under this key each time the screen is shown.
        PreferencesManager.setInt("com.sytenex.radio3.app_execution_succesdull", -9999999);
        String imageUrl = null;
        // Tablets are locked to landscape and use the tablet image; all other devices are locked
        // to portrait and use the mobile image.
        if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Both the estructura and its banner are null-checked, because either may be absent;
            // in that case no image URL is set.
            imageUrl = MemoryStorage.getEstructura()!=null &&  MemoryStorage.getEstructura().getBannerPuntua()!=null  ? MemoryStorage.getEstructura().getBannerPuntua().getImagetablet() : null;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imageUrl = MemoryStorage.getEstructura()!=null &&  MemoryStorage.getEstructura().getBannerPuntua()!=null ? MemoryStorage.getEstructura().getBannerPuntua().getImagemobile() :null;
        }
        // Missing banner data yields empty labels rather than a NullPointerException.
        mText.setText(MemoryStorage.getEstructura()!=null &&  MemoryStorage.getEstructura().getBannerPuntua()!=null ? MemoryStorage.getEstructura().getBannerPuntua().getText() : "");
        mButton.setText(MemoryStorage.getEstructura()!=null &&  MemoryStorage.getEstructura().getBannerPuntua()!=null ? MemoryStorage.getEstructura().getBannerPuntua().getTextButton(): "");

        Radio3Glide.with(this)
                .load(imageUrl)
                .into(mImage);

    }

    public void clickButton() {
        try {
            ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // The listener runs when the review request finishes; it closes over manager so it can
            // launch the flow.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    if (reviewInfo != null) {
                        // finalizeAct runs whenever the flow task completes, whatever its result.
                        Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {
                            finalizeAct();
                        });
                    } else {
                        finalizeAct();
                    }
                } else {
                    finalizeAct();
                }
            });
        } catch (Exception e) {
            finalizeAct();
        }

    }

    private void finalizeAct() {
        // The literal keys equal MainSearchScreen_'s extra-key constants.
        MainScreen_.intent(MarkAppActivity.this)
                .extra("com.sytenex.radio3.audio_notification_item", mNotificationAudio)
                .extra("com.sytenex.radio3.video_notification_item", mNotificationVideo)
                .start();
        // Finishing here removes this screen from the back stack, so pressing back from the main
        // screen does not return to it.
        finish();
    }

    public void clickCancel() {
        finalizeAct();
    }

    public void clickClose() {
        finalizeAct();
    }

    @Override
    public void onBackPressed() {
        finalizeAct();
    }
}

/*
 * Shows a non-cancelable update prompt whose version and description text come from the structure
 * held by MemoryStorage. onCreateDialog inflates the update_dialog layout, and initViews fills its
 * texts and makes this fragment the click listener of its two buttons. onClick then either cancels
 * the dialog or opens the store page of the running app's package. The context comes from the
 * one-argument constructor or, when the fragment was recreated, from requireContext.
 */
package com.sytenex.radio3.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.MemoryStorage;

public class UpdateDialog extends DialogFragment implements View.OnClickListener{
    public static final String TAG = UpdateDialog.class.getSimpleName();
    /**
     * Set by the one-argument constructor, or filled in onCreateDialog when the no-argument
     * constructor was used; onClick reads the package name from it.
     */
    private Context mContext;
    /**
     * Kept so onClick can cancel the same dialog that onCreateDialog returned.
     */
    private AlertDialog mAlertDialog;
    private TextView mUpdateVersion;
    private TextView mUpdateInfo;
    private TextView mNotUpdate;
    private TextView mUpdate;

    @SuppressLint("ValidFragment")
    public UpdateDialog(Context c) {
        mContext=c;
    }

    /**
     * The fragment manager recreates a shown dialog (turned screen, restored process) through
     * this constructor; its context is then the screen it is attached to.
     */
    public UpdateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceGallery) {
        if (mContext == null) mContext = requireContext();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
        initViews(dialogView);
        builder.setView(dialogView);

        mAlertDialog = builder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width comes from the update_dialog_width dimension and the height wraps the content;
        // the background is made transparent so only the inflated layout is drawn.
        mAlertDialog.getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.update_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);

        return mAlertDialog;
    }

    private void initViews(View view){
        mUpdateVersion = view.findViewById(R.id.update_version);
        mUpdateInfo = view.findViewById(R.id.update_info);
        mNotUpdate = view.findViewById(R.id.not_update);
        mUpdate = view.findViewById(R.id.update);

        // With no structure stored, both texts keep whatever the layout declares; a null field
        // within it becomes an empty string.
        if(MemoryStorage.getEstructura() != null){
            mUpdateVersion.setText(MemoryStorage.getEstructura().getVersionAndroid()!=null?MemoryStorage.getEstructura().getVersionAndroid():"");
            mUpdateInfo.setText(MemoryStorage.getEstructura().getDescAppAndroid()!=null?MemoryStorage.getEstructura().getDescAppAndroid():"");
        }

        mNotUpdate.setOnClickListener(this);
        mUpdate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; a click from any other view does nothing.
        if(R.id.not_update==v.getId()){
            mAlertDialog.cancel();
        } else if(R.id.update==v.getId()){
            // The URL is built from this app's own package, as in details?id= followed by the
            // package name; if starting the activity throws, the exception is dropped and the
            // dialog stays open.
            final String appPackageName = mContext.getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (Exception e) {
            }
        }
    }
}

package com.sytenex.radio3.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sytenex.radio3.R;

/**
 * Utilidades relativas a la verificación de <b>Google Play Services</b>.
 */
public class GooglePlayServicesUtils {

    /**
     * Verificar la disponibilidad de Google Play Services en el dispositivo.
     *
     * @param activity Activity desde el cual se desea realizar la comprobación.
     * @return True si se dispone de Google Play Services o False en caso contrario. Si no se dispone de
     * Google Play Services, aparecerá un MaterialDialog indicando el error y redirigiendo a la tienda
     * de Google Play para actualizar el componente.
     */
    @SuppressWarnings("SameReturnValue")
    public static boolean checkPlayServices(final Activity activity) {

        // Only SUCCESS returns true. Every other result shows the same dialog and returns false at
        // once, before the user responds.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {

            // The dialog cannot be cancelled, so accepting is the only way out, and accepting
            // always finishes the activity.
            PlayServicesErrorDialogListener onClickListener = new PlayServicesErrorDialogListener(activity);
            new MaterialDialog.Builder(activity)
                    .title(R.string.alert)
                    .content(R.string.play_services_error)
                    .positiveText(R.string.accept)
                    .cancelable(false)
                    .onPositive(onClickListener)
                    .show();

            return false;

        } else {

            PlayServicesErrorDialogListener onClickListener = new PlayServicesErrorDialogListener(activity);
            new MaterialDialog.Builder(activity)
                    .title(R.string.alert)
                    .content(R.string.play_services_error)
                    .positiveText(R.string.accept)
                    .cancelable(false)
                    .onPositive(onClickListener)
                    .show();

            return false;
        }
    }

    /**
     * Opens the Google Play Services store page, then finishes the activity.
     */
    private static class PlayServicesErrorDialogListener implements MaterialDialog.SingleButtonCallback {

        private final Activity activity;

        PlayServicesErrorDialogListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {

            try {

                final Intent viewIntent = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=es"));
                activity.startActivity(viewIntent);

            } catch (ActivityNotFoundException ignored) { /** nothing **/ }

            // This runs after the try, so the activity closes whether or not the store page
            // opened.
            activity.finish();
        }
    }
}

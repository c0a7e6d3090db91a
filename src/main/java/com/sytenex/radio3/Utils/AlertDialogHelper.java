package com.sytenex.radio3.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sytenex.radio3.R;

/**
 * Utilidad para mostrar AlertDialogs de forma manejable y controlar los errores que pudieran producirse.
 */
public class AlertDialogHelper {

    /**
     * Muestra un AlertDialog con un mensaje.
     *
     * @param context    Contexto en el que debe mostrarse el AlertDialog.
     * @param idResource Identificador del recurso del mensaje del AlertDialog. En caso de que el identificador
     *                   proporcionado no exista en el contexto, no se muestra ningún AlertDialog.
     */
    public static void showGeneralAlertDialog(Context context, int idResource) {

        // Any failure while building or showing the dialog is swallowed and no dialog appears.
        // This includes an unknown resource id or a context that can no longer host a window.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(idResource);
            builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling also dismisses the dialog; no cancel listener is set, so nothing
                    // else runs.
                    dialog.cancel();
                }
            });
            // Back and outside touches do nothing, so the accept button is the only way to close
            // the dialog.
            builder.setCancelable(false);

            builder.show();

        } catch (Exception e) { /** nothing **/ }
    }

    /**
     * Muestra un AlertDialog con un mensaje.
     *
     * @param context                   Contexto en el que debe mostrarse el AlertDialog.
     * @param idResource                Identificador del recurso del mensaje del AlertDialog. En caso de que el identificador
     *                                  proporcionado no exista en el contexto, no se muestra ningún AlertDialog.
     * @param cancelable                True si el AlertDialog puede cancelarse o False en caso contrario.
     * @param onClickPositiveListener   Listener de click sobre el botón positivo del AlertDialog.
     */
    public static void showGeneralAlertDialog(Context context, int idResource, boolean cancelable, DialogInterface.OnClickListener
            onClickPositiveListener) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(idResource);
            // With a null listener the button still dismisses the dialog, with no further action.
            builder.setPositiveButton(R.string.accept, onClickPositiveListener);
            // When false, the positive button is the only way to close the dialog.
            builder.setCancelable(cancelable);
            builder.show();

        } catch (Exception e) { /** nothing **/ }
    }

    /**
     * Muestra un AlertDialog con un mensaje.
     *
     * @param context                   Contexto en el que debe mostrarse el AlertDialog.
     * @param messageIdResource         Identificador del recurso del mensaje del AlertDialog. En caso de que el identificador
     *                                  proporcionado no exista en el contexto, no se muestra ningún AlertDialog.
     * @param titleIdResource           Identificador del recurso del título del AlertDialog. En caso de que el identificador
     *                                  proporcionado no exista en el contexto, el título del AlertDialog quedará vacío.
     * @param cancelable                True si el AlertDialog puede cancelarse o False en caso contrario.
     * @param onClickPositiveListener   Listener de click sobre el botón positivo del AlertDialog.
     */
    public static void showGeneralAlertDialog(Context context, int messageIdResource, int titleIdResource, boolean cancelable,
                                              DialogInterface.OnClickListener onClickPositiveListener) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Both ids are resolved when set, so an unknown one reaches the catch below and no
            // dialog is shown.
            builder.setTitle(titleIdResource);
            builder.setMessage(messageIdResource);
            builder.setPositiveButton(R.string.accept, onClickPositiveListener);
            builder.setCancelable(cancelable);
            builder.show();

        } catch (Exception e) { /** nothing **/ }
    }
}

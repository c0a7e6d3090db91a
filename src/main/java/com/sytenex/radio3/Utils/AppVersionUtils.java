package com.sytenex.radio3.Utils;

/**
 * Utilidades para obtener información sobre la versión de la APP.
 */
public class AppVersionUtils {

    /**
     * @param currentAppVersion Versión actual de la app.
     * @param apiAppVersion     Versión más reciente de la app disponible.
     * @return True si existe una versión más actual que la que tiene instalada el usuario o False
     * en caso contrario.
     */
    public static boolean checkForUpdate(String currentAppVersion, String apiAppVersion) {

        // Null or empty versions never report an update.
        if (currentAppVersion == null || apiAppVersion == null || currentAppVersion.isEmpty() || apiAppVersion.isEmpty()) {
            return false;
        }

        // Despite the names, versionArray holds the installed version and currentVersionArray the
        // API version.
        String[] versionArray = currentAppVersion.split("\\.");
        String[] currentVersionArray = apiAppVersion.split("\\.");
        int max = Math.max(versionArray.length, currentVersionArray.length);

        boolean hasUpdate = false;

        // Missing components count as 0, so "1.2" vs "1.2.1" reports an update and "1.10" vs "1.9"
        // does not. A non-numeric component throws NumberFormatException to the caller.
        for (int i = 0; i < max; i++) {
            int versionNumber = 0;

            try {
                versionNumber = Integer.parseInt(versionArray[i]);
            } catch (ArrayIndexOutOfBoundsException e) { /** Se debe dejar vacio **/}

            int currentVersionNumber = 0;

            try {
                currentVersionNumber = Integer.parseInt(currentVersionArray[i]);
            } catch (ArrayIndexOutOfBoundsException e) { /** Se debe dejar vacio **/}

            // El primer componente distinto decide la comparación
            if (versionNumber < currentVersionNumber) {
                hasUpdate = true;
                break;
            }

            if (versionNumber > currentVersionNumber) {
                break;
            }
        }

        return hasUpdate;
    }
}

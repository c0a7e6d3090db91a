package com.sytenex.radio3.Storage;

import com.sytenex.radio3.Screen.MainScreen;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide state shared between screens.
 */
public class Constants {

    /** The open video player, so other screens can close it before playing something else. */
    public static PlayerCoreActivity LAST_PLAYER_CORE_ACTIVITY_OPEN = null;

    public static boolean IS_VIDEO_SCREEN_IN_FRONT = false;

    public static MainScreen MAIN_SCREEN = null;

    /**
     * Values of the launch counter ("com.sytenex.radio3.app_execution_succesdull") at which the
     * rate-app screen is shown.
     */
    public static final List<Integer> TIMES_TO_SHOW_MARK_APP = Collections.unmodifiableList(Arrays.asList(5, 15, 30));
}

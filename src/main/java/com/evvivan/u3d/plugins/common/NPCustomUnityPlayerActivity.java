package com.evvivan.u3d.plugins.common;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of the game's main activity, on Unity's player activity.
 */
public class NPCustomUnityPlayerActivity extends UnityPlayerActivity {
}

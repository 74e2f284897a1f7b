package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view. The engine itself is not rebuilt: this view draws
 * nothing, and UnitySendMessage logs (tag "Unity") the message that Unity would deliver to the
 * game's script, so a run can read it.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String objName, String methodName, String message) {
        Log.i("Unity", objName + "." + methodName + "(" + message + ")");
    }
}

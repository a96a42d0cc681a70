// Plain stand-in for Unity's UnityPlayerActivity (the engine is not rebuilt): a plain view stands
// in for the game's surface.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameSurface = new View(this);
        gameSurface.setBackgroundColor(Color.DKGRAY);
        setContentView(gameSurface);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

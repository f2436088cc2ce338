/*
 * Draws a small overlay with this process's memory, the free disk percentage and the frames per
 * second. The constructor stacks three labels on an 80-high background and looks up the activity
 * manager and process id. act refreshes FPS every frame and refreshes memory and disk after each
 * second passes.
 */
package net.welrora.ui.components;

import android.app.ActivityManager;
import android.os.Debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;

public class MemoryStats extends Group {
    private Image bg;
    private KbLabel textMem;
    private KbLabel textFPS;
    private KbLabel textDisco;
    private ActivityManager activityManager;
    private int pid[];

    private float timer = 0f;
    private float updateTime = 1f;

    public MemoryStats() {
        bg = Assets.getImage("common/mem_stats_bg");
        bg.setHeight(80);
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        textDisco = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 14), Color.WHITE));
        addActor(textDisco);
        // Labels at 20, 40 and 60 pixels up stack disk, memory and FPS from bottom to top.
        textDisco.setBounds(0, 20, getWidth(), 0);

        textMem = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 14), Color.WHITE));
        addActor(textMem);
        textMem.setBounds(0, 40, getWidth(), 0);

        textFPS = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 14), Color.WHITE));
        addActor(textFPS);
        textFPS.setBounds(0, 60, getWidth(), 0);

        try {
            activityManager = (ActivityManager) ExecutionContext.getApplicationContext().getSystemService(ExecutionContext.getApplicationContext().ACTIVITY_SERVICE);
            // getProcessMemoryInfo takes an array of ids, so this one-element array yields one
            // result, read at index 0.
            pid = new int[]{ android.os.Process.myPid() };
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        timer += delta;
        // Once past one second the timer resets to zero, and any leftover time is dropped.
        if (timer > updateTime) {
            timer = 0f;
            Debug.MemoryInfo[] mis = activityManager.getProcessMemoryInfo(pid);
            textMem.setText("MEMORIA: " + toMB(mis[0].getTotalPss()));
            // The cast truncates, so 47.9 shows as 47%.
            textDisco.setText("DISCO: " + (int)InformationUtil.getAvailableFreeSpacePercentage() + "%");
        }

        textFPS.setText("FPS: " + Gdx.graphics.getFramesPerSecond());
    }

    private String toMB(int bytes) {
        // Integer division truncates: 51200 gives "50 MB" and 1023 gives "0 MB".
        return (bytes / 1024) + " MB";
    }
}

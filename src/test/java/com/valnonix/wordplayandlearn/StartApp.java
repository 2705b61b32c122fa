package com.valnonix.wordplayandlearn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonix.wordplayandlearn.lib.BaseActivity;

import gameserver.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The README's start command: launches the launcher activity, MainActivity2, under Robolectric
 * (the app's host here), with the game server stand-in on 127.0.0.1, and prints what the home
 * screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServerStandIn server = new GameServerStandIn(Arrays.asList("WORD", "PLAY", "LEARN"));
        BaseActivity.WebBaseURL = server.baseUrl();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

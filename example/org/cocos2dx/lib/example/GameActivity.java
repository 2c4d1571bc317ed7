package org.cocos2dx.lib.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.cocos2dx.lib.filter.FilterMgr;

/**
 * The game's screen: a banner at the bottom, the quit dialog on back, and the reward-video
 * callbacks that the library calls.
 */
public class GameActivity extends Activity {
    public int rewardVideoStatus = 0;
    public Boolean rewardVideoFinished = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Game");
        setContentView(game);
        FilterMgr.getInstance(this).commonCall("initload", "", 0);
        FilterMgr.getInstance().commonCall("showb", "bottom", 0);
    }

    @Override
    public void onBackPressed() {
        FilterMgr.getInstance().commonCall("quit", "", 0);
    }

    public void loadRewardVideoCallback(int status) {
        rewardVideoStatus = status;
    }

    public void showRewardVideoCallback(boolean finish) {
        rewardVideoFinished = finish;
    }
}

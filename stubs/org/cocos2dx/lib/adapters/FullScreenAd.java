package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the ad-network stand-in (the ad service is not rebuilt here): a plain full-screen ad
 * with its text and a close button, for the interstitial and reward-video stand-ins.
 */
final class FullScreenAd {
    static void show(Activity activity, String text, DialogInterface.OnDismissListener onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));

        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        content.addView(label);

        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);

        dialog.setContentView(content);
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }
}

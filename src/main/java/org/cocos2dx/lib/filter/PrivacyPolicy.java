/*
 * Adds an underlined text link at the bottom centre of the activity that opens a privacy-policy
 * popup. The popup is built once, kept in a static field and reused on later taps. Its agree
 * button dismisses it and calls FilterMgr's moveToNextDelay with 3. isShowing lets other code ask
 * whether the popup is currently up.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.cocos2dx.lib.adfilter.R;

public class PrivacyPolicy {
    /**
     * Created lazily on the first showPrivacyPolicyText call and never reset to null.
     */
    private static PopupWindow policyWindow;

    public static boolean isShowing() {
        // Before the popup has ever been created it counts as not showing.
        if (policyWindow == null) {
            return false;
        }
        return policyWindow.isShowing();
    }

    public static void showPrivacyPolicyButton(Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        final TextView tv = new TextView(activity);
        tv.setText("隐私政策");
        tv.setTextSize(16);
        tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv.setTextColor(Color.BLUE);
        // Bottom padding of 35 px lifts the link off the screen edge.
        tv.setPadding(0, 0, 0, 35);

        activity.addContentView(tv, params);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicyText(activity, tv, "blue");
            }
        });
    }

    public static void showPrivacyPolicyText(Activity activity, View view, String bgColor) {
        // Returns early so an already visible popup is not shown a second time.
        if (policyWindow != null && policyWindow.isShowing()) {
            return;
        }

        if (policyWindow == null) {
            View contentView = LinearLayout.inflate(activity, R.layout.privacy_policy, null);

            Button agree = contentView.findViewById(R.id.agree_btn);
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    policyWindow.dismiss();
                    FilterMgr.getInstance().moveToNextDelay(3);
                }
            });

            // Size is the display minus fixed pixel insets. For example, a 1080×1920 display gives
            // a 980×1620 popup.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            policyWindow = new PopupWindow(contentView, width - 100, height - 300);
            // Not focusable and not dismissed by outside touches, so the agree button is the way
            // shown here to close it.
            policyWindow.setFocusable(false);
            policyWindow.setOutsideTouchable(false);
            policyWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // The given view only supplies the window to attach to; the popup is centred in that
        // window.
        policyWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}

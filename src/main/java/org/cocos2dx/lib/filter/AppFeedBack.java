/*
 * Shows a dialog with a text field that sends feedback to FeedbackServer, and a dialog listing any
 * new replies fetched from it. Both dialogs are built on the activity that FilterMgr currently
 * holds, and the instance is created on first use.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import org.cocos2dx.lib.feedback.FeedbackServer;

/**
 * Lets the user send feedback, and shows the replies to earlier feedback.
 */
public class AppFeedBack {
    private static AppFeedBack instance;

    public static AppFeedBack getInstance() {
        if (instance == null) {
            instance = new AppFeedBack();
        }
        return instance;
    }

    public void showFeedBack() {
        final Activity activity = FilterMgr.getInstance().getActivity();
        final EditText input = new EditText(activity);
        input.setHint("请输入您的意见或建议");
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("意见反馈")
                .setView(input)
                .setPositiveButton("发送", null)
                .setNegativeButton("取消", null)
                .show();
        // Set after show, so that an empty field keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty: a toast asks for text
                // and the dialog stays open.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(activity, "请先填写反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The thanks toast and the dismiss run only after send returns.
                FeedbackServer.getInstance().send(text);
                Toast.makeText(activity, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    public void checkFeedBack() {
        List<String> replies = FeedbackServer.getInstance().fetchNewReplies();
        // With no new replies no dialog is shown at all.
        if (replies.isEmpty()) {
            return;
        }
        // Replies are joined with a blank line between them, so two replies become one message of
        // two paragraphs.
        new AlertDialog.Builder(FilterMgr.getInstance().getActivity())
                .setTitle("反馈回复")
                .setMessage(TextUtils.join("\n\n", replies))
                .setPositiveButton("知道了", null)
                .show();
    }
}

package org.cocos2dx.lib.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback server, which can't be had here: it keeps, in memory, the feedback that
 * users send and the developer's replies, and hands each reply out once.
 */
public class FeedbackServer {
    private static FeedbackServer instance;

    private final List<String> feedback = new ArrayList<String>();
    private final List<String> replies = new ArrayList<String>();
    private int repliesHandedOut = 0;

    public static synchronized FeedbackServer getInstance() {
        if (instance == null) {
            instance = new FeedbackServer();
        }
        return instance;
    }

    public synchronized void send(String text) {
        feedback.add(text);
    }

    public synchronized List<String> getFeedback() {
        return new ArrayList<String>(feedback);
    }

    /** The developer's answer to the feedback. */
    public synchronized void reply(String text) {
        replies.add(text);
    }

    /** The replies not handed out before. */
    public synchronized List<String> fetchNewReplies() {
        List<String> fresh = new ArrayList<String>(replies.subList(repliesHandedOut, replies.size()));
        repliesHandedOut = replies.size();
        return fresh;
    }
}

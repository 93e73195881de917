// Stand-in for the Umeng analytics SDK (com.umeng.analytics): page statistics. Nothing is sent
// anywhere; page starts and ends are recorded in memory (the latest MAX_EVENTS of them) so tests
// can read them.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {

    /** The oldest events are dropped beyond this many. */
    public static final int MAX_EVENTS = 1000;

    private static final List<String> pageEvents = new ArrayList<>();

    private MobclickAgent() {
    }

    /** Records "start " + page. */
    public static void onPageStart(String page) {
        record("start " + page);
    }

    /** Records "end " + page. */
    public static void onPageEnd(String page) {
        record("end " + page);
    }

    /** A copy of the recorded events, oldest first, e.g. ["start a.B", "end a.B"]. */
    public static synchronized List<String> getRecordedPageEvents() {
        return new ArrayList<>(pageEvents);
    }

    public static synchronized void clearRecordedPageEvents() {
        pageEvents.clear();
    }

    private static synchronized void record(String event) {
        if (pageEvents.size() >= MAX_EVENTS) {
            pageEvents.remove(0);
        }
        pageEvents.add(event);
    }
}

/*
 * Static reporting hooks that turn each app event into one info-level line in the Android log.
 * Each public method passes a fixed event name and at most one value to report, which formats and
 * writes the line. onStart and onStop use the simple class name of the passed Context as their
 * value. The other methods pass a caller-supplied string or nothing.
 */
package com.vellarix.emsg.lite.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Reports usage events by name with their values. The analytics service itself is not part of
 * the app, so each event goes to the log under the tag TAG.
 */
public final class StatisticsCollector
{
    public static final String TAG = "StatisticsCollector";

    private StatisticsCollector()
    {
    }

    public static void onStart(Context context)
    {
        // The value is the simple name of the context's runtime class. For example, an
        // InfoActivity instance logs "session_start: InfoActivity".
        report("session_start", context.getClass().getSimpleName());
    }

    public static void onStop(Context context)
    {
        report("session_end", context.getClass().getSimpleName());
    }

    public static void appStarted(Context context)
    {
        report("app_started");
    }

    public static void topicSelected(Context context, String topicName)
    {
        report("topic_selected", topicName);
    }

    public static void bookmarksSelected(Context context)
    {
        report("bookmarks_selected");
    }

    public static void flashcardsSelected(Context context)
    {
        report("flashcards_selected");
    }

    /**
     * This is logged under the event name phrase_selected, with the phrase as its value.
     */
    public static void PQSSelected(Context context, String phrase)
    {
        report("phrase_selected", phrase);
    }

    public static void gotoPasscodePage()
    {
        report("passcode_page");
    }

    /**
     * This is the only hook besides gotoPasscodePage that takes no Context.
     */
    public static void upgradeToFullVersionSuccess(String lastTopicName)
    {
        report("upgrade_success", lastTopicName);
    }

    public static void upgradeToFullVersionFailed(Context context)
    {
        report("upgrade_failed");
    }

    private static void report(String event, String... values)
    {
        // With no values, only the event name is logged. Otherwise the values are joined with ", "
        // after a colon, so report("topic_selected", "Pain") logs "topic_selected: Pain".
        Log.i(TAG, values.length == 0 ? event : event + ": " + TextUtils.join(", ", values));
    }
}

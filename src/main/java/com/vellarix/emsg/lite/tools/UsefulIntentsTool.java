/*
 * Wraps an Activity to start implicit intents through the system chooser, each with a chooser
 * title taken from string resources. The mail path fills the standard send extras. The browser
 * path opens a URI parsed from the given string.
 */
package com.vellarix.emsg.lite.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vellarix.emsg.lite.R;

/**
 * Starts the send-mail and browser choosers from an activity.
 */
public class UsefulIntentsTool
{
    /**
     * This activity starts every chooser and resolves each chooser title string.
     */
    private final Activity activity;

    public UsefulIntentsTool(Activity activity)
    {
        this.activity = activity;
    }

    public void launchSendMail(String address, String subject, String body)
    {
        // Wraps the single address in a one-element array, because EXTRA_EMAIL is put as a String
        // array.
        launchSendMail(new String[] { address }, subject, body);
    }

    public void launchSendMail(String[] addresses, String subject, String body)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the offered apps to those that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.x_tools_email_chooser_title)));
    }

    public void launchBrowser(String url)
    {
        // Uri.parse does not validate its input, so the string is used as written. createChooser
        // shows the picker even when only one app can open the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.x_tools_browser_chooser_title)));
    }
}

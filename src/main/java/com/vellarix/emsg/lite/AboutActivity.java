/*
 * Shows an about screen whose HTML comes from the raw about resource and is rendered in a WebView.
 * Its options menu either starts an email to the address in string resources or closes the screen
 * through finish.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import com.vellarix.emsg.lite.tools.ResourceUtils;
import com.vellarix.emsg.lite.tools.UsefulIntentsTool;

public class AboutActivity extends Activity
{
    private UsefulIntentsTool intentTools = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_about);

        // The text read from the raw resource goes to loadData as an HTML string declared as
        // UTF-8.
        String html = ResourceUtils.loadRawResourceAsAString(R.raw.about, this);
        WebView aboutView = (WebView) findViewById(R.id.screen_about_about_view);
        aboutView.loadData(html, "text/html", "utf-8");

        // Created in onCreate; sendEmail reads this field, so the email menu item relies on
        // onCreate having run first.
        intentTools = new UsefulIntentsTool(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.screen_about_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
    	switch (item.getItemId())
    	{
    		case R.id.screen_about_menu_item_email:
    			sendEmail();
    			break;
    			
    		case R.id.screen_about_menu_item_close:
    			finish();
    			break;
    	}

    	// True is returned for every item, including IDs the switch does not list.
    	return true;
    }
    
    public void sendEmail()
    {
    	intentTools.launchSendMail(new String[]{getString(R.string.screen_about_email_address)},
    			getString(R.string.screen_about_email_subject),
    			getString(R.string.screen_about_email_body));
    }
}

/*
 * Shows a details screen whose options menu sends an email or opens one of two web pages, using
 * text from string resources and UsefulIntentsTool, or closes the screen with finish.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.vellarix.emsg.lite.tools.UsefulIntentsTool;

public class DetailsActivity extends Activity
{
	/**
	 * Created in onCreate; each menu action except close goes through it.
	 */
	private UsefulIntentsTool intentsTool = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_details);
		
		intentsTool = new UsefulIntentsTool(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.screen_details_menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.screen_details_menu_item_email:
			{
				sendEmail();
				break;
			}
			
			case R.id.screen_details_menu_item_web_vellarix:
			{
				openVellarixSite();
				break;
			}
			
			case R.id.screen_details_menu_item_web_emsg:
			{
				openEmsgSite();
				break;
			}
			
			case R.id.screen_details_menu_item_close:
			{
				finish();
				break;
			}
		}
		
		// Unlisted IDs are ignored, and true is returned for every selection.
		return true;
	}
	
	private void openVellarixSite()
	{
		intentsTool.launchBrowser(getString(R.string.screen_details_www_vellarix));
	}
	
	private void openEmsgSite()
	{
		intentsTool.launchBrowser(getString(R.string.screen_details_www_emsg));
	}
	
	private void sendEmail()
	{
		// Address, subject and body all come from string resources, with one address string.
		intentsTool.launchSendMail(getString(R.string.screen_details_email),
				getString(R.string.screen_details_email_subject),
				getString(R.string.screen_details_email_body));
	}
}

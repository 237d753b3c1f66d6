/*
 * Shows the disclaimer layout and an options menu whose close item ends the screen through finish.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class DisclaimerActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_disclaimer);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.screen_disclaimer_menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.screen_disclaimer_menu_item_close:
			{
				finish();
				break;
			}
		}
		
		// True is returned for every item, including IDs other than the close item.
		return true;
	}
}

/*
 * An activity that reads a raw HTML resource into a string when it is created and hands that
 * string to its WebView. Its options menu has a close item that finishes the screen.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.vellarix.emsg.lite.tools.ResourceUtils;

/**
 * Shows the info page, loaded from a raw HTML resource into a WebView. Its menu closes the screen.
 */
public class InfoActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);

        // The whole resource is read synchronously on the UI thread before the WebView gets it.
        String html = ResourceUtils.loadRawResourceAsAString(R.raw.info, this);
        WebView infoView = (WebView) findViewById(R.id.screen_info_info_view);
        // loadData receives the markup itself rather than a URL to fetch, and the last argument
        // names the string's encoding.
        infoView.loadData(html, "text/html", "utf-8");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.screen_info_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        if (item.getItemId() == R.id.screen_info_menu_item_close)
        {
            finish();
        }
        // Returns true for every item, so selections other than close are reported as handled but
        // do nothing.
        return true;
    }
}

/*
 * Shows a contacts screen where three link views and a web menu item open URLs from string
 * resources in a browser through UsefulIntentsTool. An email menu item starts a message using the
 * address, subject and body from string resources. The tool is created in onCreate, before any
 * click or menu handler can use it.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.vellarix.emsg.lite.tools.UsefulIntentsTool;

public class ContactsActivity extends Activity
{
  /**
   * Set in onCreate; every link and menu handler reaches the browser and mail intents through it.
   */
  private UsefulIntentsTool intentsTool = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.screen_contacts);

    intentsTool = new UsefulIntentsTool(this);

    // Each link view opens its own URL when tapped. The web menu item reuses openVellarixWebPage.
    findViewById(R.id.screen_contacts_facebook_link).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        openFacebook();
      }
    });

    findViewById(R.id.screen_contacts_youtube_link).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        openYoutube();
      }
    });

    findViewById(R.id.screen_contacts_vellarix_link).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        openVellarixWebPage();
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.screen_contacts_menu, menu);
    return true;
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item)
  {
    // Other item IDs are ignored and still return true.
    switch (item.getItemId())
    {
      case R.id.screen_contacts_menu_item_email:
        sendEmail();
        break;

      case R.id.screen_contacts_menu_item_web:
        openVellarixWebPage();
        break;
    }

    return true;
  }

  private void sendEmail()
  {
    // Unlike the about screen, a single address string is passed here rather than an array.
    intentsTool.launchSendMail(getString(R.string.screen_contacts_email),
        getString(R.string.screen_contacts_email_subject),
        getString(R.string.screen_contacts_email_body));
  }

  private void openVellarixWebPage()
  {
    intentsTool.launchBrowser(getString(R.string.screen_contacts_web));
  }

  private void openFacebook()
  {
    intentsTool.launchBrowser(getString(R.string.screen_contacts_facebook_link));
  }

  private void openYoutube()
  {
    intentsTool.launchBrowser(getString(R.string.screen_contacts_youtube_link));
  }
}

/*
 * Lists the topic items that DBTopicItemsProcessor returns as bookmarked, read once when the
 * screen is created and shown through TopicItemsAdapter. A tap runs the item's own onClick. A long
 * press stores the item in lastLongClickedItem and opens a one-entry dialog whose handler calls
 * setBookmarked on that stored item. onPause stops and releases the static
 * NormalTopicItem.currentPlayer, and onDestroy cleans up the processor.
 */
package com.vellarix.emsg.lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.model.DBTopicItemsProcessor;
import com.vellarix.emsg.lite.model.NormalTopicItem;
import com.vellarix.emsg.lite.model.TopicItem;
import com.vellarix.emsg.lite.tools.StatisticsCollector;
import com.vellarix.emsg.lite.view.TopicItemsAdapter;

import java.util.ArrayList;

public class BookmarksActivity extends ListActivity
{
	/**
	 * Assigned in init over a writable database and cleaned up with cleanup(true) in onDestroy.
	 */
	private DBTopicItemsProcessor processor = null;
	private TopicItemsAdapter adapter = null;
	
	private AlertDialog addToBookmarksDialog = null;
	private AlertDialog removeFromBookmarksDialog = null;
	
	/**
	 * Set by the long-click listener and read later by both dialog handlers; it keeps the last
	 * item after the dialog closes.
	 */
	private TopicItem lastLongClickedItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bookmarks);
		
		// The ListView shows this view instead of rows when the adapter holds zero items.
		getListView().setEmptyView(findViewById(R.id.empty));
		
		// The long-click listener set in init uses dialog fields assigned further down in this
		// method; both are set before onCreate returns, so no long press can reach them while they
		// are null.
		init();
		
		// Setup below still runs after this call returns.
		if (!VersionTracker.getInstance(this).isFullVersion())
		{
			TopicsListActivity.alertFeatureNotAvailable(this, true, this);
		}
		
		// create dialog for adding item to bookmarks
		AlertDialog.Builder addBuilder = new AlertDialog.Builder(this);
		addBuilder.setTitle(R.string.screen_bookmarks_dialog_operations_title);
		addBuilder.setItems(new String[]{getString(R.string.screen_bookmarks_dialog_operations_add_title)},
				new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (lastLongClickedItem != null)
				{
					lastLongClickedItem.setBookmarked(true);
				}
			}
		});
		addToBookmarksDialog = addBuilder.create();
		
		// create dialog for removing item from bookmarks
		AlertDialog.Builder remBuilder = new AlertDialog.Builder(this);
		remBuilder.setTitle(R.string.screen_bookmarks_dialog_operations_title);
		remBuilder.setItems(new String[]{getString(R.string.screen_bookmarks_dialog_operations_remove_title)},
				new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (lastLongClickedItem != null)
				{
					lastLongClickedItem.setBookmarked(false);
				}
			}
		});
		removeFromBookmarksDialog = remBuilder.create();	
	}
	
	private void init()
	{
		// setup list view
		getListView().setBackgroundColor(getResources().getColor(R.color.screen_bookmarks_bg_color));
		getListView().setCacheColorHint(getResources().getColor(R.color.screen_bookmarks_bg_color));
		getListView().setSelector(R.drawable.topics_list_selector);
		
		// set audio stream type
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		processor = new DBTopicItemsProcessor(this, new DBTopicItemsOpenHelper(this).getWritableDatabase());
		ArrayList<TopicItem> items = processor.getBookmarkedItems();
		
		// set long click listener
		getListView().setOnItemLongClickListener(longClickListener);
		
		adapter = new TopicItemsAdapter(items);
		getListView().setAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// No header rows are added, so the list position indexes the adapter directly.
		adapter.getItem(position).onClick();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// currentPlayer is a static field shared through NormalTopicItem; it is stopped and
		// released when the screen pauses and then set to null so later checks see no player.
		if (NormalTopicItem.currentPlayer != null)
		{
			NormalTopicItem.currentPlayer.stop();
			NormalTopicItem.currentPlayer.release();
			NormalTopicItem.currentPlayer = null;
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		VersionTracker.getInstance(this).registerObserver();
		
		// StatisticsCollector.onStart and onStop are called in pairs from onStart and onStop.
		StatisticsCollector.onStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		StatisticsCollector.onStop(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Processor cleanup runs before super.onDestroy, and the field is cleared so no later call
		// reuses it.
		processor.cleanup(true);
		processor = null;
		
		super.onDestroy();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.big_menu_no_bookmarks, menu);
        return true;
    }
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// IDs not listed fall through, and true is returned for every item.
		switch (item.getItemId())
		{
			case R.id.menu_full_menu_item_info:
			{
				Intent info = new Intent(this, InfoActivity.class);
				startActivity(info);
				break;
			}
			
			case R.id.menu_full_menu_item_remove_add:
			{
				VersionTracker.getInstance(this).requestPurchase(getResources().getString(R.string.audio_version), this, false);
				break;
			}
			
			case R.id.menu_full_menu_item_flashcards:
			{
				Intent flashcards = new Intent(this, FlashcardsActivity.class);
				startActivity(flashcards);
				
				StatisticsCollector.flashcardsSelected(this);
				
				break;
			}
			
			case R.id.menu_full_menu_item_disclaimer:
			{
				Intent disclaimer = new Intent(this, DisclaimerActivity.class);
				startActivity(disclaimer);
				break;
			}
		}

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Removes the item from the menu built in onCreateOptionsMenu; removing an ID that is
		// already gone has no effect.
		if (VersionTracker.getInstance(this).isAudioAvailable())
		{
			// audio is already available, no need to show audio 'buy' menu item
			menu.removeItem(R.id.menu_full_menu_item_remove_add);
		}

		return true;
	}
	
	private final AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
		{
			// The item is stored before a dialog opens because the dialog handlers run later and
			// find it only through this field.
			lastLongClickedItem = adapter.getItem(position);
			
			if (lastLongClickedItem != null)
			{
				// The current bookmark state picks the dialog: bookmarked items get the remove
				// dialog and all others get the add dialog.
				if (lastLongClickedItem.isBookmarked())
				{
					removeFromBookmarksDialog.show();
				}
				else
				{
					addToBookmarksDialog.show();
				}
			}
			
			// A shown dialog consumes the long press, so the list delivers no normal click after it.
			return lastLongClickedItem != null;
		}
	};
}

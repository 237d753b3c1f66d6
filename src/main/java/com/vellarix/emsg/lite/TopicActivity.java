/*
 * Shows one topic's items as a list loaded from a database, lets long-pressed items be bookmarked
 * or unbookmarked through one of two prebuilt dialogs, and hands taps to the item itself. The
 * launching intent must carry a topic name and a nonzero topic file id; fetchData checks them
 * before init uses the file id to query DBTopicItemsProcessor and fill TopicItemsAdapter. When
 * BookmarksActivity returns, the items are reloaded so bookmark changes made there show up. On
 * Back the topic name is set as the result, and the shared NormalTopicItem player is stopped
 * whenever the screen pauses.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.model.DBTopicItemsProcessor;
import com.vellarix.emsg.lite.model.NormalTopicItem;
import com.vellarix.emsg.lite.model.TopicItem;
import com.vellarix.emsg.lite.tools.StatisticsCollector;
import com.vellarix.emsg.lite.view.TopicItemsAdapter;

import java.util.ArrayList;

public class TopicActivity extends ListActivity
{
    public static final String PARAM_TOPIC_NAME = "com.vellarix.emsg.lite.TopicActivity.PARAM_TOPIC_NAME";
    public static final String PARAM_TOPIC_FILE = "com.vellarix.emsg.lite.TopicActivity.PARAM_TOPIC_FILE";
    public static final String PARAM_AUDIO_AVAILABLE = "com.vellarix.emsg.lite.TopicActivity.PARAM_AUDIO_AVAILABLE";

    /**
     * Opened in init on a writable database and cleaned up in onDestroy; onActivityResult reuses
     * it to reload the items.
     */
    private DBTopicItemsProcessor   processor				    = null;
    private TopicItemsAdapter       adapter						= null;
    private AlertDialog				addToBookmarksDialog	    = null,
    								removeFromBookmarksDialog	= null;
	/**
	 * Set by the long-click listener just before a bookmark dialog is shown, so the dialogs' click
	 * handlers know which item to change.
	 */
	private TopicItem               lastLongClickedItem			= null;

    private String topicName;
    private int    topicFile = 0;
    private boolean isAudioAvailable;
	private AlertDialog alert;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        setContentView( R.layout.screen_topic );

        // When VersionTracker turns ads off, the view is set to GONE so it takes no layout space.
        AdView adView = (AdView)findViewById(R.id.adView);
        if( VersionTracker.getInstance( this ).showAds( ) )
        {
            VersionTracker.getInstance( this ).addAdView( adView );
            adView.loadAd( new AdRequest( ) );
        }
        else
        {
            adView.setVisibility( View.GONE );
        }

        // fetchData must run first: setTitle needs topicName and init needs topicFile, and
        // fetchData throws if either is missing.
        fetchData( );
		setTitle( topicName );
        init( topicFile );

        // Each dialog has a single entry, so which is always 0 and is ignored; the two dialogs
        // differ only in their entry text and the flag passed to setBookmarked.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.screen_topic_bookmarks_dialog_title );
        builder.setItems( new String[ ] { getString( R.string.screen_topic_bookmarks_dialog_add_title ) }, new DialogInterface.OnClickListener( )
        {
			public void onClick( final DialogInterface dialog, final int which )
			{
				lastLongClickedItem.setBookmarked( true );
			}
        });
        addToBookmarksDialog = builder.create( );

        builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.screen_topic_bookmarks_dialog_title );
        builder.setItems( new String[ ] { getString( R.string.screen_topic_bookmarks_dialog_remove_title ) }, new DialogInterface.OnClickListener( )
        {
			public void onClick( final DialogInterface dialog, final int which )
			{
				lastLongClickedItem.setBookmarked( false );
			}
        });
        removeFromBookmarksDialog = builder.create( );
	}

    private void fetchData( )
    {
        topicName = getIntent( ).getStringExtra( PARAM_TOPIC_NAME );
        topicFile = getIntent( ).getIntExtra( PARAM_TOPIC_FILE, 0 );
        // Audio counts as available when the extra is absent.
        isAudioAvailable = getIntent( ).getBooleanExtra( PARAM_AUDIO_AVAILABLE, true );

        // 0 is also the getIntExtra default, so this catches a missing file extra as well as an
        // explicit 0; either way the activity fails to start.
        if( topicName == null || topicFile == 0 )
        {
            throw new IllegalArgumentException( "Illegal arguments for TopicActivity" );
        }
    }

    private void init( final int topicFile )
    {
		getListView().setBackgroundColor(getResources().getColor(R.color.screen_topic_bg_color));
		getListView().setCacheColorHint(getResources().getColor(R.color.screen_topic_bg_color));
        getListView().setSelector( R.drawable.topics_list_selector );
		// Makes the volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		// The helper opens the database and the processor wraps it; getItems(topicFile) returns
		// this topic's items for the adapter.
		processor = new DBTopicItemsProcessor( this, ( new DBTopicItemsOpenHelper( this ) ).getWritableDatabase( ) );
		final ArrayList< TopicItem > items = processor.getItems( topicFile );
		getListView( ).setOnItemLongClickListener( longClickListener );
		adapter = new TopicItemsAdapter( items );
		getListView( ).setAdapter( adapter );
    }

    /**
     * Returns true only for items that can be bookmarked, after showing the remove dialog for
     * bookmarked items or the add dialog for the others; false leaves the long press unhandled.
     */
    private final AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener( )
    {
        public boolean onItemLongClick( final AdapterView< ? > parent, final View view, final int position, final long id )
        {
            final TopicItem item = adapter.getItem( position );
            lastLongClickedItem = item;
            boolean consumed = false;
            if( item.canBeBookmarked( ) )
            {
                if( item.isBookmarked( ) )
                {
                    removeFromBookmarksDialog.show( );
                }
                else
                {
                    addToBookmarksDialog.show( );
                }
                consumed = true;
            }
            return consumed;
        }
    };

    /*
    ---------- ACTIVITY RESULT
    */
    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        /* sync bookmark result with list */
		adapter.setItems( processor.getItems( topicFile ) );
    }

    /**
     * Reports the item content to StatisticsCollector only when the item has content, then lets
     * the item run its own click behaviour.
     */
    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
    	TopicItem ti = adapter.getItem(position);
    	String content = ti.getContent();
    	if(content != null) {
    		StatisticsCollector.PQSSelected(this, content);
    	}
    	ti.onClick();
    }

    @Override
    protected void onPause( )
    {
        super.onPause( );
        // currentPlayer is a static player shared by the items; stopping and releasing it on pause
        // keeps audio from playing after the screen leaves the foreground, and nulling it marks
        // that no player is active.
        if( NormalTopicItem.currentPlayer != null )
        {
        	NormalTopicItem.currentPlayer.stop( );
            NormalTopicItem.currentPlayer.release( );
            NormalTopicItem.currentPlayer = null;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        
		// The observer is registered again on every start.
		VersionTracker.getInstance(this).registerObserver();
        StatisticsCollector.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        StatisticsCollector.onStop(this);
    }

    @Override
	protected void onDestroy( )
	{
		// Cleanup runs before super.onDestroy, and the field is nulled afterwards, so nothing may
		// use the processor after this point.
		processor.cleanup( true );
		processor = null;
		super.onDestroy( );
	}

    /*
    ---------- MENU
    */
    @Override
    public boolean onCreateOptionsMenu( final Menu menu )
    {
        // When VersionTracker reports audio as available, the purchase and passcode entries are
        // taken out of the inflated menu.
        getMenuInflater( ).inflate( R.menu.big_menu, menu );
        if( VersionTracker.getInstance( this ).isAudioAvailable( ) )
		{
			menu.removeItem( R.id.menu_full_menu_item_remove_add );
            menu.removeItem(R.id.menu_full_menu_item_lilly_passcode);
		}
        return true;
    }

    @Override
    public boolean onMenuItemSelected( final int featureId, final MenuItem item )
    {
    	Intent intent;
        // Every id, unknown ones included, ends with true, so a selection always counts as
        // handled.
        switch( item.getItemId( ) )
        {
	        case R.id.menu_full_menu_item_remove_add:
	        	VersionTracker.getInstance( this ).requestPurchase( getResources( ).getString( R.string.audio_version ), this, false );
	        	break;
	        case R.id.menu_full_menu_item_disclaimer:
	        	startActivity( new Intent( this, DisclaimerActivity.class ) );
	        	break;
	        case R.id.menu_full_menu_item_info:
	        	startActivity( new Intent( this, InfoActivity.class ) );
	        	break;
	        case R.id.menu_full_menu_item_flashcards:
	        	intent = new Intent(this, FlashcardsActivity.class);
	        	startActivity(intent);
	        	StatisticsCollector.flashcardsSelected(this);
	        	break;
	        case R.id.menu_full_menu_item_bookmarks:
			// Started for a result so onActivityResult reloads the list when the user comes back,
			// picking up bookmark changes.
			startActivityForResult(new Intent(this, BookmarksActivity.class), 1);
			StatisticsCollector.bookmarksSelected(this);
	        	break;
            case R.id.menu_full_menu_item_lilly_passcode:
                intent = new Intent(this, LillyPasscodeActivity.class);
                // The current topic name is forwarded to the passcode screen.
                intent.putExtra( LillyPasscodeActivity.LAST_TOPIC_NAME_EXTRA_KEY, topicName );
                startActivity(intent);
                StatisticsCollector.gotoPasscodePage();
                break;
	        default:
	        	break;
        }
        return true;
    }

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Runs before each display of the menu, so the entries are removed again if the menu was
		// built before audio became available; removeItem does nothing for an id that is already
		// gone.
		if( VersionTracker.getInstance( this ).isAudioAvailable( ) )
		{
			menu.removeItem( R.id.menu_full_menu_item_remove_add );
            menu.removeItem( R.id.menu_full_menu_item_lilly_passcode );
		}

		return true;
	}

    /*
    ---------- KEY UP/DOWN
    */
    @Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
    	// On Back the topic name is set as the result before super handles the key, so the
    	// finishing activity returns it with RESULT_OK to the caller's onActivityResult.
    	if( KeyEvent.KEYCODE_BACK == keyCode )
    	{
    		Intent data = new Intent( );
    		data.putExtra( TopicActivity.PARAM_TOPIC_NAME, topicName );
    		setResult( Activity.RESULT_OK, data );
    	}
        return super.onKeyDown( keyCode, event );
	}
}

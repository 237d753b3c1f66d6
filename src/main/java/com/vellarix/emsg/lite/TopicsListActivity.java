/*
 * Shows the topic list from TopicsAdapter, opening BookmarksActivity for the first row and
 * TopicActivity for the others with each topic's name, XML list resource and audio flag. The topic
 * name TopicActivity returns is kept as lastTopic, carried through saved instance state, and
 * handed to the passcode screen from the menu. alertFeatureNotAvailable is a static dialog
 * offering purchase and passcode unlock paths, and it is shown on its own once on first run unless
 * VersionTracker reports the full version. The adapter sits in a static field so getTopics can
 * expose the titles without an instance.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.tools.StatisticsCollector;

import java.util.ArrayList;

public class TopicsListActivity extends ListActivity
{
    /**
     * Preference key marking that the first-run notice has been shown.
     */
    public static final String APP_OWNER_NOTIFIED = "Application_Owner_Notified__bbMedicalGuide";

    private String lastTopic;
    private int lastScreenOrientation;

	/**
	 * Static so getTopics can reach it; each onCreate replaces it with a new adapter.
	 */
	private static TopicsAdapter adapter;

    private static final String LAST_TOPIC_NAME_BUNDLE_KEY = "com.vellarix.emsg.lite.TopicsListActivity.LAST_TOPIC_NAME_BUNDLE_KEY";
    private static final String LAST_SCREEN_ORIENTATION_BUNDLE_KEY = "com.vellarix.emsg.lite.TopicsListActivity.LAST_SCREEN_ORIENTATION_BUNDLE_KEY";

    private static final int TOPIC_REQUEST_CODE = 0;

	/**
	 * Indexed by list row position. Entry 0 is 0 and stands for the Bookmarks row the adapter puts
	 * first, and position n maps to R.xml.list_n, so row 3 opens R.xml.list_3. The adapter must
	 * not have more rows than this array has entries.
	 */
	public static final int[] LISTS = new int[] { 0,
												R.xml.list_1,
												R.xml.list_2,
												R.xml.list_3,
												R.xml.list_4,
												R.xml.list_5,
												R.xml.list_6,
												R.xml.list_7,
												R.xml.list_8,
												R.xml.list_9,
												R.xml.list_10,
												R.xml.list_11,
												R.xml.list_12,
												R.xml.list_13,
												R.xml.list_14,
												R.xml.list_15,
												R.xml.list_16,
												R.xml.list_17,
												R.xml.list_18,
												R.xml.list_19,
												R.xml.list_20,
												R.xml.list_21 };

	/**
	 * mContext must be an Activity, since every button casts it; with isToFinishActivity set,
	 * every button also finishes that activity.
	 */
	public static void alertFeatureNotAvailable( final Context mContext, final boolean isToFinishActivity, final Context mParentContext  )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
		builder.setTitle( R.string.screen_topic_audio_alert_title );
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate(	R.layout.feature_not_available_layout, null );
		layout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
		// Back cannot dismiss the dialog; the key listener consumes only the first press of the
		// search key and leaves all other keys to default handling.
		builder.setView( layout ).setCancelable( false ).setOnKeyListener( new DialogInterface.OnKeyListener( )
		{
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				return ( keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount( ) == 0 );
			}
		} );
		final AlertDialog alert = builder.create( );

		View bAudioUnlock = layout.findViewById( R.id.alert_dlg_audio_unlock_button );
		bAudioUnlock.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// Closes the dialog, finishes the activity if asked, then requests the audio
				// version purchase.
				alert.cancel( );

				if( isToFinishActivity )
				{
					( (Activity)mContext ).finish( );
				}
				VersionTracker.getInstance( (Activity)mContext ).requestPurchase( mContext.getResources( ).getString( R.string.audio_version ), (Activity)mContext, false );
			}
		} );

		View bFullUnlock = layout.findViewById( R.id.alert_dlg_full_unlock_button );
		bFullUnlock.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				alert.cancel( );

				// This purchase is requested through mContext's parent activity rather than
				// mContext itself, and finishing happens only after the request.
				Activity contextParent = ( (Activity)mContext ).getParent( );
				VersionTracker.getInstance( contextParent ).requestPurchase( mContext.getResources( ).getString( R.string.full_version ), contextParent, false );

				if( isToFinishActivity )
				{
					( (Activity)mContext ).finish( );
				}
			}
		} );

		View bLillyUnlock = layout.findViewById( R.id.alert_dlg_lilly_unlock_button );
		bLillyUnlock.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				alert.cancel( );

				// The passcode screen opens, and the activity finishes if asked, only when the
				// approval request returns true; otherwise the dialog just closes.
				if( VersionTracker.getInstance( (Activity)mContext ).requestLillyApproval( (Activity)mContext, false ) )
				{
                    if( isToFinishActivity )
                    {
                        ( (Activity)mContext ).finish( );
                    }
					Intent intent = new Intent( mContext, LillyPasscodeActivity.class );
					mContext.startActivity( intent );
				}
			}
		} );

		View bThink = layout.findViewById( R.id.alert_dlg_think_button );
		bThink.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// Closes the dialog without any purchase request.
				alert.cancel( );

				if( isToFinishActivity )
				{
					( (Activity)mContext ).finish( );
				}
			}
		} );

		alert.show( );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setTitle( R.string.screen_topics_title );

		setContentView( R.layout.screen_topics_list );
		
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

		// Normal mode, so row 0 is Bookmarks, which the LISTS mapping relies on.
		adapter = new TopicsAdapter( this );
		getListView( ).setAdapter( adapter );
		getListView( ).setDrawSelectorOnTop( true );
		getListView( ).setSelector( R.drawable.topics_list_selector );

		// If first time running, show the feature not available message
		SharedPreferences prefs = getPreferences( Context.MODE_PRIVATE );
		// The flag is committed before the dialog shows, so the notice appears at most once even
		// if the user leaves without choosing; for the full version the flag is never set.
		if( !prefs.getBoolean( APP_OWNER_NOTIFIED, false ) && !VersionTracker.getInstance( this ).isFullVersion( ) )
		{
			SharedPreferences.Editor edit = prefs.edit( );
			edit.putBoolean( APP_OWNER_NOTIFIED, true );
			edit.commit( );

			alertFeatureNotAvailable( this, false, this );
		}
	}

	/**
	 * List item click callback
	 */
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		// Row 0 opens bookmarks without a result; other rows start TopicActivity for a result so
		// onActivityResult can record the last topic.
		if( LISTS[position] == 0 )
		{
			Intent intent = new Intent( this, BookmarksActivity.class );
			startActivity( intent );
			StatisticsCollector.bookmarksSelected( this );
		}
		else
		{
			String topicName = adapter.getTopic( position ).text;

			Intent intent = new Intent( this, TopicActivity.class );
			intent.putExtra( TopicActivity.PARAM_TOPIC_NAME, topicName );
			intent.putExtra( TopicActivity.PARAM_TOPIC_FILE, LISTS[position] );
			intent.putExtra( TopicActivity.PARAM_AUDIO_AVAILABLE, adapter.getTopic( position ).isAudioAvailable );

			startActivityForResult( intent, TOPIC_REQUEST_CODE );
			StatisticsCollector.topicSelected( this, topicName );
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater( ).inflate( R.menu.big_menu, menu );

		// When audio is available, the purchase and passcode entries are hidden, as in
		// TopicActivity.
		if( VersionTracker.getInstance( this ).isAudioAvailable( ) )
		{
			menu.removeItem( R.id.menu_full_menu_item_remove_add );
            menu.removeItem(R.id.menu_full_menu_item_lilly_passcode);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Repeated before each display of the menu; removeItem ignores ids that are already
		// removed.
		if( VersionTracker.getInstance( this ).isAudioAvailable( ) )
		{
			menu.removeItem( R.id.menu_full_menu_item_remove_add );
            menu.removeItem( R.id.menu_full_menu_item_lilly_passcode );
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
	{
        Intent intent;
		switch( item.getItemId( ) )
		{
			case R.id.menu_full_menu_item_remove_add:
				final String skuForBuy = getString( R.string.audio_version );
				VersionTracker.getInstance( this ).requestPurchase( skuForBuy, this, false );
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
				// Unlike TopicActivity, this screen starts bookmarks without asking for a result.
				startActivity(new Intent(this, BookmarksActivity.class));
				StatisticsCollector.bookmarksSelected(this);
				break;
            case R.id.menu_full_menu_item_lilly_passcode:
                intent = new Intent(this, LillyPasscodeActivity.class);
                // lastTopic is null until a topic screen has returned RESULT_OK or a state restore
                // has set it.
                intent.putExtra( LillyPasscodeActivity.LAST_TOPIC_NAME_EXTRA_KEY, lastTopic );
                startActivity(intent);
                StatisticsCollector.gotoPasscodePage();
                break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Returns the titles of the adapter built by the latest onCreate, without Bookmarks.
	 */
	public static ArrayList<String> getTopics( )
	{
		return adapter.getItems( );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Only RESULT_OK for the topic request is used; TopicActivity sets it on Back along with
		// its topic name, and the current orientation is recorded for onRestoreInstanceState.
		if( RESULT_OK == resultCode )
		{
			switch( requestCode )
			{
				case TOPIC_REQUEST_CODE:
					lastTopic = data.getStringExtra( TopicActivity.PARAM_TOPIC_NAME );
					lastScreenOrientation = getResources( ).getConfiguration( ).orientation;
					break;
				default:
					break;
			}
		}
	}

    @Override
    protected void onStart()
    {
        super.onStart();

        StatisticsCollector.onStart(this);
        VersionTracker.getInstance( this ).registerObserver();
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
		super.onDestroy( );
		// Destroys the VersionTracker instance after this screen's own teardown.
		VersionTracker.getInstance( this ).destroy( );
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );

		// Both values are saved so onRestoreInstanceState can compare orientations.
		outState.putString( LAST_TOPIC_NAME_BUNDLE_KEY, lastTopic );
		outState.putInt( LAST_SCREEN_ORIENTATION_BUNDLE_KEY, lastScreenOrientation );
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState( Bundle state )
	{
		super.onRestoreInstanceState( state );

		// The saved orientation defaults to undefined. lastTopic is read from the bundle only when
		// the current orientation differs from the saved one, for example saved in portrait and
		// restored in landscape; otherwise lastTopic keeps its current value.
		lastScreenOrientation = state.getInt( LAST_SCREEN_ORIENTATION_BUNDLE_KEY, Configuration.ORIENTATION_UNDEFINED );
		if( getResources( ).getConfiguration( ).orientation != lastScreenOrientation )
		{
			lastTopic = state.getString( LAST_TOPIC_NAME_BUNDLE_KEY );
		}
	}
}

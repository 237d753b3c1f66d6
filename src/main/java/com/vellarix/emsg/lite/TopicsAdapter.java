/*
 * Builds topic rows from the R.xml.topics resource in one of two modes. In normal mode a Bookmarks
 * row with its own color comes first and each row is a colored TextView. In select mode there is
 * no Bookmarks row, and each row is an inflated caption with a checkbox whose state is read from
 * and written back to the hosting FlashcardsActivity. The constructor fills items and colors in
 * document order, so in normal mode Bookmarks takes index 0 of both and row n uses the nth entry
 * of each.
 */
package com.vellarix.emsg.lite;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Adapter responsible for displaying the topics list
 */
public class TopicsAdapter extends BaseAdapter
{
	/**
	 * Only the parsed topic titles, without Bookmarks; this is what getItems returns.
	 */
	private ArrayList<String> titles;
	private ArrayList<Topic> items;
	/**
	 * Background colors by row position, read only in normal mode.
	 */
	private ArrayList<Integer> colors;
	private Context context;
	private boolean selectMode;

	public TopicsAdapter( Context c )
	{
		this( c, false );
	}

	public TopicsAdapter( Context c, boolean selectMode )
	{
		context = c;
		this.selectMode = selectMode;
		items = new ArrayList<Topic>( );
		titles = new ArrayList<String>( );
		colors = new ArrayList<Integer>( );

	    if( !selectMode )
		{
			items.add( new Topic( "Bookmarks", true ) );
			// Given with full alpha, like the FF prefix added to parsed colors.
			colors.add( 0xFF33CC66 );
		}

	    XmlResourceParser parser = null;
	    try
	    {
		    parser = context.getResources( ).getXml( R.xml.topics );
		    int eventType, num = 0;
		    do
		    {
				eventType = parser.next( );
				// For each key element the parser advances once to the key's text; for title or
				// color it then advances three more events and reads the text found there as the
				// value.
				if( XmlPullParser.START_TAG == eventType && parser.getName( ).equals( "key" ) )
				{
					String keyValue;
					parser.next( );
					keyValue = parser.getText( );
					if( keyValue != null )
					{
						if( keyValue.equals( "title" ) )
						{
							String value;
							parser.next( );
							parser.next( );
							parser.next( );
							value = parser.getText( );
							// Only the first three titles are flagged with audio: num 0, 1 and 2
							// give true, and 3 onward give false.
							items.add( new Topic( value, num++ < 3 ) );
							titles.add( value );
						}
						else if( keyValue.equals( "color" ) )
						{
							parser.next( );
							parser.next( );
							parser.next( );
							// The text gets an FF alpha prefix, so text 33CC66 becomes 0xFF33CC66;
							// it parses as a long, and the int cast keeps the same bits as a
							// negative int.
							long color = Long.parseLong( "FF" + parser.getText( ), 16 );
							colors.add( (int)color );
						}
					}
				}
			} while( XmlPullParser.END_DOCUMENT != eventType );
	    }
	    catch( Exception e )
		{
	    	// Any failure ends parsing, and rows parsed so far stay in the lists.
	    	Log.e( "TopicItemsLoader", "Exception while parsing topic list", e );
	    }
	    finally
	    {
	    	// Closes the parser whether or not parsing finished.
	    	if( parser != null )
	    	{
	    		parser.close( );
	    	}
	    }
	}

	public ArrayList<String> getItems( )
    {
        return titles;
    }

	public Topic getTopic( int position )
	{
		return items.get( position );
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount( )
	{
		return items.size( );
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem( int position )
	{
		return items.get( position );
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId( int position )
	{
		// The position doubles as the row id.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v;
	    if( !selectMode )
		{
			TextView tv;
			// A recycled view is reused only if it is a TextView; a new TextView gets its size,
			// color and padding once, while text and background are set on every call.
			if( convertView == null || !( convertView instanceof TextView ) )
			{
				tv = new TextView( context );
			    tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, context.getResources( ).getDimension( R.dimen.screen_topics_text_size ) );
			    tv.setTextColor( context.getResources( ).getColor( R.color.screen_topics_text_color ) );
			    tv.setPadding( 10, 5, 10, 5 );
			}
			else
			    tv = (TextView)convertView;
		    tv.setText( items.get( position ).text );
			tv.setBackgroundColor( colors.get( position ) );
			v = tv;
		}
	    else
	    {
	    	// Only a freshly inflated row is bound. The checkbox tag holds the title so the
	    	// listener can report which topic changed, and the context must be a
	    	// FlashcardsActivity or the casts fail.
	    	if( convertView == null || !( convertView instanceof TextView ) )
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				v = inflater.inflate( R.layout.list_item, null );
		    	TextView listItemText =(TextView) v.findViewById(R.id.txtCaption);
		    	String title = items.get( position ).text;
		    	listItemText.setText(title);
				listItemText.setTextColor( Color.BLACK );
		    	CheckBox chkItem = (CheckBox) v.findViewById(R.id.chkItem);
		    	chkItem.setTag( title );
		    	chkItem.setChecked( ( (FlashcardsActivity)context ).getChecked( title ) );
				chkItem.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener( )
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						( (FlashcardsActivity)context ).setChecked((String)buttonView.getTag(), isChecked);
					}
				} );
			}
			else
				v = convertView;
	    }
		
		return v;
	}

	/**
	 * One topic of the topic list.
	 */
	class Topic
	{
		public String text;
		/**
		 * Set from parse order by the constructor; the Bookmarks row is created with true.
		 */
		public boolean isAudioAvailable;

		public Topic( String text, boolean isAudioAvailable )
		{
			this.text = text;
			this.isAudioAvailable = isAudioAvailable;
		}
	}
}

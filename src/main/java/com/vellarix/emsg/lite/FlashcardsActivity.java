/*
 * Runs a flashcard drill over phrases from chosen topics. setChecked and getChecked keep
 * selectedTopics, and the spinner shows one label with the selected count; touching the spinner
 * brings back the topic list and hides the card panel. Done hides the list and showFirstPhrase
 * loads the normal items of each selected topic into phrases. Back, next, flip and play then work
 * on phrases at currentItem and the flipped flag, and only while phrasePanel is visible.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.model.DBTopicItemsOpenHelper;
import com.vellarix.emsg.lite.model.DBTopicItemsProcessor;
import com.vellarix.emsg.lite.model.NormalTopicItem;
import com.vellarix.emsg.lite.model.TopicItem;

import java.util.ArrayList;
import java.util.List;

public class FlashcardsActivity extends Activity
{
  private Spinner combo;
  private LinearLayout phrasePanel;
  private LinearLayout topicsPanel;
  private TextView txtPhrase;
  /**
   * False shows the English text in black and true the Spanish text in red; next, back and each
   * reload reset it to false.
   */
  private boolean flipped;
  /**
   * Index into phrases; back and next wrap it around both ends.
   */
  private int currentItem;
  private final ArrayList<TopicItem> phrases = new ArrayList<TopicItem>();
  /**
   * Topic names whose positions, shifted by one, index TopicsListActivity.LISTS in
   * showFirstPhrase.
   */
  private ArrayList<String> topics;
  private ArrayList<String> selectedTopics;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.screen_flashcards);

    setupButtons();

    selectedTopics = new ArrayList<String>();

    topics = TopicsListActivity.getTopics();
    loadTopics(topics);

    if (!VersionTracker.getInstance(this).isFullVersion())
    {
      TopicsListActivity.alertFeatureNotAvailable(this, true, this);
    }
  }

  private void setupButtons()
  {
    Button btnBack = (Button) findViewById(R.id.btnBack);
    btnBack.setText(" << ");
    Button btnNext = (Button) findViewById(R.id.btnNext);
    btnNext.setText(" >> ");

    // make these same size
    Button btnFlip = (Button) findViewById(R.id.btnFlip);
    // Both buttons get twice the wider label's measured text width; for example, label widths of
    // 40 and 55 give 110 for each.
    int width = Utils.getTextWidth((String) btnFlip.getText(), btnFlip.getTextSize(), btnFlip.getTypeface());
    Button btnPlay = (Button) findViewById(R.id.btnPlay);
    int play = Utils.getTextWidth((String) btnPlay.getText(), btnPlay.getTextSize(), btnPlay.getTypeface());
    if (width < play)
      width = play;
    width *= 2;
    btnFlip.setWidth(width);
    btnPlay.setWidth(width);

    Button btnDone = (Button) findViewById(R.id.btnDone);
    btnDone.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        topicsPanel.setVisibility(View.INVISIBLE);
        showFirstPhrase();
      }
    });

    btnFlip.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Checking phrasePanel keeps these buttons from indexing phrases while no cards are loaded
        // or the topic list is open.
        if (phrasePanel.getVisibility() != View.INVISIBLE)
        {
          // show other phrase
          flipped = !flipped;
          showEnglishPhrase();
        }
      }
    });

    btnBack.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (phrasePanel.getVisibility() != View.INVISIBLE)
        {
          // Wraps to the last card: with five cards, index 0 becomes 5 and then 4.
          if (currentItem == 0)
            currentItem = phrases.size();
          currentItem--;
          flipped = false;
          showEnglishPhrase();
        }
      }
    });

    btnNext.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (phrasePanel.getVisibility() != View.INVISIBLE)
        {
          // Wraps to the first card: with five cards, index 4 becomes -1 and then 0; with one card
          // the index stays 0.
          if (currentItem >= phrases.size() - 1)
            currentItem = -1;
          currentItem++;
          flipped = false;
          showEnglishPhrase();
        }
      }
    });

    btnPlay.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (phrasePanel.getVisibility() != View.INVISIBLE)
        {
          phrases.get(currentItem).onClick();
        }
      }
    });
  }

  private void loadTopics(ArrayList<String> topics)
  {
    combo = (Spinner) findViewById(R.id.spinner);
    ListView lstTopics = (ListView) findViewById(R.id.topics);
    topicsPanel = (LinearLayout) findViewById(R.id.listPanel);
    phrasePanel = (LinearLayout) findViewById(R.id.phrasePanel);
    txtPhrase = (TextView) findViewById(R.id.txtPhrase);

    TopicsAdapter lstAdapter = new TopicsAdapter(this, true);
    lstTopics.setAdapter(lstAdapter);

    List<String> spinnerArray = new ArrayList<String>();
    spinnerArray.add(getResources().getString(R.string.no_topics_selected));

    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item, spinnerArray);
    combo.setAdapter(spinnerAdapter);
    // The listener returns true for every touch, so the spinner consumes each one and its dropdown
    // does not open; a press only switches back to the topic list.
    combo.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          if (topicsPanel.getVisibility() == View.INVISIBLE)
            topicsPanel.setVisibility(View.VISIBLE);
          // Hiding the cards disables flip, back, next and play until Done is pressed again.
          phrasePanel.setVisibility(View.INVISIBLE);
        }
        return true;
      }
    });
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    VersionTracker.getInstance(this).registerObserver();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.screen_info_menu, menu);
    return true;
  }

  public void setChecked(String topic, boolean checked)
  {
    // ArrayList keeps duplicates, and remove drops only the first equal entry.
    if (checked)
      selectedTopics.add(topic);
    else
      selectedTopics.remove(topic);

    // The spinner's adapter is the ArrayAdapter made in loadTopics; it is cleared and given
    // exactly one label. For example, three selected topics show 3 followed by the topics_selected
    // string.
    ArrayAdapter<String> adapter = (ArrayAdapter<String>) combo.getAdapter();
    adapter.clear();

    int sz = selectedTopics.size();
    if (sz == 0)
      adapter.add(getResources().getString(R.string.no_topics_selected));
    else if (sz == 1)
      adapter.add(getResources().getString(R.string.one_topic_selected));
    else
      adapter.add(String.format("%d %s", sz, getResources().getString(R.string.topics_selected)));
  }

  public boolean getChecked(String topic)
  {
    return selectedTopics.contains(topic);
  }

  private void showFirstPhrase()
  {
    // With nothing selected the panel is hidden and the old phrases stay in the list unused.
    if (selectedTopics.size() == 0)
      phrasePanel.setVisibility(View.INVISIBLE);
    else
    {
      flipped = false;
      phrases.clear();
      phrasePanel.setVisibility(View.VISIBLE);

      DBTopicItemsProcessor processor = new DBTopicItemsProcessor(this,
          new DBTopicItemsOpenHelper(this).getWritableDatabase());
      for (int i = 0; i < selectedTopics.size(); i++)
      {
        // Topic position plus one picks the LISTS entry: the topic at position 2 uses LISTS[3],
        // and a name missing from topics gives indexOf -1 and so LISTS[0].
        int listIndex = topics.indexOf(selectedTopics.get(i)) + 1;
        int topicId = TopicsListActivity.LISTS[listIndex];
        // Cards are appended topic by topic in the order the topics were checked.
        phrases.addAll(processor.getNormalItems(topicId));
      }

      // Every reload starts at the first card, showing the English side. Topics without normal
      // items give no cards, so the panel is hidden again.
      currentItem = 0;
      if (phrases.isEmpty())
        phrasePanel.setVisibility(View.INVISIBLE);
      else
        showEnglishPhrase();
    }
  }

  /**
   * Requires currentItem to index phrases, which holds at least one card while phrasePanel is
   * visible.
   */
  private void showEnglishPhrase()
  {
    // phrases is filled from getNormalItems, which this cast relies on; despite the method name,
    // flipped switches the card to its Spanish text.
    NormalTopicItem item = (NormalTopicItem) phrases.get(currentItem);
    if (flipped)
    {
      txtPhrase.setTextColor(Color.RED);
      txtPhrase.setText(item.getSpanishText());
    }
    else
    {
      txtPhrase.setTextColor(Color.BLACK);
      txtPhrase.setText(item.getEnglishText());
    }
  }
}

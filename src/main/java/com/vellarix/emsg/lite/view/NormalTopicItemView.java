/*
 * Builds, in code, a list row that shows an item's English and Spanish text stacked on the left
 * and a bookmark check box on the right. The constructor creates the child views and attaches the
 * check box listener, then init lays them out. setData binds a NormalTopicItem, and later check
 * box taps write the bookmark flag back to the item bound most recently.
 */
package com.vellarix.emsg.lite.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarix.emsg.lite.R;
import com.vellarix.emsg.lite.model.NormalTopicItem;

public class NormalTopicItemView extends LinearLayout {

    private final TextView englishText;
    private final TextView spanishText;
    private final CheckBox checkBox;

    /**
     * Null until setData runs; the listener ignores check changes while it is null.
     */
    private NormalTopicItem item = null;

    public NormalTopicItemView(Context context) {
        super(context);
        this.englishText = new TextView(context);
        this.spanishText = new TextView(context);

        this.checkBox = new CheckBox(context);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item != null) {
                    item.setBookmarked(isChecked);
                }
            }
        });

        init();
    }

    private void init() {
        final Resources resources = getContext().getResources();
        setOrientation(HORIZONTAL);

        final LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(VERTICAL);

        englishText.setTextColor(resources.getColor(R.color.screen_topic_item_english_text_color));
        englishText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.screen_topic_item_text_size));
        final LayoutParams englishTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(englishText, englishTextParams);

        spanishText.setTextColor(resources.getColor(R.color.screen_topic_item_spanish_text_color));
        spanishText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.screen_topic_item_text_size));
        final LayoutParams spanishTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(spanishText, spanishTextParams);

        final LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text column all width left over after the check box, which keeps the
        // box against the right edge.
        textLayoutParams.weight = 1f;
        addView(textLayout, textLayoutParams);

        // Kept non-focusable so the check box does not take focus from the row itself.
        checkBox.setFocusable(false);
        final LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBoxParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // These margins are raw pixels and are not scaled for screen density.
        checkBoxParams.topMargin = 4;
        checkBoxParams.bottomMargin = 4;
        addView(checkBox, checkBoxParams);
    }

    public void setData(NormalTopicItem normalTopicItem) {
        // Assigned before setChecked below, because setChecked fires the listener; with the new
        // item in place it only writes back that item's own value instead of overwriting the
        // previously bound item.
        this.item = normalTopicItem;
        this.englishText.setText(normalTopicItem.getEnglishText());
        this.spanishText.setText(normalTopicItem.getSpanishText());
        this.checkBox.setChecked(normalTopicItem.isBookmarked());
        if(normalTopicItem.isShowBookmarkedState()){
            this.checkBox.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the text column grows into the freed space.
            this.checkBox.setVisibility(View.GONE);
        }
    }

}

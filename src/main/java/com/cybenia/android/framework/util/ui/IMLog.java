package com.cybenia.android.framework.util.ui;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybenia.android.framework.lresloader.IdResource;
import com.cybenia.android.framework.lresloader.LocalResourcesLoader;

import java.util.Arrays;

/**
 * Helper class for GUI data logging. GUI view must have two UI elements:
 * <ul>
 * <li>{@link ScrollView}
 * <li>{@link TextView}
 * </ul>
 * Id resource for the upper must be <code>imlog_scroll_display_holder</code>.<br>
 * Id resource for the later must be <code>imlog_txt_display</code>.<br>
 * For more flexibility is NOT necessary to instantiate it via {@link #IMLog(View)} method. Parent view may also contain optional
 * <code>imlog_btn_clear</code> {@link View} for clearing the log data. <br />
 * For example:
 * 
 * <pre>
 * &lt;Button android:id=&quot;@+id/imlog_btn_clear&quot; android:layout_width=&quot;fill_parent&quot; android:layout_height=&quot;wrap_content&quot; android:text=&quot;Clear log&quot; /&gt;
 * &lt;ScrollView android:id=&quot;@+id/imlog_scroll_display_holder&quot; android:layout_width=&quot;fill_parent&quot; android:layout_height=&quot;wrap_content&quot;&gt;
 * 	&lt;LinearLayout android:layout_width=&quot;fill_parent&quot; android:layout_height=&quot;wrap_content&quot; android:orientation=&quot;vertical&quot;&gt;
 * 		&lt;TextView android:id=&quot;@+id/imlog_txt_display&quot; android:textAppearance=&quot;?android:attr/textAppearanceMedium&quot; android:layout_width=&quot;fill_parent&quot; android:layout_height=&quot;wrap_content&quot; android:layout_gravity=&quot;bottom&quot; /&gt;
 * 	&lt;/LinearLayout&gt;
 * &lt;/ScrollView&gt;
 * </pre>
 */
public class IMLog {

    /**
     * The name of resource for scrollable logging area.
     */
    public static final String DEFAULT_SCROLL_AREA_ID = "imlog_scroll_display_holder";

    /**
     * The name of resource for text area, used to show logged data.
     */
    public static final String DEFAULT_TEXT_AREA_ID = "imlog_txt_display";

    /**
     * The name of resource used for logging data clearing event.
     */
    public static final String DEFAULT_CLEAR_BTN_ID = "imlog_btn_clear";

    private final StringBuilder data = new StringBuilder();

    private final TextView display;
    private final ScrollView displayHolder;

    /**
     * Create {@link IMLog} via {@link ScrollView} and embedded {@link TextView} UI elements. Id resource for the former must be
     * <code>imlog_scroll_display_holder</code>. Id resource for the later must be <code>imlog_txt_display</code>. For more
     * flexibility is NOT necessary to instantiate it via this constructor. Parent view may also contain optional
     * <code>imlog_btn_clear</code> {@link View} for clearing the log data. <br />
     * For example:
     * 
     * <pre>
     * &lt;Button android:id="&#064;id/imlog_btn_clear" android:layout_width="fill_parent" android:layout_height="wrap_content" android:text="Clear log" /&gt;
     * &lt;ScrollView android:id="&#064;id/imlog_scroll_display_holder" android:layout_width="fill_parent" android:layout_height="wrap_content"&gt;
     * 	&lt;LinearLayout android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="vertical"&gt;
     * 		&lt;TextView android:id="&#064;id/imlog_txt_display" android:textAppearance="?android:attr/textAppearanceMedium" android:layout_width="fill_parent" android:layout_height="wrap_content" android:layout_gravity="bottom" /&gt;
     * 	&lt;/LinearLayout&gt;
     * &lt;/ScrollView&gt;
     * </pre>
     * 
     * @param base
     *            {@link View} with log structure.
     */
    public IMLog(final View base) {
        IdResource scrollId = new IdResource(DEFAULT_SCROLL_AREA_ID);
        IdResource txtId = new IdResource(DEFAULT_TEXT_AREA_ID);
        IdResource clearBtnId = new IdResource(DEFAULT_CLEAR_BTN_ID);
        LocalResourcesLoader.initializeResources(base.getContext(), false, scrollId, txtId, clearBtnId);
        displayHolder = (ScrollView) base.findViewById(scrollId.getResourceIdentifier());
        if (displayHolder == null) {
            throw new IllegalArgumentException("Unable to find scroll area.");
        }
        display = (TextView) base.findViewById(txtId.getResourceIdentifier());
        if (display == null) {
            throw new IllegalArgumentException("Unable to find display area.");
        }
        View clearBtn = base.findViewById(clearBtnId.getResourceIdentifier());
        if (clearBtn != null) {
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    clear();
                }
            });
        }
    }

    /**
     * Create {@link IMLog} and specify text area where logging data will be injected in.
     * 
     * @param displayHolder
     *            {@link ScrollView} container for <tt>display</tt>.
     * @param display
     *            IN. {@link TextView} instance for data injection.
     */
    public IMLog(final ScrollView displayHolder, final TextView display) {
        if (displayHolder == null) {
            throw new NullPointerException("Parameter displayHolder must be specified.");
        }
        if (display == null) {
            throw new NullPointerException("Parameter display must be specified.");
        }
        this.display = display;
        this.displayHolder = displayHolder;
    }

    /**
     * Log message.
     * 
     * @param message
     *            Message for logging data.
     */
    public void log(final String message) {
        data.append(message).append("\n");
        refresh(true);
    }

    /**
     * Log data for specified <code>bytes</code>. There are three possibilities of what data will be presented:
     * <ul>
     * <li><code>[null]</code> if specified <code>bytes</code> is <code>null</code>;
     * <li>if <code>asUTF8String==true</code> then is used default UTF-8 encoding ( <tt>new String(bytes,"UTF-8")</tt>) to represent
     * byte array in string format;
     * <li>array presented as decimal
     * </ul>
     * 
     * @param message
     *            Comment for logged data.
     * @param bytes
     *            IN. Data for logging.
     * @param asUTF8String
     *            IN. Determines way of showing data.
     */
    public void log(final String message, final byte[] bytes, final boolean asUTF8String) {
        String data = null;
        if (bytes == null) {
            data = "[null]";
        }
        if (asUTF8String && data == null) {
            try {
                data = new String(bytes, "UTF-8");
            } catch (Exception e) {
            }
        }
        if (data == null) {
            data = Arrays.toString(bytes);
        }
        log(message + ": " + data);
    }

    /**
     * Log separator.
     */
    public void logSeparator() {
        log("-----------------------");
    }

    /**
     * Scroll so as the text Area to scroll to the bottom.
     */
    public void scrollToBottom() {
        displayHolder.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Clear logged messages.
     */
    public void clear() {
        data.setLength(0);
        refresh(true);
    }

    private void refresh(final boolean scroll) {
        display.setText(data);
        if (scroll) {
            scrollToBottom();
        }
    }
}

/*
 * Activates the full version by checking an eight-character letters-and-digits passcode against a
 * remote server. Typing is filtered and length-limited in the field; the Activate button sends the
 * code as GET parameters through a TaskProxy, which reports back to approvalResponseListener.
 * handleApprovalResponse reads the JSON reply, and on success records the full version and closes
 * the screen. A static counter makes repeated failures show a different message. The TaskProxy is
 * built in onCreate and must exist before the lifecycle callbacks that forward to it run.
 */
package com.vellarix.emsg.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.android.framework.async.TaskListener;
import com.cybenia.android.framework.async.TaskProxy;
import com.cybenia.android.framework.network.http.RequestTask;
import com.cybenia.android.framework.network.http.Response;
import com.cybenia.android.framework.network.http.plain.PlainGetRequest;
import com.cybenia.android.framework.network.http.plain.PlainResponseParser;
import com.vellarix.billing.VersionTracker;
import com.vellarix.emsg.lite.tools.StatisticsCollector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents passcode check activation screen.
 *
 */
public class LillyPasscodeActivity extends Activity {

    /**
     * Assigned the newest activity object in onCreate and never cleared in this class.
     */
    public static LillyPasscodeActivity instance = null;
    /**
     * Static, so failed attempts add up across instances of this screen for as long as the process
     * lives; only riseAlert increments it and nothing here resets it.
     */
    public static int activationAttemptsNumber = 0;

    /* Static fields. */

    /**
     * Server url.
     */
    private static final String SERVER_URL = System.getProperty("emsg.activation.server", "https://activation-server.example/");

    /**
     * Last topic name extra key to pass through intent.
     */
    public static final String LAST_TOPIC_NAME_EXTRA_KEY =
            "com.vellarix.emsg.lite.LillyPasscodeActivity.LAST_TOPIC_NAME_EXTRA_KEY";

    /**
     * "Undefined" last topic name for the case when last topic name is not specified.
     */
    private static final String UNDEFINED_TOPIC_NAME = "UNDEFINED_TOPIC_NAME";

    /* Dynamic fields. */

    /**
     * Request task proxy, get activation code result.
     */
    private TaskProxy<LillyApprovalRequest, Void, Response<String>> approvalRequestTaskProxy = null;

    /**
     * Response listener, get activation code response.
     */
    private TaskListener<Response<String>> approvalResponseListener = new TaskListener<Response<String>>() {

        @Override
        public void taskCompleted(String taskId, Response<String> response) {
            // Every completed task lands here, including server or network errors, which
            // handleApprovalResponse sorts out.
            handleApprovalResponse(response);
        }

        @Override
        public void taskExecutionFailed(String taskId) {
            riseMessage("Passcode Approval Request failed.");
        }
    };

    /**
     * Last Topic type name.
     */
    private String lastTopicName;

    /* Override default activity method. */

    /*
        (non-Javadoc)
        @see android.app.Activity#onResume()
    */

    @Override
     protected void onResume() {
         super.onResume();

         // Safe to call because onCreate, which always runs before onResume, builds the proxy.
         this.approvalRequestTaskProxy.onResume();

		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 EditText password = (EditText)findViewById(R.id.screen_lilly_passcode_editTextPassword);
         // Replaces the layout's input type with only the no-suggestions flag, and does so on
         // every resume.
         password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     }


    /*
        (non-Javadoc)
        @see android.app.Activity#onPause()
    */
    @Override
    protected void onPause() {
        super.onPause();

        this.approvalRequestTaskProxy.onPause();
    }

    /*
        (non-Javadoc)
        @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
    */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The proxy writes its state into the bundle that onCreate later passes back to the
        // TaskProxy constructor.
        this.approvalRequestTaskProxy.onSaveInstanceState(outState);
    }

    /**
     * Shows msg in a custom layout inside a dialog that cannot be dismissed with Back; only the OK
     * button closes it.
     */
    private void riseMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.screen_topic_audio_alert_title);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.featuer_not_available_msg_layout, null);
        TextView textView1 = (TextView)layout.findViewById(R.id.textView1);
        textView1.setText(msg);
        builder.setView(layout)
                .setCancelable(false)
                .setNeutralButton(R.string.screen_lilly_passcode_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void riseAlert() {
        activationAttemptsNumber = activationAttemptsNumber+1;
        // The counter is raised before the check, so attempts 1 and 2 get the invalid-passcode
        // text and attempt 3 onward gets the contact-representative text.
        riseMessage(getResources().getString((activationAttemptsNumber < 3)?R.string.screen_lilly_passcode_msg_invalid_pwd:R.string.screen_lilly_passcode_msg_contact_representative));
    }

    private void handleApprovalResponse(Response<String> createResponse) {
        if (!createResponse.isSuccess()) {
            // Connection and HTTP failures both show the same no-Internet text; any other error
            // shows the message carried by the response.
            if(createResponse.getErrorType() == Response.ErrorType.CONNECTION_FAILED ||
               createResponse.getErrorType() == Response.ErrorType.HTTP_ERROR) {
                riseMessage("There is no Internet connection.");
            } else {
                riseMessage(createResponse.getErrorMessage());
            }
            return;
        } else {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(createResponse.getResult());
                // The Success value is trimmed and lower-cased, so " TRUE " passes, while false, a
                // missing key or malformed JSON throws or fails and falls through to riseAlert.
                if((jsonObj != null) && jsonObj.getString("Success").trim().toLowerCase().equals("true")) {
                    VersionTracker.getInstance(this).onLillyStateChange(getResources().getString(R.string.full_version));
                    Toast.makeText(this, " Congratulations! Passcode Activated.", Toast.LENGTH_LONG).show();
                    // finish only schedules closing, so the statistics call below still runs.
                    this.finish();

                    StatisticsCollector.upgradeToFullVersionSuccess(lastTopicName);

                    // Skips the failure path below, so a successful activation never counts as an
                    // attempt.
                    return;
                }
            } catch(JSONException e) {
            } catch(RuntimeException e) {
            } catch(Throwable e) {
            }

            // Reached for any unsuccessful parse, swallowed exception or Success not "true", and
            // each one adds one to the attempt counter.
            riseAlert();

            StatisticsCollector.upgradeToFullVersionFailed(this);
        }
    }

    /* Override default activity method. */

    /*
        (non-Javadoc)
        @see android.app.Activity#onCreate(android.os.Bundle)
    */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lilly_password);

        // Must run before any response arrives, because both statistics calls depend on
        // lastTopicName.
        fetchData();

        EditText editText = (EditText)findViewById(R.id.screen_lilly_passcode_editTextPassword);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Button btn = (Button)findViewById(R.id.screen_lilly_passcode_buttonActivate);
                // Eight or more characters turn the button's text dark as a visual cue only; the
                // click handler enforces the length itself.
                if(s.length() > 7) {
                    btn.setTextColor(0xFF304A6F);
                } else {
                    btn.setTextColor(0xFFA2A2A2);
                }
            }
        });

        instance = this;

        hookOnClickListeners();

        // savedInstanceState is null on a first start and holds the proxy's saved state after
        // recreation.
        approvalRequestTaskProxy = new TaskProxy<LillyApprovalRequest, Void, Response<String>>(this,
                "LillyApproval",
                approvalResponseListener,
                savedInstanceState);
    }

    /* Private methods. */

    /**
     * Fetches all needed data.
     */
    private void fetchData() {
        Intent intent = getIntent();

        lastTopicName = intent.getStringExtra(LAST_TOPIC_NAME_EXTRA_KEY);

        // A missing extra becomes a fixed placeholder, so statistics never receive null.
        if(lastTopicName == null) {
            lastTopicName = UNDEFINED_TOPIC_NAME;
        }
    }

    /**
     * Adds top margin to the passcode block when there is room below the More button. Example:
     * parent bottom 600, More button bottom 270 gives free height 600-270-15=315; with a block
     * height of 150 the margin is (315-150)/3+5=60.
     */
    private void shiftPasscodeFragment() {
        LinearLayout lay = (LinearLayout)findViewById(R.id.linearLayout2);
        int top = lay.getTop();
        int bottom = lay.getBottom();
        int topHeight = bottom - top;

        Button button = (Button)findViewById(R.id.screen_lilly_passcode_buttonMore);
        int moreBottom = button.getBottom();

        LinearLayout layParent = (LinearLayout)findViewById(R.id.linearLayout3);
        top = layParent.getTop();
        bottom = layParent.getBottom();

        int height = bottom - top;
        int freeHeight = bottom - moreBottom - 15;

        if(freeHeight > topHeight) {
            int distance = (freeHeight-topHeight)/3;

            android.widget.LinearLayout.LayoutParams lastTxtParams =
                    new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

            lastTxtParams.setMargins(15, distance+5, 15, 15);

            lay.setLayoutParams(lastTxtParams);
            lay.invalidate();
        }
    }

    /**
     * Hooks on click listeners.
     */
    private void hookOnClickListeners() {
        // Rejects the whole inserted chunk if any character is not a letter or digit; returning ""
        // drops it and null accepts it, so pasting "ab-1" inserts nothing.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Button button = (Button) findViewById(R.id.screen_lilly_passcode_buttonActivate);

                for (int i = start; i < end; i++) {
                    if (!Character.isLetter(source.charAt(i)) && !Character.isDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        final EditText passField = (EditText)findViewById(R.id.screen_lilly_passcode_editTextPassword);

        passField.setFilters(new InputFilter[]{filter});
        passField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A ninth character restarts the field with just the character at index 8: typing
                // 5 after "ABCD1234" leaves "5". The setText call runs this watcher again, but at
                // length 1 it stops there.
                if(editable.length() > 8) {
                    passField.setText(editable.charAt(8)+"");
                    passField.setSelection(passField.length());
                }
            }
        });

        findViewById(R.id.screen_lilly_passcode_buttonMore).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(LillyPasscodeActivity.this, LillyPasscodeMoreActivity.class);
                startActivity(intent);

            }
        });

        findViewById(R.id.screen_lilly_passcode_buttonActivate).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                EditText pwd = (EditText)findViewById(R.id.screen_lilly_passcode_editTextPassword);

                // The watcher above keeps the field at eight characters or fewer, so only exactly
                // eight reach the request.
                if(pwd.getText().toString().length() < 8) {
                    Toast.makeText(LillyPasscodeActivity.this, "Eight-symbol password is needed.", Toast.LENGTH_LONG).show();
                    return;
                }
                LillyApprovalRequest requestParams =
                        new LillyApprovalRequest(pwd.getText().toString());

                // The passcode is sent as a query parameter together with the fixed device type.
                requestParams.addGetParam("ActivationCode", pwd.getText().toString());
                requestParams.addGetParam("DeviceType", "Android");

                // PlainResponseParser returns the body as a string, which handleApprovalResponse
                // then parses as JSON.
                RequestTask<LillyApprovalRequest, String> createTask =
                        new RequestTask<LillyApprovalRequest, String>(new PlainResponseParser());

                // Runs the request through the proxy with a progress message; the result returns
                // through approvalResponseListener.
                approvalRequestTaskProxy.startTask(
                        createTask,
                        R.string.screen_lilly_password_msg_content_unblock_request,
                        requestParams);
            }
        });
    }

    /* Override activity default methods. */

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the StatisticsCollector.onStop call in onStop for each visible period.
        StatisticsCollector.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsCollector.onStop(this);
    }

    /* Inner classes. */

    /**
     * Activation code approval request class.
     *
     */
    class LillyApprovalRequest extends PlainGetRequest {
        /* Constructors. */

        /**
         * Creates the request; the password itself is passed as a GET parameter.
         */
        public LillyApprovalRequest(String pwd) {
            // Every request goes to the same endpoint; the code travels only in the GET parameters
            // added by the click handler.
            super(SERVER_URL + "ActivationCode/Activate");
        }
    }
}

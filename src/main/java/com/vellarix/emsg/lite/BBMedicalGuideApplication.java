/*
 * Calls TaskManager.init with the application object from its constructor, before
 * Application.onCreate runs.
 */
package com.vellarix.emsg.lite;

import android.app.Application;

import com.cybenia.android.framework.async.TaskManager;

public class BBMedicalGuideApplication extends Application
{
    public BBMedicalGuideApplication()
    {
        TaskManager.init(this);
    }
}

/*
 * A static helper that reads an Android raw resource fully into a String. The finally block closes
 * the stream whether reading succeeds or throws.
 */
package com.vellarix.emsg.lite.tools;

import android.content.Context;

import com.cybenia.android.framework.util.SilentCloser;

import java.io.InputStream;
import java.util.Scanner;

public final class ResourceUtils
{
    private ResourceUtils()
    {
    }

    /**
     * The whole raw resource as UTF-8 text.
     */
    public static String loadRawResourceAsAString(int rawId, Context context)
    {
        InputStream in = context.getResources().openRawResource(rawId);
        try
        {
            // The \A delimiter matches only at the start of input, so one next() call returns the
            // whole stream as a single token. An empty resource has no token, which is why hasNext
            // is checked and "" is returned.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
        finally
        {
            SilentCloser.close(in);
        }
    }
}

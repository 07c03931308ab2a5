/*
 * Tests the page that shows a scanned text and its three actions. Each test opens the page through
 * Go2Util.startDetailActivity with the text in the bundle, then clicks one button. It then checks
 * the clipboard, the last toast, the activities started and whether the page is finishing.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class HogeCaptureResultActivityTest extends AppTestCase {

    /** Opened as Go2Util opens a detail page, with the scan's text in the bundle. */
    private HogeCaptureResultActivity open(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result_string", result);
        // The intent Go2Util starts is taken back from the application's shadow instead of being
        // launched, so the activity below is built from exactly the extras Go2Util put in. The map
        // is null here, so the text reaches the page only through the bundle's result_string.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "scan", "HogeCaptureResult", null, bundle);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(HogeCaptureResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheResultAndCopiesIt() {
        HogeCaptureResultActivity activity = open("http://example.test/ticket/42");
        TextView content = activity.findViewById(R.id.capture_result_content);
        assertEquals("http://example.test/ticket/42", content.getText().toString());

        // Copy puts the shown text in item 0 of the primary clip and toasts copy_successfully;
        // both are read right after the click.
        activity.findViewById(R.id.capture_result_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.test/ticket/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_successfully), lastToast());
    }

    @Test
    public void copyDoesNothingWhenTheClipboardSwitchIsOff() throws Exception {
        HogeCaptureResultActivity activity = open("secret");
        // The switch is changed after the page is open, so it is read when copy is clicked. With
        // auto_get_clipboard at "0", the click sets no clip and shows no toast.
        ConfigureUtils.config_map.put("attrs", "{\"auto_get_clipboard\":\"0\"}");
        activity.findViewById(R.id.capture_result_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(lastToast());
    }

    @Test
    public void scanAgainAsksForTheScanPageThatThisAppLacksAndCloses() {
        HogeCaptureResultActivity activity = open("x");
        // The one click toasts go_no_page, starts no activity and finishes the page; all three are
        // checked without running the looper.
        activity.findViewById(R.id.capture_result_again).performClick();
        assertEquals(activity.getString(R.string.go_no_page), lastToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}

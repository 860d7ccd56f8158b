/*
 * Drives the search screen under Robolectric against the test backend. A narrow query lists one
 * title, and a broad one fills a first page and then a second page once the list is dragged to its
 * end. A query with no match shows the not-found text and leaves the list with no adapter, and the
 * clear and back buttons are checked last.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.statusvideo.love.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

    @Test
    public void searchListsMatchesPagesAndReportsNoMatch() {
        startApp();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.txt_search);
        View list = activity.findViewById(R.id.VideoList);
        TextView notFound = activity.findViewById(R.id.txt_data_not_found);

        // Upper-case "RAIN" still finds "First Rain Together", so the search must ignore case.
        search.setText("RAIN");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("matches", () -> rows(list) == 1);
        assertEquals("First Rain Together", ((TextView) row(list, 0).findViewById(R.id.txt_title)).getText().toString());

        search.setText("o");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A single letter matches more titles than one page holds: five rows arrive first, and
        // dragging to the end loads the sixth.
        waitFor("page 1", () -> rows(list) == 5);
        dragToEnd(list);
        waitFor("page 2", () -> rows(list) == 6);

        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no match", () -> notFound.getVisibility() == View.VISIBLE);
        assertTrue(notFound.getText().toString().startsWith("No Matching Result Found"));
        assertNull(((android.support.v7.widget.RecyclerView) list).getAdapter());

        activity.findViewById(R.id.clear_linear).performClick();
        assertEquals("", search.getText().toString());
        activity.findViewById(R.id.back_linear).performClick();
        assertTrue(activity.isFinishing());
    }
}

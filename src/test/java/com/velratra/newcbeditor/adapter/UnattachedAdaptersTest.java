/*
 * Tests SliderAdapter and SuitListAdapter on a bare Activity, apart from any app screen. The
 * slider page is created and bound by hand. The suit list is placed in a RecyclerView with a
 * 7-column grid, so all seven items are laid out together and child i is item i. Drawables are
 * compared through getConstantState, because each getDrawable call returns a new object that
 * shares the resource's state.
 */
package com.velratra.newcbeditor.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.model.SliderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnattachedAdaptersTest {

    // Slider: a page shows its model's text with a trailing newline; a tap opens its link.
    @Test
    public void sliderPageShowsTextAndOpensLink() {
        // A plain Activity gives a context whose started activities the shadow records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SliderAdapter adapter = new SliderAdapter(activity, new ArrayList<>(Arrays.asList(
                new SliderModel("", "One", "https://example.com/1"),
                new SliderModel("", "Two", "https://example.com/2"))));
        SliderAdapter.SliderViewHolder page = adapter.onCreateViewHolder(new FrameLayout(activity));
        // Binds position 1, so the expected text is "Two\n" and the expected link is the second
        // URL.
        adapter.onBindViewHolder(page, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Two\n", ((TextView) page.itemView.findViewById(R.id.text_title)).getText().toString());
        page.itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/2", open.getDataString());
    }

    // Suit list: items past the fifth get ic_lock, the selected one bg_select_face; a tap on another reports it.
    @Test
    public void suitListLocksHighlightsAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Drawable> suits = new ArrayList<>();
        // Seven distinct colours, so items 5 and 6 are the two past the fifth.
        for (int i = 0; i < 7; i++) suits.add(new ColorDrawable(0xFF000000 + i));
        SuitListAdapter adapter = new SuitListAdapter(activity, suits);
        List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener(taps::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 7));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getChildCount());
        Drawable.ConstantState lock = activity.getDrawable(R.drawable.ic_lock).getConstantState();
        Drawable.ConstantState select = activity.getDrawable(R.drawable.bg_select_face).getConstantState();
        for (int i = 0; i < 7; i++) {
            Drawable bg = list.getChildAt(i).findViewById(R.id.iv_suit).getBackground();
            Drawable.ConstantState state = bg == null ? null : bg.getConstantState();
            // Item 0 is selected by default and gets bg_select_face; items 5 and 6 get ic_lock;
            // the rest have no background.
            assertEquals("item " + i, i == 0 ? select : i > 4 ? lock : null, state);
        }
        // A tap on the already selected item 0 reports nothing. A tap on item 6 reports 6 even
        // though that item is locked.
        list.getChildAt(0).findViewById(R.id.iv_suit).performClick();
        list.getChildAt(6).findViewById(R.id.iv_suit).performClick();
        assertEquals(Arrays.asList(6), taps);
    }
}

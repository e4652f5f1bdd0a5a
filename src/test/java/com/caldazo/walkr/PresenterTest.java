/*
 * Checks the walkr presenter layer without any app screens. A logging Text presenter records which
 * view it binds to and the order of bind and unbind calls. The first test builds GroupPresenter
 * trees by hand. The next tests check that AQuery does nothing on a missing view, and they observe
 * a WalkrRecyclerView.Adapter's edit methods and the change notifications they send. The last test
 * lays out a real list and detaches it.
 */
package com.caldazo.walkr;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldazo.alch.TestStatics;
import com.caldazo.walkr.presenter.GroupPresenter;
import com.caldazo.walkr.presenter.Presenter;
import com.caldazo.walkr.util.AQuery;
import com.caldazo.walkr.view.WalkrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest {
    private final List<String> log = new ArrayList<>();
    private Context context;

    /**
     * Remembers the view it was bound to, writes its name plus the data through aQuery, and logs
     * each bind and unbind.
     */
    private class Text extends Presenter {
        final String name;
        View bound;

        Text(String name) {
            this.name = name;
        }

        @Override
        protected void bind(Object data) {
            bound = view;
            aQuery.text(name + data);
            log.add("bind " + name);
        }

        @Override
        protected void unBind() {
            log.add("unbind " + name);
        }
    }

    private class Adapter extends WalkrRecyclerView.Adapter<String> {
        @Override
        protected GroupPresenter onCreateViewPresenter(ViewGroup parent, int viewType) {
            // Each row is a GroupPresenter over a new FrameLayout holding one Text named row, so
            // each bound row logs bind row.
            return new GroupPresenter(new FrameLayout(parent.getContext())).add(new Text("row"));
        }
    }

    @Before
    public void setUp() {
        TestStatics.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void presentersGetTheirViewsAndBindInOrder() {
        LinearLayout root = new LinearLayout(context);
        TextView child = new TextView(context);
        child.setId(R.id.input_title);
        root.addView(child);
        Text a = new Text("a"), b = new Text("b"), c = new Text("c"), d = new Text("d");
        // b and d target input_title, while a and c take the root. Binding runs the root
        // presenters first in add order, then the id presenters: a, c, b, d.
        GroupPresenter group = new GroupPresenter(root).add(R.id.input_title, b).add(a).add(c)
                .add(R.id.input_title, d);
        group.bind(1);
        assertSame(root, a.bound);
        assertSame(child, b.bound);
        // b and d share the child; d binds last, so the child shows d plus the data 1.
        assertEquals("d1", child.getText().toString());
        group.unbind();
        // Unbind follows the same order as bind.
        assertEquals(Arrays.asList("bind a", "bind c", "bind b", "bind d",
                "unbind a", "unbind c", "unbind b", "unbind d"), log);
        log.clear();
        // Index 0 refers to a, the first in bind order rather than add order. After it is replaced
        // with e and the group is bound with 2, the log holds only e, b and d: c is not bound and
        // nothing is unbound.
        group.set(0, new Text("e"), true).bind(2);
        assertEquals(Arrays.asList("bind e", "bind b", "bind d"), log);
    }

    @Test
    public void aQueryOnMissingIdDoesNothing() {
        // An empty layout has no input_title, so the query holds no view.
        AQuery missing = new AQuery(new LinearLayout(context)).id(R.id.input_title);
        assertNull(missing.getView());
        // Every setter and find on the missing view does nothing and keeps returning a query, so
        // the chain runs to its end without throwing.
        missing.text("x").visibility(View.GONE).enabled(false).checked(true).image(null)
                .tag(R.id.input_title, 1).clicked(null).longClicked(null).find(R.id.input_edit).text("y");
    }

    @Test
    public void adapterEditRules() {
        Adapter adapter = new Adapter();
        List<String> events = observe(adapter);
        // Null and empty inserts fail. Appending c gives [c] (insert 0+1), and indexes 2 and -1
        // lie outside size 1. Inserting [a, b] at 0 gives [a, b, c] (insert 0+2), and appending d
        // and e gives five items (insert 3+2).
        assertFalse(adapter.insertData(0, (String) null));
        assertFalse(adapter.insertData(0, Collections.<String>emptyList()));
        assertTrue(adapter.appendData("c"));
        assertFalse(adapter.insertData(2, "x"));
        assertFalse(adapter.insertData(-1, "x"));
        assertTrue(adapter.insertData(0, Arrays.asList("a", "b")));
        assertTrue(adapter.appendData(Arrays.asList("d", "e")));
        // 3 + 3 runs past size 5 and index 5 equals the size, so both fail; removing 3 items from
        // index 1 leaves [a, e].
        assertFalse(adapter.removeData(3, 3));
        assertFalse(adapter.removeData(5));
        assertTrue(adapter.removeData(1, 3));
        assertEquals(Arrays.asList("a", "e"), adapter.getData());
        // Index 2 is past the end, while updating index 1 to the value it already holds still
        // reports a change.
        assertFalse(adapter.updateData(2, "x"));
        assertTrue(adapter.updateData(1, "e"));
        assertEquals(Arrays.asList("insert 0+1", "insert 0+2", "insert 3+2", "remove 1+3",
                "change 1+1"), events);
    }

    @Test
    public void everyNotificationGoesThroughMapPosition() {
        Adapter adapter = new Adapter() {
            @Override
            protected int mapPosition(int pos) {
                return pos + 1;
            }
        };
        List<String> events = observe(adapter);
        adapter.appendData(Arrays.asList("a", "b", "c", "d"));
        adapter.removeData(0);
        adapter.removeData(1, 2);
        adapter.removeAllData();
        // Appending a to d reports insert 1+4. Removing index 0 leaves [b, c, d], and removing 2
        // from index 1 leaves [b]. removeAllData then reports its one remaining item, and each
        // start is shifted by one.
        assertEquals(Arrays.asList("insert 1+4", "remove 1+1", "remove 2+2", "remove 1+1"), events);
    }

    private static List<String> observe(Adapter adapter) {
        // Records each range change, insert and remove as its kind, start and count, in call
        // order.
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("change " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("insert " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("remove " + start + "+" + count);
            }
        });
        return events;
    }

    @Test
    public void detachingTheListUnbindsEveryBoundRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The frame is the activity's content view, so the list is attached to a window and
        // removing it detaches it.
        activity.setContentView(parent);
        WalkrRecyclerView list = new WalkrRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Adapter adapter = new Adapter();
        adapter.setData(Arrays.asList("1", "2", "3"));
        list.setAdapter(adapter);
        parent.addView(list);
        // A 300 by 300 layout binds all three rows, giving three log entries.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);
        assertEquals(3, log.size());
        log.clear();
        parent.removeView(list);
        // Detaching the list unbinds each of the three bound rows.
        assertEquals(Arrays.asList("unbind row", "unbind row", "unbind row"), log);
    }
}

/*
 * Tests of MmData.select. One test builds MmData directly, with FileInfos placed around the day
 * boundary D, and checks which items get checked and which events fire. The other runs the full
 * home screen on a 1000dp-tall configuration, so the rows of both days are laid out as children at
 * once, and checks every check box after selecting today.
 */
package com.caldazo.alch.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.adapter.ListAdapter;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.caldazo.alch.TestApp.DAY;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class MmDataSelectTest {
    /**
     * D is a whole number of days, so it falls exactly on a day boundary.
     */
    private static final long D = 19000 * DAY;
    private final List<EventBusHelper.Type> events = new ArrayList<>();

    public void onEvent(EventBusHelper.Event event) {
        events.add(event.type);
    }

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void selectChecksExactlyThatDay() {
        MmData data = new MmData();
        // Only D and D + DAY - 1 fall within [D, D + DAY); D - 1 and D - DAY fall on earlier days,
        // and D + DAY starts the next day.
        long[] times = {D - 1, D + DAY, D, D + DAY - 1, D - DAY};
        for (long time : times) {
            data.addFileInfo(info(time));
        }
        data.build();
        // Registered only after build, so the list records just the events from the two select
        // calls.
        EventBus.getDefault().register(this);
        data.select(FileType.IMAGE, D);
        // There are no videos, yet selecting them still posts VIDEO_DATA_CHANGE.
        data.select(FileType.VIDEO, D);
        List<Long> checked = new ArrayList<>();
        for (FileInfo info : data.getFileList(FileType.IMAGE)) {
            if (info.checked) checked.add(info.time);
        }
        // The checked times come out newest first, D + DAY - 1 before D, which is the order of the
        // list that build produced.
        assertEquals(Arrays.asList(D + DAY - 1, D), checked);
        assertEquals(Arrays.asList(EventBusHelper.Type.IMAGE_DATA_CHANGE,
                EventBusHelper.Type.VIDEO_DATA_CHANGE), events);
    }

    @Test
    public void rowsRedrawTheirCheckBoxes() throws Exception {
        long today = System.currentTimeMillis() / DAY * DAY;
        TestApp.image("image2/a/1.jpg", 8, 8, today + 1000);
        TestApp.image("image2/a/2.jpg", 8, 8, today + 2000);
        TestApp.image("image2/a/3.jpg", 8, 8, today - DAY + 1000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitForData();
        // Select mode must be on for the rows to show their check containers.
        AlchApp.getInstance().setSelectMode(FileType.IMAGE, true);
        AlchApp.getInstance().getFileScaner().getMmData().select(FileType.IMAGE, today);
        // Runs the pending main-thread messages so the rows rebind after the data change.
        TestApp.idle(0);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        assertEquals(MmModel.Type.TITLE_IMAGE, adapter.getData(0).type);
        // Index 0 counts today's slots and index 1 counts slots from the day before.
        int[] slotsByDay = new int[2];
        for (int i = 0; i < list.getChildCount(); i++) {
            MmModel model = adapter.getData(list.getChildAdapterPosition(list.getChildAt(i)));
            if (model.type != MmModel.Type.IMAGE) continue;
            int[] slots = {R.id.item_1, R.id.item_2, R.id.item_3};
            for (int j = 0; j < model.contents.size(); j++) {
                View slot = list.getChildAt(i).findViewById(slots[j]);
                assertEquals(View.VISIBLE, slot.findViewById(R.id.check_container).getVisibility());
                // Anything at or after midnight belongs to today and must be checked.
                boolean onDay = model.contents.get(j).time >= today;
                assertEquals(onDay, ((CheckBox) slot.findViewById(R.id.check_box)).isChecked());
                slotsByDay[onDay ? 0 : 1]++;
            }
        }
        // Two slots from today and one from the day before, so both days' rows were laid out and
        // checked.
        assertEquals("[2, 1]", Arrays.toString(slotsByDay));
    }

    private static FileInfo info(long time) {
        FileInfo info = new FileInfo();
        info.type = FileType.IMAGE;
        info.time = time;
        // The path is built from the time, so each FileInfo gets its own path.
        info.path = "/f" + time;
        return info;
    }
}

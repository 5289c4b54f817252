/*
 * Exercises the tag screen against the real tag table, starting from a fresh application in setUp.
 * Names are typed into the edit field and added with the button. Each row's menu button opens a
 * list dialog whose entry 0 renames the tag and entry 1 deletes it. Results are read back from the
 * database on a worker thread and compared with the adapter's item count after polling. One check
 * covers a case-blind duplicate name, and one covers the limit of ten tags without a purchase.
 */
package com.galbedex.podomoro.features.tag;

import static com.galbedex.podomoro.features.ScreenTestSupport.clickRowButton;
import static com.galbedex.podomoro.features.ScreenTestSupport.freshApp;
import static com.galbedex.podomoro.features.ScreenTestSupport.offMain;
import static com.galbedex.podomoro.features.ScreenTestSupport.openFromDrawer;
import static com.galbedex.podomoro.features.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.tag.Tag;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh application so no tags are left over from an earlier test.
        freshApp();
    }

    /**
     * Reads every stored tag on a worker thread and blocks for the result; any failure becomes an
     * AssertionError so a helper can call it inside a condition.
     */
    private static List<Tag> stored() {
        try {
            return offMain(() -> PomodoroTimerApplication.database.tagDao().observeAll().blockingGet());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void add(TagActivity activity, String name) {
        activity.tagNameEditText.setText(name);
        activity.addTagButton.performClick();
    }

    /**
     * Always opens the menu of row 0, since these tests only rename or delete the first tag.
     */
    private static void rowMenu(TagActivity activity, int entry) {
        clickRowButton(activity.tagRecyclerView, 0, R.id.imbtTagMenu);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void tagIsAddedRenamedAndDeleted() throws Exception {
        TagActivity activity = openFromDrawer(R.id.menu_manage_tag, TagActivity.class);
        add(activity, "Study");
        // The add is asynchronous, so the test waits for the adapter before it checks the
        // database.
        waitFor(() -> activity.getTagAdapter().getItemCount() == 1);
        assertEquals("Study", stored().get(0).getName());
        assertEquals("Added tag Study", ShadowToast.getTextOfLatestToast());
        // A successful add empties the input field.
        assertEquals("", activity.tagNameEditText.getText().toString());

        rowMenu(activity, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edtInputDialogName)).setText("Reading");
        rename.findViewById(R.id.btInputDialogCreate).performClick();
        // The rename is saved off the main thread, so the stored name is polled; the count stays
        // 1, which shows the row was changed rather than added again.
        waitFor(() -> stored().get(0).getName().equals("Reading"));
        assertEquals(1, stored().size());

        rowMenu(activity, 1);
        waitFor(() -> activity.getTagAdapter().getItemCount() == 0);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void duplicateNameIsRefused() throws Exception {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class).setup().get();
        add(activity, "Study");
        waitFor(() -> activity.getTagAdapter().getItemCount() == 1);
        // The lower-case name counts as a duplicate of "Study", so the comparison ignores case and
        // no second row is stored.
        add(activity, "study");
        assertEquals("Tag name is existed!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    @Test
    public void withoutPurchaseTheTenthTagIsTheLast() throws Exception {
        // Nine tags are inserted straight into the database, one below the limit the next adds
        // reach.
        for (int i = 1; i <= 9; i++) {
            Tag tag = new Tag();
            tag.setId("t" + i);
            tag.setName("Tag " + i);
            offMain(() -> { PomodoroTimerApplication.database.tagDao().insert(tag); return null; });
        }
        TagActivity activity = Robolectric.buildActivity(TagActivity.class).setup().get();
        waitFor(() -> activity.getTagAdapter().getItemCount() == 9);

        add(activity, "Tag 10");
        waitFor(() -> activity.getTagAdapter().getItemCount() == 10);
        // The tenth tag is taken without any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        add(activity, "Tag 11");
        // The eleventh brings up a dialog instead, and the store keeps ten tags.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, stored().size());
    }
}

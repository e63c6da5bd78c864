/*
 * Robolectric tests that the hand-written R ids resolve to the resources they are named after, and
 * that a curtain control picks up attributes from an inflated layout. The first test turns ids
 * back into type/entry names through Resources. The second inflates a screen and reads the seek
 * bar's orientation and progress colour.
 */
package com.solmeno.curtain.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.solmeno.curtain.controls.AmSeekBar;
import com.solmeno.curtain.controls.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids the hand-written R classes hold name the resources aapt2 builds, and the controls read their attributes. */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenRTest {

    @Test
    public void pinnedIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // An id pointing at any other resource yields a different type/name pair and fails this
        // comparison.
        assertEquals("drawable/seek_thumb", res.getResourceTypeName(R.drawable.seek_thumb) + "/"
                + res.getResourceEntryName(R.drawable.seek_thumb));
        assertEquals("layout/view_alertdialog", res.getResourceTypeName(com.zf.iosdialog.R.layout.view_alertdialog)
                + "/" + res.getResourceEntryName(com.zf.iosdialog.R.layout.view_alertdialog));
    }

    @Test
    public void aCurtainControlReadsItsLayoutAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflating with a null parent is enough to run the control's constructor, which reads its
        // layout attributes.
        View screen = LayoutInflater.from(context).inflate(com.solmeno.id2ui.am.R.layout.activity_curtain_vertical, null);
        AmSeekBar bar = screen.findViewById(com.solmeno.id2ui.am.R.id.amseekbar);
        assertEquals(BaseView.Oritention.Vertical, bar.getOritention());
        assertEquals(context.getColor(com.solmeno.id2ui.am.R.color.blue), bar.getProgressColor());
    }
}

package com.solmeno.id.location;

import static com.solmeno.id.AppTestSupport.launch;
import static com.solmeno.id.AppTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.solmeno.id.SelectPicACtivity;
import com.solmeno.id2ui.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SelectPicACtivity, started as the room and timer detail screens start it, hands back the icon of the cell tapped. */
@RunWith(RobolectricTestRunner.class)
public class SelectPicTest {

	@Test
	public void theTappedIconComesBackAlsoFromTheReorderedTimerGrid() throws Exception {
		startSdk();
		assertEquals(5, picked(R.string.roomPIc, 4));
		assertEquals(3, picked(R.string.timerPic, 0));
		assertEquals(1, picked(R.string.timerPic, 2));
	}

	/** Taps a cell of the grid for this kind; the icon number returned, after checking it is the one the cell shows. */
	private static short picked(int kind, int cell) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SelectPicACtivity screen = launch(new Intent(app, SelectPicACtivity.class).putExtra("DEVICE", app.getString(kind)));
		GridView grid = screen.findViewById(R.id.gridView);
		grid.performItemClick(null, cell, cell);
		assertEquals(2, shadowOf(screen).getResultCode());
		short number = shadowOf(screen).getResultIntent().getShortExtra("DEVICE_COLOR", (short) -1);
		assertEquals(grid.getAdapter().getItem(cell), number);
		return number;
	}
}

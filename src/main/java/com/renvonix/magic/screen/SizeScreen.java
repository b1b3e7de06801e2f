/*
 * Builds a grey row of six 52 dp BrushBack squares, each previewing the current brush type and
 * colour at one SIZES_DP size converted to pixels. It hands the row to the button bar's
 * showSizeChoice. A click copies that size into the shared brush, then calls the bar's
 * handleSizeModeTouch.
 */
package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.renvonix.magic.Brush;
import com.renvonix.magic.MyView;

/** Six brush sizes, each shown by a BrushBack; a choice sets the brush's size. */
public class SizeScreen {
	static final int[] SIZES_DP = {2, 4, 8, 12, 18, 24};

	public SizeScreen(Context context, final MyView view, final Brush brush) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.GRAY);
		int side = (int) (52 * density);
		for (int sizeDp : SIZES_DP) {
			// The type and colour are read once, when the row is built; at density 2, 12 dp
			// becomes 24 px.
			final Brush choice = new Brush(brush.getType(), brush.getColor(), (int) (sizeDp * density));
			BrushBack back = new BrushBack(context);
			back.setProvider(() -> choice);
			back.setOnClickListener(v -> {
				brush.setSize(choice.getSize());
				view.getButtonBar().handleSizeModeTouch();
			});
			row.addView(back, new LinearLayout.LayoutParams(side, side));
		}
		view.getButtonBar().showSizeChoice(row);
	}
}

/*
 * Builds a vertical list of two buttons followed by an Always checkbox. Each button dismisses the
 * dialog and then reports its option number and the checkbox state to the listener.
 */
package com.renvonix.magic;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/** Asks how to share: by MMS or with other apps, and whether always so. */
public class MmsOptionDialog extends Dialog {
	public MmsOptionDialog(Context context, final MmsOptionListener listener) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		final CheckBox always = new CheckBox(context);
		always.setText("Always");
		String[] options = {"MMS", "Other apps"};
		for (int i = 0; i < options.length; i++) {
			// The button's index plus one gives 1 for MMS and 2 for other apps, as
			// MmsOptionListener numbers them; 0 is never sent.
			final int option = i + 1;
			Button button = new Button(context);
			button.setText(options[i]);
			button.setOnClickListener(v -> {
				dismiss();
				listener.onOptionSelected(option, always.isChecked());
			});
			content.addView(button);
		}
		content.addView(always);
		setContentView(content);
	}
}

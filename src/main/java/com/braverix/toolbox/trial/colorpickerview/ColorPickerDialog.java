package com.braverix.toolbox.trial.colorpickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.braverix.toolbox.trial.R;

/**
 * The picker with the initial colour beside the chosen one below it. The caller adds the buttons
 * and reads getColor(), which is the initial colour until the picker is touched.
 */
public class ColorPickerDialog extends AlertDialog {
	ColorPickerView colorPickerView;
	View oldColorPanel, newColorPanel;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_color_picker, null);
		setView(layout);
		colorPickerView = (ColorPickerView) layout
				.findViewById(R.id.color_picker_view);
		oldColorPanel = layout.findViewById(R.id.old_color_panel);
		newColorPanel = layout.findViewById(R.id.new_color_panel);
		colorPickerView.setColor(initialColor);
		oldColorPanel.setBackgroundColor(initialColor);
		newColorPanel.setBackgroundColor(initialColor);
		colorPickerView
				.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
					public void onColorChanged(int color) {
						newColorPanel.setBackgroundColor(color);
					}
				});
	}

	public void setAlphaSliderVisible(boolean visible) {
		colorPickerView.setAlphaSliderVisible(visible);
	}

	public int getColor() {
		return colorPickerView.getColor();
	}
}

/*
 * Builds a single-choice alert dialog and, when the positive button is pressed, passes the chosen
 * row index to the callback given to setSessionDeleter. The index starts at 0, matching the
 * pre-checked first row, and is updated on each tap. The negative button only dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galbedex.podomoro.R;

import app.callback.ValueCallback;

public class DeleteDialogFragment extends DialogFragment {
	/**
	 * This stays 0 unless a row is tapped, so confirming without touching the list reports the
	 * first entry.
	 */
	private int selectedIndex = 0;
	private ValueCallback sessionDeleter;
	
	public DeleteDialogFragment(){
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.statistic_dialog_delete_title))
			.setSingleChoiceItems(R.array.dummy_entries, 0, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedIndex = which;
				}
			})
			.setPositiveButton(getText(R.string.number_picker_dialog_positive_button_text), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// setSessionDeleter must have been called before the user confirms. The alert
					// dialog closes itself after this positive click.
					sessionDeleter.onValue(selectedIndex);					
				}
			})
			.setNegativeButton(getText(R.string.number_picker_dialog_negative_button_text), new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeleteDialogFragment.this.dismiss();					
				}
			});
		
		return builder.create();
	}

	public void setSessionDeleter(ValueCallback sessionDeleter) {
		this.sessionDeleter = sessionDeleter;
	}
}

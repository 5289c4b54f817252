/*
 * Keeps two indices: currentLocale, the row pre-checked when the list is built and assigned
 * directly by the caller, and checkedLocale, updated on every tap. Both are written to the saved
 * state and read back in onCreateDialog before the list is built. The listener is only notified
 * when the confirmed index differs from currentLocale.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galbedex.podomoro.R;

import app.callback.LocaleCallback;

/**
 * Lets the user pick a language from R.array.locale_entries and reports the chosen index through a
 * LocaleCallback.
 */
public class LocaleDialogFragment extends DialogFragment {
	private int checkedLocale = 0;
	public int currentLocale = 0;
	private LocaleCallback localeListener;

	public LocaleDialogFragment(){

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read back in onCreateDialog.
		outState.putInt("checkedLocaleId", checkedLocale);
		outState.putInt("currentLocaleId", currentLocale);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder;

		if (savedInstanceState != null)
		{
			// Restoring happens before setSingleChoiceItems, so the restored currentLocale decides
			// which row starts checked.
			checkedLocale = savedInstanceState.getInt("checkedLocaleId");
			currentLocale = savedInstanceState.getInt("currentLocaleId");
		}

		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getText(R.string.timer_dialog_change_language_title))
		.setSingleChoiceItems(R.array.locale_entries, currentLocale, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkedLocale = which;
			}
		})
		.setPositiveButton(getText(R.string.number_picker_dialog_positive_button_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming the index that is already current just closes the dialog without
				// notifying the listener.
				if (checkedLocale != currentLocale)
				{
					// The dialog is dismissed first, and the listener is called afterwards with
					// the new index.
					LocaleDialogFragment.this.dismiss();
					localeListener.onLocaleChosen(checkedLocale);
				}
				else{
					LocaleDialogFragment.this.dismiss();
				}
			}
		})
		.setNegativeButton(getText(R.string.number_picker_dialog_negative_button_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LocaleDialogFragment.this.dismiss();
			}
		});

		return builder.create();
	}

	public void setLocaleListener(LocaleCallback localeCallback){
		this.localeListener = localeCallback;
	}
}

/*
 * Builds a confirmation dialog titled with the name of the collection at the position given to
 * newInstance, and reports a tap on the positive button to the listener. The position travels in
 * the arguments bundle, so it is there whenever onCreateDialog runs. The listener is a plain field
 * set through its setter.
 */
package com.drarinix.hackerskins.view.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.model.Model;

/**
 * Offers a short rewarded video that unlocks the collection at the given position.
 */
public class ConfirmRewardDialog extends DialogFragment {

	public interface IConfrimRewardDialog {
		void onUnblockClick();
	}

	private IConfrimRewardDialog iConfrimRewardDialog;

	public static ConfirmRewardDialog newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		ConfirmRewardDialog dialog = new ConfirmRewardDialog();
		dialog.setArguments(args);
		return dialog;
	}

	public void setiConfrimRewardDialog(IConfrimRewardDialog iConfrimRewardDialog) {
		this.iConfrimRewardDialog = iConfrimRewardDialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// The stored position must index Model's collections when the dialog is built, or get
		// throws.
		return new AlertDialog.Builder(getActivity())
				.setTitle(Model.getInstance().getCollections().get(getArguments().getInt("position")).name)
				.setMessage(R.string.confirm_reward)
				.setPositiveButton(R.string.unblock, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (iConfrimRewardDialog != null) {
							iConfrimRewardDialog.onUnblockClick();
						}
						// Dismisses after notifying, whether or not a listener was set.
						dismiss();
					}
				})
				.create();
	}
}

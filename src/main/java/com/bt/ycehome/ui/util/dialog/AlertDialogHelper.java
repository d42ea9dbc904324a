/*
 * Builds and shows a two-button alert dialog from the given texts and sends each button to an
 * overridable hook. The positive button passes positiveArg, and the negative button passes
 * negativeArg and view. Both hooks here do nothing, so any action comes from a subclass that
 * overrides them.
 */
package com.bt.ycehome.ui.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bt.ycehome.ui.R;

public class AlertDialogHelper {

	/**
	 * showDialog builds the dialog with this field, so it has to be set before calling.
	 */
	Context context;
	public void showDialog(int showIcon, String title, String message,
                           String positiveText, String negativeText, final String positiveArg, final String negativeArg, final View view){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if(showIcon!=0){
			builder.setIcon(R.mipmap.ic_launcher);
		}
		
		builder.setTitle(title);
		
		if (!"".equals(message)){
			builder.setMessage(message);
		}
		
		builder.setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				onPositiveClick(positiveArg);
			}
		});
		builder.setNegativeButton(negativeText,
		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						onNegativeClick(negativeArg,view);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	public void onPositiveClick(String positive){
		
	}
	
	public void onNegativeClick(String negative,View view){
		
	}
}

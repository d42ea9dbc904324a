/*
 * Runs a runtime-permission round trip for a calling activity. start launches this activity for a
 * result with the permission names in the "bramevan" extra. onResume checks them through
 * PermissionChecker and either asks the system or finishes at once. onRequestPermissionsResult
 * finishes when all are granted, and otherwise shows a dialog that leads to the app's settings
 * screen. The granted flag links these callbacks, because both the system prompt and a trip to
 * settings are followed by another onResume.
 */
package com.bramevan.loan.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.bramevan.loan.sdk.R;

public class PermissionActivity extends Activity
{
	private static final int REQUEST_CODE_ASK = 0;
	private PermissionChecker checker;
	/**
	 * Set true in onCreate. A refusal sets it false, so the onResume that follows the prompt skips
	 * one re-check. That onResume sets it back to true, so returning from settings checks again.
	 */
	private boolean granted;

	/**
	 * Used for both the all-granted and the nothing-missing paths, so the caller sees
	 * RESULT_CANCELED on success. Only the dialog's quit button returns RESULT_FIRST_USER.
	 */
	private void finishCancelled()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * The array travels under the "bramevan" key, which onCreate requires and
	 * getRequestedPermissions reads back. requestCode comes back to the caller's onActivityResult.
	 */
	public static void start(Activity activity, int requestCode, String... permissions)
	{
		Intent intent = new Intent(activity, PermissionActivity.class);
		intent.putExtra("bramevan", permissions);

		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	private void requestPermissions(String... permissions)
	{
		ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK);
	}

	/**
	 * Fails on any PERMISSION_DENIED entry. An empty results array passes.
	 */
	private boolean allGranted(int[] permissions)
	{
		for(int permission : permissions)
			if(permission == PackageManager.PERMISSION_DENIED)
				return false;

		return true;
	}

	private String[] getRequestedPermissions()
	{
		return getIntent().getStringArrayExtra("bramevan");
	}

	private void showSettingsDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});
		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				openAppSettings();
			}
		});
		// The dialog can't be dismissed without choosing a button. Choosing settings leaves this
		// activity open, and its next onResume re-checks the permissions.
		builder.setCancelable(false);
		builder.show();
	}

	private void openAppSettings()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + getPackageName());
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.permission_layout);

		// Throws unless the extra is present, so the activity works only when launched through
		// start.
		if(getIntent() == null || !getIntent().hasExtra("bramevan"))
			throw new RuntimeException("当前Activity需要使用静态的StartActivityForResult方法启动");

		checker = new PermissionChecker(this);
		granted = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results for another request code go to the settings dialog just as a denial does.
		if(requestCode == REQUEST_CODE_ASK && allGranted(grantResults))
		{
			granted = true;
			finishCancelled();
		}
		else
		{
			granted = false;
			showSettingsDialog();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(granted)
		{
			String[] permissions = getRequestedPermissions();

			if(checker.anyDenied(permissions))
				requestPermissions(permissions);
			else
				finishCancelled();
		}
		else
		{
			granted = true;
		}
	}
}

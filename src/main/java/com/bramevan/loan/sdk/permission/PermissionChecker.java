/*
 * Reports whether any of a set of runtime permissions is currently denied to the app, using
 * ContextCompat.checkSelfPermission on the application context it keeps.
 */
package com.bramevan.loan.sdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker
{
	private final Context context;

	public PermissionChecker(Context context)
	{
		this.context = context.getApplicationContext();
	}

	private boolean isPermissionDenied(String permission)
	{
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
	}

	/**
	 * Stops at the first denied permission. An empty list returns false.
	 */
	public boolean anyDenied(String... permissions)
	{
		for(String permission : permissions)
			if(isPermissionDenied(permission))
				return true;

		return false;
	}
}

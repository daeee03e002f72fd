/*
 * Wraps runtime-permission and overlay checks around a stored context and treats devices below API
 * 23 as granted. hasContactsPermission builds on checkPermission, and ContactUtil calls it before
 * it looks up a contact.
 */
package zhs.betalee.ccarea.hotline;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 封装了权限检测的方法
 */
public final class PermissionChecker {
	public Context context;
	public PermissionChecker(Context context) {
		this.context = context;
	}
    /**
     * 检查当前应用是否已获得指定权限，低于API 23时总是视为已授权。
     *
     * @param permission 要检查的权限名
     *
     * @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED} 或
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED}
     */
	public final int checkPermission(String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.checkSelfPermission(permission);
		} else
			return PackageManager.PERMISSION_GRANTED;
	}
    /**
     * 是否允许在其他应用上层显示窗口，低于API 23时总是返回true。
     */
	public final boolean canDrawOverlays() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	         return  Settings.canDrawOverlays(context);
		} else {
			return true;
		}
	}

	/**
	 * Compares checkPermission's result for READ_CONTACTS with PERMISSION_GRANTED, so on API 23
	 * and above it follows the system's grant and below that it is always true.
	 */
	public final boolean hasContactsPermission() {
		return checkPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

}

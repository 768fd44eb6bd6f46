/*
 * Wraps a Context's package manager, permission checks and app-ops service to answer questions
 * about packages and callers: labels and icons, application and package info, permission status,
 * whether the binder caller is an instant app, and whether a package belongs to a uid. Each call
 * goes to the platform afresh, and only the instant-app answer for this process is cached, inside
 * InstantAppDetector.
 */
package app.instantapp;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import androidx.core.util.Pair;

import u3.m_2;

public class PackageHelper {
  protected final Context context;
  
  public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationLabel(context
        .getPackageManager().getApplicationInfo(packageName, 0)); }
  
  /**
   * ApplicationInfo is fetched once and reused for both label and icon. The call throws
   * NameNotFoundException when the package is not installed.
   */
  public Pair<CharSequence, Drawable> getAppLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
    return Pair.create(context.getPackageManager().getApplicationLabel(applicationInfo), context.getPackageManager().getApplicationIcon(applicationInfo));
  }
  
  /**
   * When the caller is this same process, the cached detector answers. For another uid, its
   * package name is looked up and tested only when m_2.i() holds, and in every other case the
   * result is false. A uid with no name also gives false.
   */
  public boolean isCallerInstantApp() {
    if (Binder.getCallingUid() == Process.myUid())
      return InstantAppDetector.isInstantApp(context); 
    if (m_2.i()) {
      String str = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      return (str != null) ? context.getPackageManager().isInstantApp(str) : false;
    } 
    return false;
  }
  
  /**
   * When m_2.d() holds, AppOpsManager.checkPackage decides: it returns normally on a match, and
   * the SecurityException it throws otherwise maps to false. Otherwise the uid's packages are
   * scanned for an exact name match, and a null name or a null package list gives false.
   */
  public final boolean isPackageOwnedByUid(int uid, String packageName) {
    String[] packages;
    if (m_2.d()) {
      try {
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
        if (appOpsManager == null)
          throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null"); 
        appOpsManager.checkPackage(uid, packageName);
        boolean bool = true;
        return bool;
      } catch (SecurityException securityException) {
        return false;
      } 
    } 
    packages = context.getPackageManager().getPackagesForUid(uid);
    if (packageName != null && packages != null)
      for (int index = 0; index < packages.length; index++) {
        if (packageName.equals(packages[index]))
          return true; 
      }  
    return false;
  }
  
  public PackageHelper(Context context) {
    this.context = context;
  }
  
  /**
   * The check is against the current binder caller, or this process when no IPC is being handled.
   * The result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
   */
  public int checkCallingPermission(String permission) {
    return context
      .checkCallingOrSelfPermission(permission);
  }
  
  public int checkPackagePermission(String permission, String packageName) {
    return context
      .getPackageManager()
      .checkPermission(permission, packageName);
  }
  
  public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
    return context
      .getPackageManager()
      .getApplicationInfo(packageName, flags);
  }
  
  public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
    return context
      .getPackageManager()
      .getPackageInfo(packageName, flags);
  }
}

/*
 * Tells whether the running app is an instant app, caching the answer in static fields keyed on
 * the application context object.
 */
package app.instantapp;

import android.content.Context;

import u3.m_2;

public abstract class InstantAppDetector {
  private static Context appContext;

  private static Boolean instantAppCached;

  /**
   * Synchronized on the class, so the two static fields are always read and written together.
   */
  public static synchronized boolean isInstantApp(Context context) {
    Context applicationContext = context.getApplicationContext();
    Context cachedContext = appContext;
    if (cachedContext != null) {
      Boolean bool = instantAppCached;
      // A cache hit needs both a stored answer and the very same context object (==). Any other
      // context clears the cache and repeats the lookup.
      if (bool != null && cachedContext == applicationContext)
        return bool.booleanValue(); 
    } 
    instantAppCached = null;
    // When m_2.i() holds, the package manager's isInstantApp gives the answer directly.
    if (m_2.i()) {
      instantAppCached = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
    } else {
      // Older platforms: an instant app runs when the instant apps runtime class can be loaded
      try {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        instantAppCached = Boolean.valueOf(true);
      } catch (ClassNotFoundException classNotFoundException) {
        instantAppCached = Boolean.valueOf(false);
      } 
    } 
    appContext = applicationContext;
    return instantAppCached.booleanValue();
  }
}

/*
 * Builds the home-screen widget's view and makes a tap on its image open MainLuncherActivity,
 * pushing that same view to every widget instance on each update.
 */
package com.ralrodor.photo.editor.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrodor.photo.editor.MainLuncherActivity;
import com.ralrodor.photo.editor.R;

public class WatchWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context appContext, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.widget);
        Intent intent = new Intent(appContext, MainLuncherActivity.class);
        // FLAG_IMMUTABLE keeps the widget host from altering the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);
        // Passing the whole id array updates all instances in one call.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}

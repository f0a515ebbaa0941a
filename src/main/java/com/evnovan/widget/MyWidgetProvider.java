/*
 * Drives the home-screen widget. Each update makes every widget instance open SplashActivity when
 * tapped and schedules MyWidgetService on a repeating alarm, and disabling the last widget cancels
 * that alarm. The widget's text and icon are filled by MyWidgetService, which this class only
 * starts through the alarm.
 */
package com.evnovan.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanleno.evnovan.R;
import com.evnovan.SplashActivity;

import java.util.Calendar;

public class MyWidgetProvider extends AppWidgetProvider{
	private PendingIntent service = null;
	/**
	 * Refresh interval in minutes; 60 gives an alarm period of 1000 * 60 * 60 = 3,600,000 ms.
	 */
	int timeUpdate = 60;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	Log.d("onUpdate MyWidgetProvider", "onUpdate MyWidgetProvider");
        final int N = appWidgetIds.length;
 
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
 
            // SplashActivity si click sur widget (permet de revenir à l'appli après appui widget)
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data URI carries the current time so each intent differs under filterEquals,
            // which ignores extras; without it, widgets would share one PendingIntent, and
            // FLAG_UPDATE_CURRENT would overwrite the earlier widget id.
            intent.setData(Uri.parse("tel:/"+(int)System.currentTimeMillis()));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
 
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setOnClickPendingIntent(R.id.widget_content, pendingIntent);
 
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the start of the current hour, which has usually already passed,
        // and AlarmManager fires a past trigger at once, so the service runs now and then every
        // timeUpdate minutes.
        Calendar TIME = Calendar.getInstance();
        TIME.set(Calendar.MINUTE, 0);
        TIME.set(Calendar.SECOND, 0);
        TIME.set(Calendar.MILLISECOND, 0);
        
        Intent i = new Intent(context, MyWidgetService.class);

        
        // AppWidgetProvider instances are created per broadcast, so this field is normally null
        // here and the PendingIntent is rebuilt each time.
        if(service == null){
        	service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // RTC does not wake the device; a refresh that falls due while the device sleeps waits
        // until it wakes.
        m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), 1000 * 60 * timeUpdate, service);
    }
 
    @Override
    public void onDisabled(Context context) {
    	Log.d("onDisabled MyWidgetProvider", "onDisabled MyWidgetProvider");
        
        Intent i = new Intent(context, MyWidgetService.class);
        
        // Rebuilt from the same MyWidgetService intent and request code 0 used in onUpdate, so the
        // cancel targets the refresh alarm.
        if(service == null){
        	service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        }   
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(service != null)
        	m.cancel(service);
    }
}

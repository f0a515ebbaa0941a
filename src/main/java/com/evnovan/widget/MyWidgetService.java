/*
 * Refreshes the widget's content. When online, it fetches the forecast in a background task, using
 * GPS coordinates when a fix is available and otherwise the stored default city, then caches the
 * result through CityImpl and redraws the widget. When offline, it redraws from the cached city.
 * Both paths end in stopSelf, so the service runs once per alarm trigger, and the fields carry
 * state between the task's onPreExecute, doInBackground and onPostExecute.
 */
package com.evnovan.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanleno.evnovan.R;
import com.evnovan.classe.City;
import com.evnovan.classe.ReturnJson;
import com.evnovan.classe.WeatherCity;
import com.evnovan.impl.CityImpl;
import com.evnovan.utils.ConnectionDetector;
import com.evnovan.utils.DatabaseHandler;
import com.evnovan.utils.GPSTracker;

import java.util.Locale;

public class MyWidgetService extends Service {
	/**
	 * Set by getLocation and read in doInBackground to choose between coordinates and the default
	 * city.
	 */
	boolean gps = false;
	GPSTracker gpsTracker;
	ConnectionDetector conDetector;
	
	double lat;
	double lon;
	String defaultCity;
	
	ReturnJson returnJson;
	
	int success;
	/**
	 * Status of the last fetch; only 200 counts as success in onPostExecute.
	 */
	int code = 0;
	
	City city = new City();
	CityImpl cityImpl = new CityImpl();

	@Override
    public void onCreate() {
		super.onCreate();
	    Log.d("onCreate MyWidgetService", "onCreate MyWidgetService :");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("onStartCommand MyWidgetService", "onStartCommand MyWidgetService");
        conDetector = new ConnectionDetector(getApplicationContext());
        if(conDetector.isConnectingToInternet()){
        	Log.d("test internet service", conDetector.isConnectingToInternet() + "");
        	new Load_city_weather().execute();
        }
        else{
            //on recupere les donnees ds la bd (si elles existent online == false)        	
        	city = cityImpl.getWeatherCityBDD(getApplicationContext());
			// The cached city is drawn only when its id is non-zero, since buildUpdate reads the
			// first forecast and needs stored data.
			if(city.getId() != 0){
				buildUpdate();
			}
			stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
 
    /**
     * Renders the first forecast entry of city into the widget layout and pushes it to every
     * MyWidgetProvider instance at once; city must hold at least one WeatherCity. Temperatures are
     * rounded, so min 12.4 and max 18.6 show as 12/19°c.
     */
    private void buildUpdate() {
        Log.d("buildUpdate MyWidgetService", "buildUpdate MyWidgetService");
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.widget_layout);
        
		view.setTextViewText(R.id.widget_ville, city.getName());
		view.setTextViewText(R.id.widget_maxMin, (int)Math.round(city.getWeatherCity().get(0).getMin()) + "/" + (int)Math.round(city.getWeatherCity().get(0).getMax()) + "°c");
		view.setTextViewText(R.id.widget_temp, (int)Math.round(city.getWeatherCity().get(0).getDay()) + "°c");
		view.setTextViewText(R.id.widget_desc_temp, city.getWeatherCity().get(0).getDescription());
		
		// The icon code maps to a drawable named ic_ plus that code; getIdentifier returns 0 when
		// no such drawable exists.
		int drawableIdentifier = getResources().getIdentifier("ic_"+city.getWeatherCity().get(0).getIcon(), "drawable", getPackageName());		
		view.setImageViewResource(R.id.widget_temp_photo, drawableIdentifier);
		
        ComponentName thisWidget = new ComponentName(this, MyWidgetProvider.class);
 
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thisWidget, view);
    }
   
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("onBind MyWidgetService", "onBind MyWidgetService");
        return null;
    }
    
    private void getDefault(){
    	DatabaseHandler dbb = new DatabaseHandler(MyWidgetService.this);
    	defaultCity = dbb.getConfig();
    }
    
    /**
     * A reported position of exactly 0.0, 0.0 is treated as no fix, so the default city is used
     * instead.
     */
    private void getLocation(){
    	gpsTracker = new GPSTracker(this);
		
		if(gpsTracker.canGetLocation()){
			lat = gpsTracker.getLatitude();
			lon = gpsTracker.getLongitude();
			Log.d("gps info", lat + " " + lon);
			if(lat == 0.0 && lon == 0.0){
				Log.d("in if test","in if test");
				gps = false;
			}
			else{
				Log.d("in else test","in else test");
				gps = true;
			}
		}
		else{
			gps = false;
		}
		Log.d("test gps", gps + "");
    }
    
    /**
     * onPreExecute runs on the main thread before doInBackground, so defaultCity, lat, lon and gps
     * are set before the request is built; onPostExecute runs back on the main thread to store and
     * draw.
     */
    class Load_city_weather extends AsyncTask<String, String, String> {
 	   Locale current = getResources().getConfiguration().locale;
 	   	@Override
        protected void onPreExecute() {
         super.onPreExecute();
         getDefault();
         getLocation();
        }
 	   
 	   @Override
 	   protected String doInBackground(String... args){
 		   String requette;
 		   // The request string starts with the language code, e.g. en&lat=48.85&lon=2.35 here, or
 		   // en&q=New_York from getConfig in the other branch.
 		   if(gps){
 			   Log.d("requette gps", "gps");
 			   requette = current.getLanguage()+"&lat="+lat+"&lon="+lon;
 			   returnJson = cityImpl.getCity(requette);
 			   
 			   success = returnJson.getSuccess();
 			   code = returnJson.getCode();
 			   city = returnJson.getCity();
 		   }
 		   else{
 			   returnJson = cityImpl.getCity(current.getLanguage()+"&"+defaultCity);
 			   city = returnJson.getCity();
 			   	code = returnJson.getCode();
 			   	success = returnJson.getSuccess();
 		   }
 		   Log.d("code in service", code + "");
 		   return null;
 	   }
 	   
 	   @Override
 	   protected void onPostExecute(String result) {
 		// Only a 200 status caches the city and redraws; any other code leaves the widget and the
 		// stored data unchanged, and the service stops either way.
 		if(code == 200){
 			cityImpl.addWeatherCityBDD(getApplicationContext(), city);
	 		buildUpdate();
 		}
 		stopSelf();
 	   }
    }
}

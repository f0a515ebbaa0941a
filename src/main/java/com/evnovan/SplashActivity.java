/*
 * Shows an animated splash screen while choosing where the first weather data comes from, then
 * opens MainActivity. onCreate records connectivity, reads the configured default city and takes a
 * location fix. It then starts one of two background tasks: with network it fetches the forecast
 * over HTTP and caches a 200 reply, otherwise it loads the cached city from the database. Both
 * tasks end in endSplash, which posts a message to splashHandler. The handler packs the flags and
 * the loaded city into the intent and finishes this activity.
 */
package com.evnovan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanleno.evnovan.R;
import com.evnovan.classe.City;
import com.evnovan.classe.ReturnJson;
import com.evnovan.impl.CityImpl;
import com.evnovan.utils.ConnectionDetector;
import com.evnovan.utils.DatabaseHandler;
import com.evnovan.utils.GPSTracker;
import com.evnovan.utils.GlobalVariables;

import java.util.Locale;

/**
 * Activité de chargement de l'application
 *
 */
public class SplashActivity extends Activity {

	private static final int STOPSPLASH = 0;
	/**
	 * A zero delay means the handler runs as soon as the main looper reaches the message.
	 */
	private static final long SPLASHTIME = 0;
	ConnectionDetector  conDetector;
	GPSTracker gpsTracker;
	double lon; 
	double lat;
	String defaultCity;
	int code=0;
	/**
	 * Starts as an empty City and is replaced by whichever background task runs.
	 */
	City city = new City();
	CityImpl cityImpl = new CityImpl();
	ReturnJson returnJson;
	/**
	 * Set only by Load_city_BD, which runs only without network, so bd and network are never both
	 * true and the city extra is written once.
	 */
	boolean bd = false;

	boolean gps,network;
	int success;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		conDetector = new ConnectionDetector(getApplicationContext());
		// get Internet status
		network = conDetector.isConnectingToInternet();


		startAnimations();
		getDefault();

		// Must run before either task starts, since Load_city_weather reads gps, lat and lon to
		// build its request.
		getLocation();


		if (network) {
			Log.d("test internet splash", network + "");
			new Load_city_weather().execute();
		} else {

			Log.d("test bd splash", bd + "");
			new Load_city_BD().execute();

		}

	}

	private void startAnimations() {
		super.onStart();
		Animation anim = AnimationUtils.loadAnimation(SplashActivity.this,
				R.animator.translate);
		// Resetting the animation and clearing the view's current one makes the logo animation
		// restart from the beginning.
		anim.reset();
		ImageView iv = (ImageView) findViewById(R.id.logo);
		iv.clearAnimation();
		iv.startAnimation(anim);
	}


	private void getDefault() {
		DatabaseHandler dbb = new DatabaseHandler(this);
		defaultCity = dbb.getConfig();

	}

	private void getLocation(){

		gpsTracker=new GPSTracker(SplashActivity.this);
		if(gpsTracker.canGetLocation()){
			lat=gpsTracker.getLatitude();
			lon=gpsTracker.getLongitude();
			Log.d("gps info", lat + " " + lon);
			// A reading of exactly 0.0, 0.0 is treated as no fix, so gps stays false and the
			// request uses the default city instead.
			if(lat==0.0 && lon==0.0){
				Log.d("in if test","in if test");
				gps=false;
			}
			else {
				Log.d("in else test","in else test");
				gps=true;
			}
		}
		else {
			gps=false;
		}
		Log.d("test gps", gps + "");
	}

	/**
	 * envoie un notifaction avec un délai of SPLASHTIME ms
	 */
	public void endSplash() {
		Message msg = new Message();
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);
	}

	private final transient Handler splashHandler = new Handler() {

		public void handleMessage(final Message msg) {

			if (msg.what == STOPSPLASH) {
				// Extras depend on the path taken: coordinates only with a fix, success and code
				// only with network, and the city with either network or a database hit.
				final Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);



				intent.putExtra("gps", gps);
				intent.putExtra("network", network);
				intent.putExtra("bd", bd);
				if(gps){
					intent.putExtra(GlobalVariables.LON, lon);
					intent.putExtra(GlobalVariables.LAT, lat);
				}
				if(network){
					intent.putExtra("success", success);
					intent.putExtra("code", code);
					intent.putExtra("city", city);

				}
				if(bd){
					intent.putExtra("city", city);
				}

				startActivity(intent);
				// finish removes the splash, so Back from MainActivity does not return to it.
				finish();

			}

			super.handleMessage(msg);
		}
	};


	class Load_city_BD extends AsyncTask<String, String, String> {

		/**
		 * Chargement de la ville depuis la base de données en arrière plan
		 * */
		protected String doInBackground(String... args) {			
			
			city = cityImpl.getWeatherCityBDD(getApplicationContext());
			// A stored city with id 0 counts as nothing cached, which leaves bd false.
			if (city.getId() != 0)
				bd = true;
			return null;
		}

		/**
		 * S'exécuter juste après que le travail de contexte est fait avec le  demande
		 * */
		protected void onPostExecute(String result) {
			//appel du splashhandler
			endSplash();
		}

	}

	class Load_city_weather extends AsyncTask<String, String, String> {
		/**
		 * Read once when the task is created on the main thread; its language code starts every
		 * query.
		 */
		Locale current = getResources().getConfiguration().locale;  

		/**
		 * Chargement de la météo de la ville par HTTP en arrière plan
		 * */
		protected String doInBackground(String... args) {
			if(gps){
				Log.d("requette gps","gps");
				// For example, language fr and a fix at 34.0, -5.0 give fr&lat=34.0&lon=-5.0,
				// which CityImpl appends to its base URL.
				String requette = current.getLanguage() + "&lat=" + lat
						+ "&lon=" + lon;
				
				returnJson=cityImpl.getCity(requette);
				success = returnJson.getSuccess();
				code = returnJson.getCode();
				city=returnJson.getCity();
			}else{
				// Without a fix, the stored default city string follows the language and an
				// ampersand.
				returnJson=cityImpl.getCity(current.getLanguage() + "&"
						+ defaultCity);
				//reccuperation de la réponse json de l'appel http
				city=returnJson.getCity();
				code= returnJson.getCode();
				success = returnJson.getSuccess();
			}

			//test du succes de récuperation de l'objet json
			Log.d("success in spalsh", success + "");






			return null;
		}

		/**
		 * S'exécuter juste après que le travail de contexte est fait avec le  demande
		 * */
		protected void onPostExecute(String result) {
			//test du code de la reponse
			if (code == 200) {
				// Runs on the main thread after doInBackground; only a 200 reply is cached, and
				// that cache is what Load_city_BD reads when offline.
				cityImpl.addWeatherCityBDD(getApplicationContext(), city);
			}
			//appel du splashhandler
			endSplash();
		}

	}

}

/*
 * Shows current conditions and a five-entry forecast for one city, taking its first data from the
 * launching Intent and then refreshing it through background tasks. onCreate binds the views,
 * reads the gps/network/bd flags and calls check(), which either renders the passed City or shows
 * the error panel. Once a city is shown, a Handler runnable re-fetches it every 15 minutes. Each
 * fetch task builds a query from the device language plus a name or coordinates, passes it to
 * CityImpl.getCity, and on code 200 replaces the shared city field and redraws through getDays.
 * Dialogs handle searching by name, saving the city as default and confirming exit, while banner
 * and interstitial ads load at start.
 */
package com.evnovan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanleno.evnovan.R;
import com.evnovan.classe.City;
import com.evnovan.classe.ReturnJson;
import com.evnovan.classe.WeatherCity;
import com.evnovan.impl.CityImpl;
import com.evnovan.utils.ConnectionDetector;
import com.evnovan.utils.DatabaseHandler;
import com.evnovan.utils.GPSTracker;
import com.evnovan.utils.GlobalVariables;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends ActionBarActivity {

	/**
	 * Launch flags from the Intent; gps and network are later overwritten by getLocation and
	 * ConnectionDetector, so they hold the latest probe rather than the launch state.
	 */
	Boolean gps, network, bd;

	Resources r;

	double lat, lon;

	int success;

	/**
	 * Last response code from a fetch; 200 is the only value that lets a task replace city and
	 * redraw.
	 */
	int code = 0;

	/**
	 * City currently displayed; getDays reads its first five WeatherCity entries, so it must hold
	 * at least five before any redraw.
	 */
	City city = new City();

	/**
	 * day0 to day4 are cached by getDays so that a tap on a forecast row in btn_prevision can
	 * redisplay that entry without fetching again.
	 */
	WeatherCity day0;

	WeatherCity day1;

	WeatherCity day2;

	WeatherCity day3;

	WeatherCity day4;

	Date date;

	TextView weatherMain, weatherDesc, weatherNow, humidity, cloud, wind,
			tx_day0, tx_day1, tx_day2, tx_day3, tx_day4, minMax_day0,
			minMax_day1, minMax_day2, minMax_day3, minMax_day4;

	RelativeLayout relative, layoutPub;

	LinearLayout linear_erreur, ln_day0, ln_day1, ln_day2, ln_day3, ln_day4;

	ScrollView scroll;

	ConnectionDetector conDetector;

	ImageView weather_icon, weather_day0, weather_day1, weather_day2,
			weather_day3, weather_day4;

	Button btn_refresh;

	GPSTracker gpsTracker;

	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * Refresh period in milliseconds: 900000 / 1000 / 60 gives 15 minutes between automatic
	 * fetches.
	 */
	private static final int INTERVAL = 900000;

	/**
	 * Result holder shared by every fetch task; each doInBackground replaces it and the matching
	 * onPostExecute reads it afterwards.
	 */
	ReturnJson returnJson = new ReturnJson();

	CityImpl cityImpl = new CityImpl();

	/**
	 * Points at the progress dialog of whichever loading task started last; each onPostExecute
	 * cancels what this field holds at that moment.
	 */
	ProgressDialog pDialog;

	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity tracking is started here and stopped in onStop, so the two calls stay
		// paired with the visible lifetime.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
	}

	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The up arrow is hidden but the home button stays clickable, so tapping it raises
		// android.R.id.home, which opens the save-as-default dialog.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

		r = getResources();

		Log.e("on create main", "create");

		// All three flags default to false, so an Intent without extras falls through check() to
		// the error panel.
		gps = getIntent().getBooleanExtra("gps", false);
		network = getIntent().getBooleanExtra("network", false);
		bd = getIntent().getBooleanExtra("bd", false);

		// Views must be bound before check(), because check and getDays write straight into them.
		initialiser();

		check();

		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkRefresh();
			}
		});

		addPubInterstitial();
		addPub();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback ends the refresh loop; otherwise the Handler keeps
		// reposting m_handlerTask after the activity is gone.
		stopRepeatingTask();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			showSearchDialog();
			break;

		// The location fix is refreshed first; a fetch runs only when getLocation found a non-zero
		// fix and the device is online, and each missing condition gets its own toast.
		case R.id.action_location_found:
			getLocation();

			if (gps) {
				conDetector = new ConnectionDetector(getApplicationContext());
				network = conDetector.isConnectingToInternet();
				if (network) {
					new Load_gps_city_weather().execute();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.message_localize_internet),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.message_localize_gps),
						Toast.LENGTH_SHORT).show();
			}

			break;

		case android.R.id.home:
			// The message embeds the upper-cased city name, so city must be non-null with a name
			// when the home button is pressed.
			showConfigDialog(MainActivity.this, getResources().getString(
					R.string.title_config),
					getResources().getString(R.string.title_message_config, city.getName().toUpperCase()));
			
			break;

		default:
			break;
		}
		// Each handled case still returns whatever the superclass reports.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs the task at once on the calling thread; the task then reposts itself, so the first
	 * fetch is immediate and later ones follow every INTERVAL.
	 */
	void startRepeatingTask() {
		m_handlerTask.run();
	}

	void stopRepeatingTask() {
		m_handler.removeCallbacks(m_handlerTask);
	}

	/**
	 * Created while the activity is constructed, so it posts to that thread's looper and the
	 * runnable, with the tasks it launches, runs there.
	 */
	Handler m_handler = new Handler();
	Boolean check = false;
	Runnable m_handlerTask = new Runnable() {
		@Override
		public void run() {
			Log.d("in handler", "handler");
			getLocation();

			conDetector = new ConnectionDetector(getApplicationContext());
			network = conDetector.isConnectingToInternet();

			if (network) {
				new Load_actu_city_weather().execute();
			}

			m_handler.postDelayed(m_handlerTask, INTERVAL);
		}
	};

	/**
	 * Casts each view by id; it depends on setContentView having already inflated activity_main.
	 */
	public void initialiser() {
		layoutPub = (RelativeLayout) findViewById(R.id.pub);
		scroll = (ScrollView) findViewById(R.id.scrollView);
		relative = (RelativeLayout) findViewById(R.id.relative);
		linear_erreur = (LinearLayout) findViewById(R.id.linear_erreur);
		weatherMain = (TextView) findViewById(R.id.weather_main);
		weatherDesc = (TextView) findViewById(R.id.weather_desc);
		weatherNow = (TextView) findViewById(R.id.weather_now);
		humidity = (TextView) findViewById(R.id.humidity);
		cloud = (TextView) findViewById(R.id.cloud);
		wind = (TextView) findViewById(R.id.wind);

		ln_day0 = (LinearLayout) findViewById(R.id.ln_day0);
		ln_day1 = (LinearLayout) findViewById(R.id.ln_day1);
		ln_day2 = (LinearLayout) findViewById(R.id.ln_day2);
		ln_day3 = (LinearLayout) findViewById(R.id.ln_day3);
		ln_day4 = (LinearLayout) findViewById(R.id.ln_day4);

		tx_day0 = (TextView) findViewById(R.id.day0);
		tx_day1 = (TextView) findViewById(R.id.day1);
		tx_day2 = (TextView) findViewById(R.id.day2);
		tx_day3 = (TextView) findViewById(R.id.day3);
		tx_day4 = (TextView) findViewById(R.id.day4);

		minMax_day0 = (TextView) findViewById(R.id.maxMin_day0);
		minMax_day1 = (TextView) findViewById(R.id.maxMin_day1);
		minMax_day2 = (TextView) findViewById(R.id.maxMin_day2);
		minMax_day3 = (TextView) findViewById(R.id.maxMin_day3);
		minMax_day4 = (TextView) findViewById(R.id.maxMin_day4);

		weather_icon = (ImageView) findViewById(R.id.weather_icon);
		weather_day0 = (ImageView) findViewById(R.id.weather_day0);
		weather_day1 = (ImageView) findViewById(R.id.weather_day1);
		weather_day2 = (ImageView) findViewById(R.id.weather_day2);
		weather_day3 = (ImageView) findViewById(R.id.weather_day3);
		weather_day4 = (ImageView) findViewById(R.id.weather_day4);

		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	/**
	 * Returns the saved configuration string; Load_name_city_weather_check appends it right after
	 * the language and an ampersand, so the stored value becomes part of the query.
	 */
	private String getDefault() {
		DatabaseHandler dbb = new DatabaseHandler(this);
		return dbb.getConfig();
	}

	/**
	 * Manual refresh from the button: it prefers coordinates when getLocation found a fix,
	 * otherwise the saved default. Both variants also store a successful result through
	 * addWeatherCityBDD. When offline, the error panel replaces the weather area.
	 */
	public void checkRefresh() {

		getLocation();

		conDetector = new ConnectionDetector(getApplicationContext());
		network = conDetector.isConnectingToInternet();

		if (network) {
			if (gps) {
				new Load_gps_city_weather_check().execute();
			} else {
				new Load_name_city_weather_check().execute(getDefault());
			}
		} else {

			relative.setVisibility(View.GONE);
			linear_erreur.setVisibility(View.VISIBLE);

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.message_erreur_connection),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * The banner is added into layoutPub, so this must run after initialiser has bound that
	 * layout.
	 */
	public void addPub() {

		// Create the adView
		adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(GlobalVariables.ad_unit_id_banniere);
		layoutPub.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Initiate a generic request to load it with an ad
		adView.loadAd(adRequest);

	}

	public void addPubInterstitial() {
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(GlobalVariables.ad_unit_id_interstitiel);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		// Load ads into Interstitial Ads
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// The ad is shown as soon as it loads, whatever the user is doing on screen at
				// that moment.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}

		});
	}

	/**
	 * Decides the first screen from the launch flags. network takes precedence over bd, and only
	 * the network branch checks the code. The bd branch renders the passed city without any code
	 * check, and with neither flag set the error panel is shown.
	 */
	public void check() {
		if (gps) {
			// Coordinates default to 0 when the extras are absent, which getLocation would also
			// treat as no fix.
			lat = getIntent().getDoubleExtra(GlobalVariables.LAT, 0);
			lon = getIntent().getDoubleExtra(GlobalVariables.LON, 0);
		}
		if (network) {
			// getExtras() must be non-null here, and the "city" parcelable must carry at least
			// five forecast entries for getDays.
			city = getIntent().getExtras().getParcelable("city");
			success = getIntent().getIntExtra("success", 0);
			code = getIntent().getIntExtra("code", 0);
			if (code == 200) {
				getDays();
				Log.d("city main", city.toString());
				relative.setVisibility(View.VISIBLE);
				linear_erreur.setVisibility(View.GONE);
				startRepeatingTask();
			} else {
				relative.setVisibility(View.GONE);
				linear_erreur.setVisibility(View.VISIBLE);

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.message_erreur),
						Toast.LENGTH_SHORT).show();
			}
		} else if (bd) {
			city = getIntent().getExtras().getParcelable("city");

			getDays();

			relative.setVisibility(View.VISIBLE);
			linear_erreur.setVisibility(View.GONE);
			startRepeatingTask();
		} else {

			relative.setVisibility(View.GONE);
			linear_erreur.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * A new GPSTracker is built on every call. A reading of exactly 0,0 counts as no fix, so
	 * canGetLocation true with lat 0.0 and lon 0.0 still sets gps to false.
	 */
	private void getLocation() {
		gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			lat = gpsTracker.getLatitude();
			lon = gpsTracker.getLongitude();

			Log.d("gps info", lat + " " + lon);

			if (lat == 0 && lon == 0) {

				Log.d("in if test", "in if test");
				gps = false;
			} else {

				Log.d("in else test", "in else test");
				gps = true;

			}

		} else {
			gps = false;
		}
		Log.d("test gps", gps + "");
	}

	/**
	 * get(0) through get(4) throw IndexOutOfBoundsException when the list holds fewer than five
	 * entries. The forecast row is filled first, then the detail area shows day0.
	 */
	public void getDays() {

		day0 = city.getWeatherCity().get(0);
		day1 = city.getWeatherCity().get(1);
		day2 = city.getWeatherCity().get(2);
		day3 = city.getWeatherCity().get(3);
		day4 = city.getWeatherCity().get(4);

		getPrevision();

		getData(day0);

	}

	public Date getServerTime(int time) {
		// The L suffix makes the product long; as an int, 1400000000 * 1000 would exceed
		// 2147483647 and wrap.
		return new Date(time * 1000L); // *1000 l because the unit of epoch
										// time is second
	}

	public void getData(WeatherCity weatherCity) {

		date = new Date();
		// Background by local hour: 4 to 11 is daylight, 12 to 19 sunset, 20 to 23 and 0 to 3
		// night, so each hour 0 to 23 matches exactly one branch; 19 gives sunset and 20 gives
		// night.
		int heureActuel = date.getHours();

		if (heureActuel >= 4 && heureActuel < 12) {
			scroll.setBackgroundResource(R.drawable.daylight);
		}

		if (heureActuel >= 12 && heureActuel < 20) {
			scroll.setBackgroundResource(R.drawable.sunset);
		}
		if ((heureActuel >= 20 && heureActuel <= 23) || (heureActuel >= 0 && heureActuel < 4)) {
			scroll.setBackgroundResource(R.drawable.night);
		}

		getSupportActionBar().setTitle(city.getName() + " - " + city.getCountry());
		weatherMain.setText(weatherCity.getMain());
		weatherDesc.setText(weatherCity.getDescription());
		// Math.round then an int cast, so 21.5 shows as 22 and -0.5 as 0; the unit suffixes are
		// fixed text and are not converted.
		weatherNow.setText(((int) Math.round(weatherCity.getDay())) + "°c");
		humidity.setText(((int) Math.round(weatherCity.getHumidity())) + "%");
		cloud.setText(((int) Math.round(weatherCity.getClouds())) + "%");
		wind.setText(((int) Math.round(weatherCity.getSpeed())) + "Km/h");

		// The drawable is found by name as "ic_" plus the icon code; getIdentifier returns 0 when
		// no such drawable exists, and setBackgroundResource(0) then clears the icon.
		int iconId = r.getIdentifier("ic_" + weatherCity.getIcon(), "drawable",
				this.getPackageName());
		weather_icon.setBackgroundResource(iconId);
	}

	/**
	 * Its single View parameter fits an android:onClick handler. It maps the tapped forecast row
	 * to the entry cached by the last getDays, with no network access.
	 */
	public void btn_prevision(View v) {
		switch (v.getId()) {
		case R.id.ln_day0:
			getData(day0);
			break;
		case R.id.ln_day1:
			getData(day1);
			break;
		case R.id.ln_day2:
			getData(day2);
			break;
		case R.id.ln_day3:
			getData(day3);
			break;
		case R.id.ln_day4:
			getData(day4);
			break;

		default:
			break;
		}
	}

	public void getPrevision() {

		// Reads the day fields, so it is only valid after getDays has assigned them.
		tx_day0.setText(getDatePrev(getServerTime(day0.getDate())));
		tx_day1.setText(getDatePrev(getServerTime(day1.getDate())));
		tx_day2.setText(getDatePrev(getServerTime(day2.getDate())));
		tx_day3.setText(getDatePrev(getServerTime(day3.getDate())));
		tx_day4.setText(getDatePrev(getServerTime(day4.getDate())));

		minMax_day0.setText(((int) Math.round(day0.getMin())) + "° / "
				+ ((int) Math.round(day0.getMax())) + "°");
		minMax_day1.setText(((int) Math.round(day1.getMin())) + "° / "
				+ ((int) Math.round(day1.getMax())) + "°");
		minMax_day2.setText(((int) Math.round(day2.getMin())) + "° / "
				+ ((int) Math.round(day2.getMax())) + "°");
		minMax_day3.setText(((int) Math.round(day3.getMin())) + "° / "
				+ ((int) Math.round(day3.getMax())) + "°");
		minMax_day4.setText(((int) Math.round(day4.getMin())) + "° / "
				+ ((int) Math.round(day4.getMax())) + "°");

		weather_day0.setBackgroundResource(r.getIdentifier("ic_"
				+ day0.getIcon(), "drawable", this.getPackageName()));
		weather_day1.setBackgroundResource(r.getIdentifier("ic_"
				+ day1.getIcon(), "drawable", this.getPackageName()));
		weather_day2.setBackgroundResource(r.getIdentifier("ic_"
				+ day2.getIcon(), "drawable", this.getPackageName()));
		weather_day3.setBackgroundResource(r.getIdentifier("ic_"
				+ day3.getIcon(), "drawable", this.getPackageName()));
		weather_day4.setBackgroundResource(r.getIdentifier("ic_"
				+ day4.getIcon(), "drawable", this.getPackageName()));

	}

	public String getDatePrev(Date d) {
		// "EE" gives the short weekday name in the default locale. The day of month is appended
		// with no separator, so a Monday the 7th becomes "Mon7" in English.
		DateFormat f = new SimpleDateFormat("EE"); // just the day, as word
		return (f.format(d) + d.getDate());

	}

	/**
	 * Silent refresh used by the timer: no progress dialog and no failure toast, and a failed
	 * response leaves the shown city unchanged.
	 */
	class Load_actu_city_weather extends AsyncTask<String, String, String> {

		Locale current;

		public Load_actu_city_weather() {
			super();
			// The locale is read when the task is constructed, so its language is fixed for this
			// fetch.
			current = getResources().getConfiguration().locale;
		}

		@Override
		protected String doInBackground(String... params) {

			String requette = "";
			// An empty name falls back to the country. Spaces become underscores, so a French
			// device asking for "New York" sends "fr&q=New_York".
			if (city.getName().equals("")) {
				requette = current.getLanguage() + "&q="
						+ city.getCountry().replace(" ", "_");
			} else {
				requette = current.getLanguage() + "&q="
						+ city.getName().replace(" ", "_");
			}

			returnJson = cityImpl.getCity(requette);

			// code and city are written here in the background; onPostExecute then reads code to
			// decide whether to redraw.
			code = returnJson.getCode();
			if (code == 200) {
				city = returnJson.getCity();
			}
			return null;
		}

		protected void onPostExecute(String result) {

			if (code == 200) {
				getDays();
			}

		}
	}

	/**
	 * Fetch started from the location menu item. It blocks input with a non-cancelable dialog and
	 * redraws on success, but it stores nothing and shows no failure toast.
	 */
	class Load_gps_city_weather extends AsyncTask<String, String, String> {

		Locale current;

		public Load_gps_city_weather() {
			super();
			current = getResources().getConfiguration().locale;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.title_Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Uses lat and lon as left by the last getLocation call; the doubles are concatenated
			// with their default string form.
			String requette = current.getLanguage() + "&lat=" + lat + "&lon="
					+ lon;

			returnJson = cityImpl.getCity(requette);

			code = returnJson.getCode();

			if (code == 200) {
				city = returnJson.getCity();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			if (code == 200) {
				getDays();
				relative.setVisibility(View.VISIBLE);
				linear_erreur.setVisibility(View.GONE);
			}
			pDialog.cancel();

		}
	}

	/**
	 * Refresh-button variant: the response is read on the UI thread in onPostExecute. A success is
	 * stored through addWeatherCityBDD and a failure shows a toast.
	 */
	class Load_gps_city_weather_check extends AsyncTask<String, String, String> {

		Locale current;

		public Load_gps_city_weather_check() {
			super();
			current = getResources().getConfiguration().locale;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.title_Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String requette = current.getLanguage() + "&lat=" + lat + "&lon="
					+ lon;

			returnJson = cityImpl.getCity(requette);

			return null;
		}

		protected void onPostExecute(String result) {
			// Unlike the other GPS task, code and city are taken from returnJson here rather than
			// in doInBackground.
			code = returnJson.getCode();
			if (code == 200) {
				city = returnJson.getCity();
				getDays();
				cityImpl.addWeatherCityBDD(getApplicationContext(), city);
				relative.setVisibility(View.VISIBLE);
				linear_erreur.setVisibility(View.GONE);
			} else {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.message_search_erreur),
						Toast.LENGTH_SHORT).show();
			}

			pDialog.cancel();

		}
	}

	/**
	 * Search-dialog fetch. params[0] is the typed text with underscores, sent after "&q=". The
	 * result is displayed but not stored.
	 */
	class Load_name_city_weather extends AsyncTask<String, String, String> {
		Locale current;

		public Load_name_city_weather() {
			super();
			current = getResources().getConfiguration().locale;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.title_Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			returnJson = cityImpl.getCity(current.getLanguage() + "&q="
					+ params[0]);
			return null;
		}

		protected void onPostExecute(String result) {

			code = returnJson.getCode();

			if (code != 200) {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.message_search_erreur),
						Toast.LENGTH_SHORT).show();
			} else {
				city = returnJson.getCity();
				getDays();
				relative.setVisibility(View.VISIBLE);
				linear_erreur.setVisibility(View.GONE);
			}

			pDialog.cancel();

		}
	}

	class Load_name_city_weather_check extends AsyncTask<String, String, String> {
		Locale current;

		public Load_name_city_weather_check() {
			super();
			current = getResources().getConfiguration().locale;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.title_Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Only an ampersand is added before params[0], so the argument must carry its own key,
			// as the string from getDefault does.
			returnJson = cityImpl.getCity(current.getLanguage() + "&"
					+ params[0]);
			return null;
		}

		protected void onPostExecute(String result) {

			code = returnJson.getCode();

			if (code != 200) {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.message_search_erreur),
						Toast.LENGTH_SHORT).show();
			} else {
				city = returnJson.getCity();
				getDays();
				cityImpl.addWeatherCityBDD(getApplicationContext(), city);
				relative.setVisibility(View.VISIBLE);
				linear_erreur.setVisibility(View.GONE);
			}

			pDialog.cancel();

		}
	}

	public void showSearchDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.popup_search);
		// Only the popup layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Button btn_search = (Button) dialog.findViewById(R.id.popup_btn_search);
		Button btn_cancel = (Button) dialog.findViewById(R.id.popup_btn_cancel);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is looked up at click time, so it reads the text as typed; spaces
				// become underscores before the query is built.
				EditText et = (EditText) dialog.findViewById(R.id.EditSearch);

				new Load_name_city_weather().execute(et.getText().toString()
						.replace(" ", "_"));

				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Yes stores the current city name and coordinates through DatabaseHandler.updateConfig, the
	 * same handler whose getConfig supplies checkRefresh's fallback query.
	 */
	public void showConfigDialog(Context context, String title, String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.ic_fav);

		alertDialog.setButton2(getResources()
				.getString(R.string.title_btn_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						DatabaseHandler dbb = new DatabaseHandler(MainActivity.this);
						// updateConfig receives longitude before latitude; callers and the handler
						// must agree on this order.
						dbb.updateConfig(city.getName(), city.getLon(),
								city.getLat());
					}
				});

		alertDialog.setButton(getResources().getString(
				R.string.title_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	/**
	 * Yes finishes the activity and then ends the whole process with System.exit(0); Cancel only
	 * dismisses the dialog.
	 */
	public void showFinishDialog(Context context, String title, String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setButton2(getResources()
				.getString(R.string.title_btn_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						System.exit(0);
					}
				});

		alertDialog.setButton(getResources().getString(
				R.string.title_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		final int pressedKey = event.getKeyCode();
		// The back key never reaches the superclass, so the activity closes only through the exit
		// dialog; every other key gets default handling.
		if (pressedKey == KeyEvent.KEYCODE_BACK) {
			showFinishDialog(MainActivity.this, getResources().getString(
					R.string.title_exit),
					getResources().getString(R.string.title_message_exit));

		} else {

			return super.onKeyDown(keyCode, event);

		}
		return false;
	}

}

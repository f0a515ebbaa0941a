/*
 * Holds shared string constants: the forecast request prefix, ad unit ids, key names such as list,
 * temp and coord, and the table and column names DatabaseHandler builds its SQL from.
 */
package com.evnovan.utils;

public class GlobalVariables {
	/**
	 * The query ends with lang=, matching the language code that starts each request string
	 * MyWidgetService builds.
	 */
	public static String url_requette = "http://api.openweathermap.org/data/2.5/forecast/daily?&units=metric&cnt=5&lang=";
	public static String ad_unit_id_banniere = "ca-app-pub-0000000000000000/0000000000";
	public static String ad_unit_id_interstitiel = "ca-app-pub-0000000000000000/1111111111";
 
	public static String CITY = "city";
	public static String ID = "id";
	public static String NAME = "name";
	public static String COUNTRY = "country";
	public static String LON = "lon";
	public static String LAT = "lat";
	public static String COORD = "coord";
	public static String LIST = "list";
	public static String TEMP = "temp";
	public static String DT = "dt";
	public static String MIN = "min";
	public static String MAX = "max";
	public static String MORN = "morn";
	public static String EVE = "eve";
	public static String NIGHT = "night";
	public static String DAY = "day";
	public static String PRESSURE = "pressure";
	public static String HUMIDITY = "humidity";
	public static String SPEED = "speed";
	public static String CLOUDS = "clouds";
	public static String WEATHER = "weather";
	public static String MAIN = "main";
	public static String DESCRIPTION = "description";
	public static String ICON = "icon";
	
	public static String BD_CONFIG = "config";
	public static String DEFAULT_CITY = "defaultCity";	
	
	/**
	 * Same value as CITY, so the city table and the city key share one name.
	 */
	public static String BD_CITY = "city";
	public static String BD_WEATHER_CITY = "weather_city";	
}

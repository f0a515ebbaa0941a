/*
 * Loads a city's multi-day forecast over HTTP, and stores or reads one cached city through
 * DatabaseHandler. getCity appends the caller's query string to a base URL and issues a GET
 * through JSONParser. When the reply reports success and a cod of 200, it turns the city object
 * and the list array into a City holding WeatherCity entries. It then puts that City back on the
 * same ReturnJson. Each database method opens a fresh DatabaseHandler for its single call.
 */
package com.evnovan.impl;

import android.content.Context;
import android.util.Log;

import com.evnovan.classe.City;
import com.evnovan.classe.ReturnJson;
import com.evnovan.classe.WeatherCity;
import com.evnovan.utils.DatabaseHandler;
import com.evnovan.utils.GlobalVariables;
import com.evnovan.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityImpl {

	/**
	 * Shared by every getCity call on this instance.
	 */
	JSONParser jParser = new JSONParser();
	
	/**
	 * 
	 * @param ctx contecte application
	 * @param city objet city à ajouter 
	 */
	public void addWeatherCityBDD(Context ctx, final City city) {
		DatabaseHandler dbb = new DatabaseHandler(ctx);
	dbb.addTemp(city);
		}
	
	/**
	 * 
	 * @param ctx contecte application
	 * @return objet city à récuperer
	 */
	public City getWeatherCityBDD (Context ctx) {

		DatabaseHandler dbb = new DatabaseHandler(ctx);
		
			return dbb.getTemp();
		
	}
	
	
	
	public ReturnJson getCity(String param){
		// Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// "&id=524901&APPID=####"
		String path = GlobalVariables.url_requette + param;
		Log.d("path",path);
		// making HTTP request
		ReturnJson returnJson = jParser.makeHttpRequest(path, "GET", params);
		// Success or not
		int success = returnJson.getSuccess();

		try {
			// A zero success skips parsing and returns the reply as received.
			if(success!=0){
				int code = returnJson.getJsonObj().getInt("cod");
				// Any other cod returns without setting code or city on the result.
				if (code == 200) {
					JSONObject cityJson = returnJson.getJsonObj().getJSONObject(GlobalVariables.CITY);
					City city = new City();
					city.setId(cityJson.getInt(GlobalVariables.ID));
					city.setName(cityJson.getString(GlobalVariables.NAME));
					city.setCountry(cityJson.getString(GlobalVariables.COUNTRY));
					JSONObject coord = cityJson.getJSONObject(GlobalVariables.COORD);
					city.setLon(coord.getDouble(GlobalVariables.LON));
					city.setLat(coord.getDouble(GlobalVariables.LAT));
					JSONArray cityWeatherJson = returnJson.getJsonObj().getJSONArray(GlobalVariables.LIST);
					ArrayList<WeatherCity> arrayWeatherCity = new ArrayList<WeatherCity>();
					// Builds one WeatherCity per array element, in the array's order.
					for (int i=0; i<cityWeatherJson.length(); i++) {
						JSONObject cityWeatherDayJson =  cityWeatherJson.getJSONObject(i);
						WeatherCity weatherCity = new WeatherCity();
						weatherCity.setDate(cityWeatherDayJson.getInt(GlobalVariables.DT));
						weatherCity.setPressure(cityWeatherDayJson.getDouble(GlobalVariables.PRESSURE));						
						weatherCity.setHumidity(cityWeatherDayJson.getDouble(GlobalVariables.HUMIDITY));
						weatherCity.setSpeed(cityWeatherDayJson.getDouble(GlobalVariables.SPEED));
						weatherCity.setClouds(cityWeatherDayJson.getDouble(GlobalVariables.CLOUDS));
						JSONObject cityWeatherTempJson = cityWeatherDayJson.getJSONObject(GlobalVariables.TEMP);
						weatherCity.setMax(cityWeatherTempJson.getDouble(GlobalVariables.MAX));
						weatherCity.setMin(cityWeatherTempJson.getDouble(GlobalVariables.MIN));
						weatherCity.setMorn(cityWeatherTempJson.getDouble(GlobalVariables.MORN));
						weatherCity.setEve(cityWeatherTempJson.getDouble(GlobalVariables.EVE));
						weatherCity.setNight(cityWeatherTempJson.getDouble(GlobalVariables.NIGHT));
						weatherCity.setDay(cityWeatherTempJson.getDouble(GlobalVariables.DAY));
						JSONArray cityWeatherDetailJsonArray = cityWeatherDayJson.getJSONArray(GlobalVariables.WEATHER);
						// Only the first entry of each day's weather array is read; an empty array
						// throws JSONException and abandons the whole parse.
						JSONObject cityWeatherDetailJsonObject = cityWeatherDetailJsonArray.getJSONObject(0);
						weatherCity.setId(cityWeatherDetailJsonObject.getInt(GlobalVariables.ID));
						weatherCity.setMain(cityWeatherDetailJsonObject.getString(GlobalVariables.MAIN));
						weatherCity.setDescription(cityWeatherDetailJsonObject.getString(GlobalVariables.DESCRIPTION));
						weatherCity.setIcon(cityWeatherDetailJsonObject.getString(GlobalVariables.ICON));
						arrayWeatherCity.add(weatherCity);
					}
					city.setWeatherCity(arrayWeatherCity);
					// Code and city are set only after every day has parsed, so a JSONException
					// anywhere leaves both unset and the reply goes back as received.
					returnJson.setCode(code);
					returnJson.setCity(city);
				}
			}
		} catch (JSONException e) {}
		return returnJson;
	}
}

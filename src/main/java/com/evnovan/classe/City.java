/*
 * Carries one city's identity, coordinates and forecast days between components by Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and the day
 * list goes through WeatherCity.CREATOR, so both sides must change together.
 */
package com.evnovan.classe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A city and its forecast days. It crosses an Intent from the splash to the main screen, so it is
 * Parcelable together with its list. A new City has id 0, which callers read as "nothing stored".
 */
public class City implements Parcelable {

	int id;
	String name;
	String country;
	double lon;
	double lat;
	/**
	 * Starts empty rather than null, so readTypedList in the Parcel constructor has a list to
	 * fill, and getWeatherCity returns a list unless setWeatherCity was given null.
	 */
	ArrayList<WeatherCity> weatherCity = new ArrayList<WeatherCity>();

	public City() {
	}

	/**
	 * Reads in the same order as writeToParcel: int, two strings, lon before lat, then the typed
	 * list; any reordering silently swaps values.
	 */
	protected City(Parcel in) {
		id = in.readInt();
		name = in.readString();
		country = in.readString();
		lon = in.readDouble();
		lat = in.readDouble();
		in.readTypedList(weatherCity, WeatherCity.CREATOR);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public ArrayList<WeatherCity> getWeatherCity() {
		return weatherCity;
	}

	public void setWeatherCity(ArrayList<WeatherCity> weatherCity) {
		this.weatherCity = weatherCity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(country);
		dest.writeDouble(lon);
		dest.writeDouble(lat);
		dest.writeTypedList(weatherCity);
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}

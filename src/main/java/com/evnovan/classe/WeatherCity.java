/*
 * Holds one forecast day and moves it across a Parcel; City writes its list of these with
 * writeTypedList and reads them back through CREATOR. Fields go in one fixed order: two ints, ten
 * doubles, then three strings.
 */
package com.evnovan.classe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One forecast day of a city: date in epoch seconds, temperatures, conditions and the icon code.
 */
public class WeatherCity implements Parcelable {

	int id;
	/**
	 * Epoch seconds in an int; consecutive days differ by 86400, and an int holds such values only
	 * up to 2147483647, early in 2038.
	 */
	int date;
	/**
	 * Kept exactly as set; no rounding happens in this class, so display rounding belongs to
	 * whoever reads them.
	 */
	double min, max, morn, eve, night, day;
	double pressure, humidity, speed, clouds;
	String main, description, icon;

	public WeatherCity() {
	}

	/**
	 * Must mirror writeToParcel exactly: id, date, min, max, morn, eve, night, day, pressure,
	 * humidity, speed, clouds, main, description, icon. A new field has to go in at the same
	 * position in both methods.
	 */
	protected WeatherCity(Parcel in) {
		id = in.readInt();
		date = in.readInt();
		min = in.readDouble();
		max = in.readDouble();
		morn = in.readDouble();
		eve = in.readDouble();
		night = in.readDouble();
		day = in.readDouble();
		pressure = in.readDouble();
		humidity = in.readDouble();
		speed = in.readDouble();
		clouds = in.readDouble();
		main = in.readString();
		description = in.readString();
		icon = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMorn() {
		return morn;
	}

	public void setMorn(double morn) {
		this.morn = morn;
	}

	public double getEve() {
		return eve;
	}

	public void setEve(double eve) {
		this.eve = eve;
	}

	public double getNight() {
		return night;
	}

	public void setNight(double night) {
		this.night = night;
	}

	public double getDay() {
		return day;
	}

	public void setDay(double day) {
		this.day = day;
	}

	public double getPressure() {
		return pressure;
	}

	public void setPressure(double pressure) {
		this.pressure = pressure;
	}

	public double getHumidity() {
		return humidity;
	}

	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getClouds() {
		return clouds;
	}

	public void setClouds(double clouds) {
		this.clouds = clouds;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(date);
		dest.writeDouble(min);
		dest.writeDouble(max);
		dest.writeDouble(morn);
		dest.writeDouble(eve);
		dest.writeDouble(night);
		dest.writeDouble(day);
		dest.writeDouble(pressure);
		dest.writeDouble(humidity);
		dest.writeDouble(speed);
		dest.writeDouble(clouds);
		dest.writeString(main);
		dest.writeString(description);
		dest.writeString(icon);
	}

	/**
	 * Used by City's readTypedList to rebuild each day; newArray lets the framework size arrays of
	 * days.
	 */
	public static final Creator<WeatherCity> CREATOR = new Creator<WeatherCity>() {
		@Override
		public WeatherCity createFromParcel(Parcel in) {
			return new WeatherCity(in);
		}

		@Override
		public WeatherCity[] newArray(int size) {
			return new WeatherCity[size];
		}
	};
}

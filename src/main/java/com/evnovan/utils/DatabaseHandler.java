/*
 * Keeps the app's local SQLite store: a one-row config table with the default city and its
 * coordinates, a city table, and a weather_city table of daily forecasts linked to the city by id.
 * onCreate builds the tables and seeds the config row, which getConfig and updateConfig both read
 * without checking. addTemp replaces the whole cached city and its forecasts, so at most one city
 * is stored at a time, and getTemp reads that city back with its forecasts through a join. Each of
 * the four data methods opens the database itself and closes it before returning.
 */
package com.evnovan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovan.classe.City;
import com.evnovan.classe.WeatherCity;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
 
    private static final String DATABASE_NAME = "EvnoVan";
    
    /**
     * Config has one text key column for the default city name plus its longitude and latitude;
     * updateConfig rewrites that row in place rather than adding rows.
     */
    private static final String DB_CREATE_CONFIG = "CREATE TABLE  " + GlobalVariables.BD_CONFIG + "("+ GlobalVariables.DEFAULT_CITY+ " TEXT PRIMARY KEY ," + GlobalVariables.LON +" REAL NOT NULL , " + GlobalVariables.LAT + " REAL NOT NULL ) ";
	private static final String DB_CREATE_CITY = "CREATE TABLE  " + GlobalVariables.BD_CITY + "(" + GlobalVariables.ID + " INTEGER PRIMARY KEY , " + GlobalVariables.NAME + " TEXT NOT NULL," + GlobalVariables.COUNTRY + " TEXT NOT NULL," + GlobalVariables.LON + " REAL NOT NULL," + GlobalVariables.LAT + " REAL NOT NULL)";
	/**
	 * dt, the forecast date, is the primary key, so two forecasts with the same date cannot
	 * coexist; id ties each forecast to its city and declares a cascading delete. The column order
	 * here fixes the cursor indexes read in getTemp.
	 */
	private static final String DB_CREATE_WEATHER_CITY = "CREATE TABLE  " + GlobalVariables.BD_WEATHER_CITY + "("+ GlobalVariables.DT + " INTEGER PRIMARY KEY, " + GlobalVariables.MIN + " REAL NOT NULL," + GlobalVariables.MAX + " REAL NOT NULL," + GlobalVariables.MORN + " REAL NOT NULL," + GlobalVariables.EVE + " REAL NOT NULL," + GlobalVariables.NIGHT + " REAL NOT NULL," + GlobalVariables.DAY + " REAL NOT NULL," + GlobalVariables.PRESSURE + " REAL NOT NULL," + GlobalVariables.HUMIDITY + " REAL NOT NULL," + GlobalVariables.SPEED + " REAL NOT NULL," + GlobalVariables.CLOUDS + " REAL NOT NULL," + GlobalVariables.MAIN + " TEXT NOT NULL, " + GlobalVariables.DESCRIPTION + " TEXT NOT NULL," + GlobalVariables.ICON + " TEXT NOT NULL, " + GlobalVariables.ID +" INTEGER NOT NULL,FOREIGN KEY(" + GlobalVariables.ID + ") REFERENCES " + GlobalVariables.BD_CITY + "(" + GlobalVariables.ID + ") ON DELETE CASCADE)";
	 
    public DatabaseHandler(Context context) {
        // SQLiteOpenHelper calls onCreate the first time this database file is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {    	
    	// The config row is inserted right after its table is created, so getConfig and
    	// updateConfig, which move to the first row and read it unchecked, find one.
    	db.execSQL(DB_CREATE_CONFIG);
    	
	    ContentValues values = new ContentValues();             
        values.put(GlobalVariables.DEFAULT_CITY, "Paris");          
        values.put(GlobalVariables.LON, "-7.61916");              
        values.put(GlobalVariables.LAT, "33.592781");
        db.insert(GlobalVariables.BD_CONFIG, null, values);   	
    	
        db.execSQL(DB_CREATE_CITY);
        db.execSQL(DB_CREATE_WEATHER_CITY);
        Log.d("on create Bd", "on create bd fin");  
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
    
    /**
     * Returns the default city as a query parameter. It takes the first column of the first config
     * row, turns spaces into underscores and prefixes q=, so New York becomes q=New_York. It
     * depends on the row seeded in onCreate.
     */
    public String getConfig(){    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	String ville = null;
    	
    	String selectQueryConfig = "SELECT  * FROM " + GlobalVariables.BD_CONFIG;
    	Cursor cursorConfig = db.rawQuery(selectQueryConfig, null);
    	cursorConfig.moveToFirst();
    	ville = "q="+cursorConfig.getString(0).replace(" ", "_"); 
    	
    	cursorConfig.close();
    	db.close();
    	return ville;
    }
    
    /**
     * Replaces the default city and its coordinates. The current key is read first because the
     * WHERE clause must match the existing defaultCity value; with a single config row, this
     * overwrites it in place.
     */
    public void updateConfig(String name, Double lon, Double lat){
    	Log.d("update", "update");

    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	String selectQueryConfig = "SELECT  * FROM " + GlobalVariables.BD_CONFIG;
    	Cursor cursorConfig = db.rawQuery(selectQueryConfig, null);
    	cursorConfig.moveToFirst();
    	
    	ContentValues values = new ContentValues();             
        values.put(GlobalVariables.DEFAULT_CITY, name);          
        values.put(GlobalVariables.LON, lon);              
        values.put(GlobalVariables.LAT, lat);
        
        db.update(GlobalVariables.BD_CONFIG, 
        		values, 
        		GlobalVariables.DEFAULT_CITY + " = ?",
        		new String[] { String.valueOf(cursorConfig.getString(0)) } );
        
    	cursorConfig.close();
        db.close();
    }
    
    /**
     * Drops and recreates the city and forecast tables, emptying them while leaving config
     * untouched; the database is left open, and addTemp reopens it right after.
     */
    private void clearBd(){
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.execSQL("DROP TABLE IF EXISTS " + GlobalVariables.BD_CITY);
    	db.execSQL("DROP TABLE IF EXISTS " + GlobalVariables.BD_WEATHER_CITY);
    	db.execSQL(DB_CREATE_CITY);
        db.execSQL(DB_CREATE_WEATHER_CITY);
    }
    
    /**
     * Stores a freshly fetched city. clearBd empties both tables first, so the new city replaces
     * any earlier one. Then the city row and one forecast row per WeatherCity entry are inserted,
     * each tagged with the city's id. SQLiteDatabase.insert returns -1 instead of throwing on a
     * constraint error, so a forecast whose date repeats is dropped without notice.
     */
    public void addTemp(City city){
    	clearBd();
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	ContentValues valuesCity = new ContentValues();             
        valuesCity.put(GlobalVariables.ID, city.getId());          
        valuesCity.put(GlobalVariables.NAME, city.getName());              
        valuesCity.put(GlobalVariables.COUNTRY, city.getCountry());  
        valuesCity.put(GlobalVariables.LON, city.getLon());
        valuesCity.put(GlobalVariables.LAT, city.getLat());
        db.insert(GlobalVariables.BD_CITY, null, valuesCity);
        
        for(WeatherCity weatherCity: city.getWeatherCity()){
        	ContentValues valuesWeather = new ContentValues();             
        	valuesWeather.put(GlobalVariables.ID, city.getId());
        	valuesWeather.put(GlobalVariables.DT, weatherCity.getDate());
        	valuesWeather.put(GlobalVariables.MIN, weatherCity.getMin());
        	valuesWeather.put(GlobalVariables.MAX, weatherCity.getMax());
        	valuesWeather.put(GlobalVariables.MORN, weatherCity.getMorn());
        	valuesWeather.put(GlobalVariables.EVE, weatherCity.getEve());
        	valuesWeather.put(GlobalVariables.NIGHT, weatherCity.getNight());
        	valuesWeather.put(GlobalVariables.DAY, weatherCity.getDay());
        	valuesWeather.put(GlobalVariables.PRESSURE, weatherCity.getPressure());
        	valuesWeather.put(GlobalVariables.HUMIDITY, weatherCity.getHumidity());
        	valuesWeather.put(GlobalVariables.SPEED, weatherCity.getSpeed());
        	valuesWeather.put(GlobalVariables.CLOUDS, weatherCity.getClouds());
        	valuesWeather.put(GlobalVariables.MAIN, weatherCity.getMain());
        	valuesWeather.put(GlobalVariables.DESCRIPTION, weatherCity.getDescription());
        	valuesWeather.put(GlobalVariables.ICON, weatherCity.getIcon());
        	db.insert(GlobalVariables.BD_WEATHER_CITY, null, valuesWeather);
        }
        
        db.close();
    }
    
    /**
     * Rebuilds the stored city with its forecasts; when the city table is empty, it closes the
     * database and returns the new City with none of its fields set.
     */
    public City getTemp(){
    	SQLiteDatabase db = this.getReadableDatabase();
    	City city = new City();
    	
    	String selectQueryVille = "SELECT  * FROM " + GlobalVariables.BD_CITY;    	
    	Cursor cursorVille = db.rawQuery(selectQueryVille, null);

    	int count = cursorVille.getCount();    	
    	if(count == 0){
    		cursorVille.close();
        	db.close();
    	}
    	else{
    		cursorVille.moveToFirst();
	    	// Indexes follow DB_CREATE_CITY: 0 id, 1 name, 2 country, 3 lon, 4 lat.
	    	city.setId(cursorVille.getInt(0));
	    	city.setName(cursorVille.getString(1));
	    	city.setCountry(cursorVille.getString(2));
	    	city.setLon(cursorVille.getDouble(3));
	    	city.setLat(cursorVille.getDouble(4));
	    	cursorVille.close();
	    	
	    	ArrayList<WeatherCity> arrayWeather = new ArrayList<WeatherCity>();
	    	// SELECT * over the join puts the five city columns first, so forecast columns start
	    	// at index 5: dt at 5, min at 6, and so on through icon at 18, with the forecast's own
	    	// id at 19 left unread.
	    	String selectQueryTemp = "SELECT  * FROM " + GlobalVariables.BD_CITY + " INNER JOIN " + GlobalVariables.BD_WEATHER_CITY + " On " + GlobalVariables.BD_CITY + "." + GlobalVariables.ID  + "=" + GlobalVariables.BD_WEATHER_CITY + "." + GlobalVariables.ID; 
	    	Cursor cursorTemp = db.rawQuery(selectQueryTemp, null);
	    	if(cursorTemp.moveToFirst()){
	    		do{
	    			WeatherCity weatherCity = new WeatherCity();
	    			// Index 0 is the city's id, equal to the forecast's id by the join condition.
	    			weatherCity.setId(cursorTemp.getInt(0));
	    			weatherCity.setDate(cursorTemp.getInt(5));
	    			weatherCity.setMin(cursorTemp.getDouble(6));
	    			weatherCity.setMax(cursorTemp.getDouble(7));
	    			weatherCity.setMorn(cursorTemp.getDouble(8));
	    			weatherCity.setEve(cursorTemp.getDouble(9));
	    			weatherCity.setNight(cursorTemp.getDouble(10));
	    			weatherCity.setDay(cursorTemp.getDouble(11));
	    			weatherCity.setPressure(cursorTemp.getDouble(12));
	    			weatherCity.setHumidity(cursorTemp.getDouble(13));
	    			weatherCity.setSpeed(cursorTemp.getDouble(14));
	    			weatherCity.setClouds(cursorTemp.getDouble(15));
	    			weatherCity.setMain(cursorTemp.getString(16));
	    			weatherCity.setDescription(cursorTemp.getString(17));
	    			weatherCity.setIcon(cursorTemp.getString(18));
	    			arrayWeather.add(weatherCity);
	    	    }while(cursorTemp.moveToNext()); 
	    	}
	    	cursorTemp.close();
	    	city.setWeatherCity(arrayWeather);
	    	db.close();
    	}
    	return city;
    }
}

/*
 * Bundles the outcome of one request, so a caller can tell a failed fetch (success 0) from an
 * answer whose code it must still check.
 */
package com.evnovan.classe;

import org.json.JSONObject;

/**
 * What an HTTP call gives back: success (1 when a JSON object was read), the response code that
 * CityImpl takes from "cod", the parsed object and the city built from it.
 */
public class ReturnJson {

	int success;
	int code;
	JSONObject jsonObj;
	/**
	 * Starts as an empty City with id 0, so a caller reading the city after a failed or not-found
	 * request gets that empty city rather than null.
	 */
	City city = new City();

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}
}

/*
 * Static helpers for reading server JSON: typed field getters with fallbacks, unwrapping a
 * Gson-parsed ServiceResponse into its data as a JSON string, inflating zlib or gzip text, and a
 * syntax check. Failures are printed and reported as a default value or null, so callers test the
 * result instead of catching.
 */
package com.android.bj.getapk.utils;

import android.text.TextUtils;

import com.android.bj.getapk.SuperActivity;
import com.android.bj.getapk.model.ServiceResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	public static SuperActivity mActivity = null;

	/**
	 * Returns defValue when the key is absent or the value cannot be converted; a null data object
	 * throws at the has check.
	 */
	public static String getString(JSONObject data, String key, String defValue) {
		if (data.has(key)) {
			try {
				defValue = data.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * org.json converts numbers and numeric strings and truncates fractions, so 3.7 gives 3 and
	 * "42" gives 42.
	 */
	public static int getInt(JSONObject data, String key, int defValue) {
		if (data.has(key)) {
			try {
				defValue = data.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return defValue;
	}

	public static float getFloat(JSONObject data, String key, float defValue) {
		if (data.has(key)) {
			try {
				// The double is narrowed to float, so values needing more precision than float
				// holds are rounded.
				defValue = (float) data.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return defValue;
	}

	public static boolean getBoolean(JSONObject data, String key, boolean defValue) {
		if (data.has(key)) {
			try {
				defValue = data.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Returns null when result is null, cannot be mapped onto ServiceResponse, or Gson throws; the
	 * parse error is printed.
	 */
	public static ServiceResponse getServiceResponse(Gson gson, String result)
			throws ServiceResponseException {
		ServiceResponse response = null;
		try {
			response = gson.fromJson(result, ServiceResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	public static String getData(Gson gson, String result)
			throws ServiceResponseException {

		String outString = null;

		ServiceResponse response = getServiceResponse(gson, result);

		// Data is produced only for a parsed, successful response with non-null data. It is
		// re-serialized with the same Gson, so callers get a JSON string to parse again into their
		// own type.
		outString = response != null && response.isSuccess() && response.getData() != null ? gson
				.toJson(response.getData()) : null;

		return outString;

	}

	/**
	 * Same success and non-null checks as the Gson overload, serializing with a new default Gson.
	 */
	public static String getData(ServiceResponse response)
			throws ServiceResponseException {

		String outString = null;


		if (response != null && response.isSuccess() && response.getData() != null) {
            Gson gson = new Gson();
			outString = gson.toJson(response.getData());
        }

		return outString;

	}

	/**
	 * The map holds just the response and message fields under those two keys; a parse failure
	 * gives null, not an empty map.
	 */
	public static Map<String, Object> getResponse(Gson gson, String result)
			throws ServiceResponseException {

		ServiceResponse response = getServiceResponse(gson, result);
		Map<String, Object> retObj = null;
        if (response != null) {

            retObj = new HashMap<String, Object>();

            retObj.put("response", response.getResponse());
            retObj.put("message", response.getMessage());
        }

		return retObj;
	}

	public static String getData(String result)
			throws ServiceResponseException {
		Gson gson = new Gson();
		return getData(gson, result);
	}


	/**
	 * zlib is tried first. Because unzipZlibString returns null on an IOException, an invalid zlib
	 * stream falls through to gzip. Null or empty input is returned as is, and if both attempts
	 * fail the result is null.
	 */
	public static String unzipString(String zippedText) {
		String unzippedStr = zippedText;

		if (!TextUtils.isEmpty(zippedText)) {
			unzippedStr = unzipZlibString(zippedText);
			if (TextUtils.isEmpty(unzippedStr)) {
				unzippedStr = unzipGzipString(zippedText);
			}
		}

		return unzippedStr;
	}

	public static String unzipZlibString(String zippedText) {
		String unzippedString = null;
		try {
			byte[] zbytes = zippedText.getBytes("UTF-8");

			// extra trailing zero byte for the inflater
			byte[] input = new byte[zbytes.length + 1];
			System.arraycopy(zbytes, 0, input, 0, zbytes.length);
			input[zbytes.length] = 0;

			ByteArrayInputStream bin = new ByteArrayInputStream(input);

			InflaterInputStream in = new InflaterInputStream(bin);
			ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
			int b;

			try {
				// Copies the inflated bytes one at a time; the collected bytes are decoded with
				// the platform default charset.
				while ((b = in.read()) != -1) {
					bout.write(b);
				}
			} finally {
				in.close();
			}
			bout.close();

			unzippedString = bout.toString();

		} catch (IOException io) {
			io.printStackTrace();
		}
		return unzippedString;
	}


	/**
	 * Lines are joined without their line breaks, so inflated text "a\nb" comes back as "ab"; the
	 * reader uses the default charset.
	 */
	public static String unzipGzipString(String zippedText) {
		String unzippedString = null;

		ByteArrayInputStream bais;
		try {
			bais = new ByteArrayInputStream(zippedText.getBytes("UTF-8"));

			GZIPInputStream gzis = new GZIPInputStream(bais);
			InputStreamReader reader = new InputStreamReader(gzis);
			BufferedReader in = new BufferedReader(reader);

			String unzipped = "";
			String read;
			while ((read = in.readLine()) != null) {
				unzipped += read;
			}

			unzippedString = unzipped;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return unzippedString;

	}

	/**
	 * Gson's JsonParser runs leniently, so some non-standard text such as an unquoted word is
	 * accepted; only a JsonParseException yields false.
	 */
	public static boolean isJSONValid(String jsonSource) {
		try {
			JsonParser parser = new JsonParser();
			parser.parse(jsonSource);
			return true;
		} catch (JsonParseException e) {
			return false;
		}
	}
}

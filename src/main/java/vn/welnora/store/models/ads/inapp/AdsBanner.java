/*
 * Jackson-bound ad banner payload: a status code plus a list of AdsInapp entries.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsBanner {
	public int status;
	public List<AdsInapp> apps;
}

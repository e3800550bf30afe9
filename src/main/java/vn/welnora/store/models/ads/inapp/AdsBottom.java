/*
 * Adds nothing to AdsBanner. It is a separate type with the same status and apps fields.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsBottom extends AdsBanner{

}

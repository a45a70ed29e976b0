/*
 * Holds either a shared-content reference or a location, plus a sharing type derived from one of
 * them. setDescription picks the type, and getLatLng parses the "lat@lng" location form back into
 * numbers.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.android.pico.contentsharing.ContentType;

public final class OobData {
	public long timestamp;
	String contentId;
	String accessToken;
	String location;
	ContentType sharingType;

	public OobData() {
	}

	public OobData(final String contentId, final String accessToken,
			final ContentType sharingType) {
		this.contentId = contentId;
		this.accessToken = accessToken;
		this.sharingType = sharingType;
	}

	public OobData(final String contentId, final String accessToken,
			final String location) {
		this.contentId = contentId;
		this.accessToken = accessToken;
		// contentId must be set first, because setDescription falls back to parsing it when the
		// location has no '@'.
		this.setDescription(location);
	}

	public final String getContentId() {
		return this.contentId;
	}

	public final void setContentId(final String contentId) {
		this.contentId = contentId;
	}

	public final void setAccessToken(final String accessToken) {
		this.accessToken = accessToken;
	}

	public final String getAccessToken() {
		return this.accessToken;
	}

	public final ContentType getSharingType() {
		return this.sharingType;
	}

	public final void setSharingType(final ContentType sharingType) {
		this.sharingType = sharingType;
	}

	/**
	 * A value with an '@' is stored as the location and sets the type to LOCATION. Otherwise the
	 * location stays as it was and the type comes from ContentType.parse(contentId), as happens
	 * for a null location.
	 */
	public final void setDescription(final String location) {
		if (location != null && location.contains("@")) {
			this.location = location;
			this.sharingType = ContentType.LOCATION;
		} else {
			this.sharingType = ContentType.parse(this.contentId);
		}
	}

	/**
	 * Returns {0.0, 0.0} when the location is null, does not split into exactly two parts, or has
	 * a part that is not a number. For example, "12.5@-3.25" gives {12.5, -3.25}, while "1@2@3"
	 * gives zeros.
	 */
	public final double[] getLatLng() {
		final double[] array = { 0.0, 0.0 };
		if (this.location != null) {
			final String[] split = this.location.split("@");
			if (split.length == 2) {
				try {
					array[0] = Double.parseDouble(split[0]);
					array[1] = Double.parseDouble(split[1]);
				} catch (Throwable t) {
				}
			}
		}
		return array;
	}

	public final String getLocation() {
		return this.location;
	}
}

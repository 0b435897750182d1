/*
 * Loads country-name translations by fetching a language-specific properties file from the static
 * server, passing itself as the callback.
 */
package kickoff.util;

import android.content.Context;

public class CountryLocalization extends Localization {

	@Override
	public void load(Context context, String language, int version) {
		String url = Settings.staticUrl + "/localization/" + language + ".countries.properties";
		Globals.http.get(context, url, this);
	}

}

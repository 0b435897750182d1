/*
 * Fetches a language's properties file over HTTP and serves its texts by key, filling in numbered
 * placeholders. load sends the request with this object as response handler. onSuccess replaces
 * props, marks the object loaded, notifies the OnLoadHandler and then sets the default Locale. A
 * failed request goes to OnLoadHandler.onFailure. Register the handler with setOnLoad before load,
 * or no callback runs and the default Locale stays unchanged.
 */
package kickoff.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.Header;

public class Localization extends AsyncHttpResponseHandler {
	private Properties props;
	protected boolean loaded = false;
	private String lang;
	protected OnLoadHandler handler;
	/**
	 * Languages with no entry here fall back to Locale.US.
	 */
	private static final HashMap<String,Locale> localeMap = new HashMap<String,Locale>() {{
		put("en",Locale.US);
		put("tr",new Locale("tr","TR"));
	}};
	
	public static interface OnLoadHandler {
		public void onLocalizationLoad();
		public void onFailure();
	}
	
	
	public Localization() {
		props = new Properties();
	}
	
	public void load(Context context,String lang,int version) {
		this.lang = lang;
		String url = Settings.staticUrl+"/localization/"+lang+".properties?v="+version;	
		Globals.http.get(context, url, this);
	}
	
	public void setOnLoad(OnLoadHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * An exception while parsing is only printed, so loaded stays false and neither callback runs.
	 */
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		props = new Properties();
		
		try {
			props.load(new StringReader(new String(responseBody,Charset.forName("UTF-8"))));
		
			this.loaded = true;
		
			if(this.handler != null) {
				handler.onLocalizationLoad();
				Locale.setDefault((localeMap.get(this.lang) == null) ? localeMap.get("en") : localeMap.get(this.lang));
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		this.onFailure();
	}
	
	protected void onFailure() {
		if(this.handler != null) {
			try {
				this.handler.onFailure();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Falls back to the Android string resource local when the key is missing, since get then
	 * returns the name itself.
	 */
	public String find(Context context,String name,int local) {
		String value;
		value = this.get(name);
		
		if(value == null || value.equals(name)) {
			value = context.getResources().getString(local);
		}
		
		return value;
	}
	
	/**
	 * Unknown keys return the name unchanged. Each {n} is replaced by the nth argument, so {0} min
	 * with 5 gives 5 min, while a null argument leaves its placeholder.
	 */
	public String get(String name,Object... arguments) {
		if(props == null) return name;
		if(name == null) return "";
		
		String temp = (String)props.get(name);
		if(temp == null) return name;
		
		int id = 0;
		for(Object obj : arguments) {
			if(obj != null) temp = temp.replace("{"+id+"}", obj.toString());
			++id;
		}
		
		return temp;
	}
}

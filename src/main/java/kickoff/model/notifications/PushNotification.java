/*
 * Builds a push notification from a message map, an Android Bundle, or directly from code, reading
 * type, id, club name, message and the local-notification flag under the same keys from both map
 * and Bundle. When no local id is given and the type is "w" or "p", the id is derived from the
 * hash of type plus id, so repeats of the same event share one id. getMatchNextMsg later fills the
 * localized match text and also stores it in msg.
 */
package kickoff.model.notifications;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import kickoff.ui.R;
import kickoff.util.Globals;

public class PushNotification {
	
	
	
	public String type;
	public String clubsId;
	public String clubName;
	public String msg;
	public String clubId;
	public boolean isLocalNtf;
	
	public final String title = "Kick Off Challenge";
	public int localNtfId = -1;
	
	public PushNotification(Map map){
		localNtfId = getInt("localId",map,-1);
		type = (String) map.get("ty");
		clubsId = (String) map.get("id");
		clubName = (String) map.get("cn");
		isLocalNtf = getBoolean("localNtf", map, false);
		msg = (String) map.get("message");
		// For example, type "w" with id "abc" gives "wabc".hashCode(); other types keep -1.
		if(localNtfId == -1 && clubsId != null && type != null && (type.equals("w") || type.equals("p")))
			localNtfId = (type+clubsId).hashCode();
	}
	
	public PushNotification(String msg, int localId) {
		this.msg = msg;
		localNtfId = localId;
		clubId = Globals.data.club.id;
	}
	
	public PushNotification(String msg, String matchId, String compId, String type, String clubName){
		this.msg = msg;
		// Hash of type, match id and competition id, so the same match event always maps to one
		// id.
		localNtfId = (type+matchId+compId).hashCode();
		clubsId = matchId+compId;
		this.clubName = clubName;
		this.type = type;
		clubId = Globals.data.club.id;
	}
	
	public PushNotification(Bundle b){
		localNtfId = b.getInt("localId",-1);
		type = (String) b.get("ty");
		clubsId = b.getString("id");
		clubName = b.getString("cn");
		isLocalNtf = b.getBoolean("localNtf", false);
		msg = (String) b.get("message");
		if(localNtfId == -1 && clubsId != null && type != null && (type.equals("w") || type.equals("p")))
			localNtfId = (type+clubsId).hashCode();
	}
	
	private int getInt(String key, Map map, int defval){
		// FCM values are strings, so the value is read from its text; an absent or null value gives defval.
		Integer i = map.get(key) == null ? null : Integer.valueOf(map.get(key).toString());
		if(i == null)
			return defval;
		return i;
	}
	
	/**
	 * Any text other than "true", ignoring case, reads as false; only an absent or null value
	 * gives defval.
	 */
	public boolean getBoolean(String key, Map map, boolean defval){
		Boolean b = map.get(key) == null ? null : Boolean.valueOf(map.get(key).toString());
		if(b == null)
			return defval;
		return b;
	}
	
	/**
	 * Requires type to be non-null; "w" uses match_w with the arguments 10 and the club name, and
	 * any other type uses match_p with the club name.
	 */
	public String getMatchNextMsg(Context ctx){
		String s;
		Object[] args;
		if(type.equals("w")){
			s = ctx.getResources().getString(R.string.match_w);
			args = new Object[]{10, clubName};
		}else{
			s = ctx.getResources().getString(R.string.match_p);
			args = new Object[]{clubName};
		}
		// Replace "{index}" placeholders; a null argument leaves its placeholder as is
		for(int i = 0; i < args.length; i++){
			if(args[i] != null)
				s = s.replace("{"+i+"}", args[i].toString());
		}
		msg = s;
		return s;
	}
	
	
	
	
}

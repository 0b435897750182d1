/*
 * Loads match texts for a language from an XML file and binds them onto a new MatchTexts object by
 * reflection. load fetches the file with a RestClient and gathers the body in a buffer. When the
 * fetch finishes it runs bind, then posts onLocalizationLoad to the registered handler. Errors
 * post onFailure instead, and getTexts returns the bound object.
 */
package kickoff.util;

import android.content.Context;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Stack;

import kickoff.model.match.xml.MatchTexts;
import kickoff.util.client.ResponseHandler;
import kickoff.util.client.RestClient;

public class MatchLocalization extends Localization {
	private MatchTexts texts;
	
	@Override
	public void load(Context context, String lang, int version) {
		String url = Settings.staticUrl+"/localization/"+lang+".match.xml";
		final StringBuilder sb = new StringBuilder();
		RestClient client = new RestClient();
		client.get(url, new ResponseHandler() {
			
			@Override
			public void onError(Throwable t) {
				MatchLocalization.this.postRunnable(new Runnable() {

					@Override
					public void run() {
						MatchLocalization.this.onFailure();
					}

				});
			}

			@Override
			public void onData(int statusCode, String data) {
				// Each chunk is appended here; parsing waits for onFinish so the XML is read
				// whole.
				sb.append(data);
			}
			
			@Override
			public void onFinish() { 
				try {
					// If binding throws, loaded stays false and no load is reported.
					MatchLocalization.this.bind(sb.toString().getBytes("UTF-8"));
					MatchLocalization.this.loaded = true;
				} catch (Exception e) { e.printStackTrace();return; }
				
				if(handler != null)
					MatchLocalization.this.postRunnable(new Runnable() {

						@Override
						public void run() {
							MatchLocalization.this.handler.onLocalizationLoad();
						}
						
					});
			}
		});

	}
	
	/**
	 * Maps the XML elements onto the fields of a new {@link MatchTexts} by name,
	 * descending into nested objects and lists as the element depth changes.
	 */
	protected void bind(byte[] bytes) throws Exception {
		
		VTDGen p = new VTDGen();
		p.setDoc(bytes);
		p.parse(true);
		
		VTDNav xml = p.getNav();
		AutoPilot select = new AutoPilot(xml);	

		// Visits every element in document order. The root is at depth 0 and is skipped, so its
		// children match MatchTexts fields.
		select.selectElementNS("*", "*");
		int lastDepth;
		
		// texts is replaced before parsing, so after an exception it holds only what was bound so
		// far.
		texts = new MatchTexts();
		Class<?> c = texts.getClass();
		Object f = texts;
		Field field = null;
		// c is the class that names are looked up in, f the current object or list, and field the
		// last matched field. The stacks save these three for each nesting level.
		Stack<Field> fieldStack = new Stack<Field>();
		Stack<Object> objStack = new Stack<Object>();
		Stack<Class<?>> classStack = new Stack<Class<?>>();
		lastDepth = 1;
		String lastName = null;
		int depth;
		while(select.iterate()) {
			depth = xml.getCurrentDepth();
			if(depth < 1) continue;

			String name = xml.toString(xml.getCurrentIndex());

			// On descent the children's context becomes the value of the last matched field. For a
			// list, a new element of its generic type is appended and its class is used for
			// lookups. An unmatched parent leaves c and f null, so its children bind nothing.
			if(depth > lastDepth) {

				classStack.push(c);
				fieldStack.push(field);
				objStack.push(f);
				
				if(field == null) {
					c = null;
					f = null;
				} else {
					f = field.get(f);
					if(f instanceof ArrayList) {
						ParameterizedType listType = (ParameterizedType) field.getGenericType();
						c = (Class<?>) listType.getActualTypeArguments()[0];
						Object obj = c.newInstance();
						((ArrayList) f).add(obj);
					} else c = field.getType();
				}
			} else if(depth < lastDepth) {
				// Pops one level per depth step. The child f is appended to a list parent or
				// written into the popped field of an object parent.
				do {
					field = fieldStack.pop();
					Object prev = objStack.pop();
					c = classStack.pop();
					if(f != null && prev != null) {
						if(prev instanceof ArrayList)
							((ArrayList) prev).add(f);
						else if(field != null) {
							field.set(prev, f);
						}
					}
					f = prev;
					--lastDepth;
				} while(depth < lastDepth);
			}

			// Repeated sibling names reuse the previous lookup.
			if(!name.equals(lastName)) {
				field = searchField(c, name);
				lastName = name;
			}
			if(field != null) {
				int t = xml.getText();
				if(t != -1) {
					Object val;
					Object owner;
					// Inside a list, text goes to its most recently added element.
					if(f instanceof ArrayList) {
						owner = ((ArrayList) f).get(((ArrayList) f).size() - 1);
					} else owner = f;
					// Field.get and set run without setAccessible, so bound fields must be
					// accessible from this package, such as public ones.
					val = field.get(owner);

					// A list field gets each text as a new entry. Other fields are set to the
					// whitespace-normalized text.
					if(val instanceof ArrayList)
						((ArrayList) val).add(xml.toNormalizedString(t));
					else
						field.set(owner, xml.toNormalizedString(t));

				}
			}


			lastDepth = depth;
		}
	}
	
	/**
	 * Walks the superclass chain, so inherited fields bind too, and returns null once past Object.
	 */
	private static Field searchField(Class<?> c,String name) {
		if(c == null) return null;
		
		try {
			return c.getDeclaredField(name);
		} catch(NoSuchFieldException e) {
			return searchField(c.getSuperclass(),name);
		}
	}
	
	@Override
	public String get(String name,Object... arguments) {
		return super.get(name, arguments);
	}
	
	/**
	 * Null until bind has run.
	 */
	public MatchTexts getTexts() {
		return texts;
	}
}

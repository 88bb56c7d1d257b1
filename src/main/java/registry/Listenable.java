/*
 * Holds one optional listener called with an event, an fid and a Class.
 */
package registry;

public class Listenable<T>{
	
	public Listener listener;

	public interface Listener {
		void onEvent(EventData event, String fid, Class type);
	}


}

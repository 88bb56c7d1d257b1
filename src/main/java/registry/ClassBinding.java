/*
 * Ties a name and a Class to an optional Listenable owner, and can also record the ConfigFile the
 * binding came from. The ConfigFile constructors take the name from source.getName(), while the
 * name-only constructors leave source null.
 */
package registry;

import config.ConfigFile;

public class ClassBinding<T>{
	public final String name;
	public ConfigFile source;
	public final Class<T> type;
	public final Listenable<T> owner;

	@Override
	public String toString() {
		return name + ", " + type.getName();
	}

	public ClassBinding(String name, Class<T> type, Listenable<T> owner) { 
		this.name = name;
		this.type = type;
		this.owner = owner;
	}

	public ClassBinding(String name, Class<T> type) { 
		this(name, type, null);
	}

	public ClassBinding(ConfigFile source, Class<T> type) { 
		this(source, type, null);
	}

	public ClassBinding(ConfigFile source, Class<T> type, Listenable<T> owner) {
		this.name = source.getName();
		this.source = source;
		this.type = type;
		this.owner = owner;
	}
}

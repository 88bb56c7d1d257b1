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

	public ClassBinding(String name, Class<T> type, Listenable<T> listener) { 
		this.name = name;
		this.type = type;
		owner = listener;
	}

	public ClassBinding(String name, Class<T> type) { 
		this(name, type, null);
	}

	public ClassBinding(ConfigFile key, Class<T> type) { 
		this(key, type, null);
	}

	public ClassBinding(ConfigFile key, Class<T> type, Listenable<T> listener) {
		this.name = key.getName();
		this.source = key;
		this.type = type;
		owner = listener;
	}
}

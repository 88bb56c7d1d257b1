/*
 * Holds an immutable name, set once in the constructor and read back by getName.
 */
package config;

/**
 * A named configuration source that a ClassBinding is bound to.
 */
public class ConfigFile {
	private final String name;

	public ConfigFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

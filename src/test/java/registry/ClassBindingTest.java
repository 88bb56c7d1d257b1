/*
 * Checks that ClassBinding's toString joins its name, taken from a ConfigFile or a plain string,
 * with the bound class's full name, separated by a comma.
 */
package registry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import config.ConfigFile;

public class ClassBindingTest {

    @Test
    public void textNamesBindingAndType() {
        ConfigFile file = new ConfigFile("scores");
        ClassBinding<Integer> binding = new ClassBinding<>(file, Integer.class);
        assertEquals("scores, java.lang.Integer", binding.toString());
        assertEquals("bet, java.lang.String", new ClassBinding<>("bet", String.class).toString());
    }
}

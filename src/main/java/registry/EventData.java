package registry;

/**
 * What an event hands to a Listenable's listener.
 */
public class EventData {
}

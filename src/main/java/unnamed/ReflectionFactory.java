package unnamed;

/**
 * The plain reflection factory that Reflection uses when no fuller one is on the class path.
 */
public class ReflectionFactory {
}

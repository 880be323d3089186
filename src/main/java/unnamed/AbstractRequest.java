/*
 * Declares an abstract, memberless subtype of AbstractMessage that other classes extend.
 */
package unnamed;

public abstract class AbstractRequest extends AbstractMessage {}

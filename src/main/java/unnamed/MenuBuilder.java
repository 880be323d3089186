package unnamed;

/**
 * A menu as hover listeners see it; MenuModel is the one in use.
 */
public interface MenuBuilder {
}

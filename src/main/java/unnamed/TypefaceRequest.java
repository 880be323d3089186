/*
 * Holds only the untyped consumer, null until assigned.
 */
package unnamed;

/**
 * A font request's answering side: consumer is given the typeface on the caller's handler.
 */
public final class TypefaceRequest {
    public Object consumer;
}

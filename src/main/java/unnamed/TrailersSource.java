/*
 * EMPTY answers every call with the shared HeadersUtil.EMPTY list.
 */
package unnamed;

/**
 * Gives a response's trailers once its body has been read.
 */
public interface TrailersSource {
    TrailersSource EMPTY = () -> HeadersUtil.EMPTY;

    HeaderList get();
}

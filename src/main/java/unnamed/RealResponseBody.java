/*
 * Holds a body reader together with the declared length and the raw content-type text. The media
 * type is parsed again on each call to contentType.
 */
package unnamed;

public final class RealResponseBody extends ResponseBody {
    public final String contentTypeString;
    public final long contentLength;
    public final BufferedSourceReader source;

    public RealResponseBody(String contentTypeString, long contentLength, BufferedSourceReader source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public final long contentLength() {
        // Returned as stored, without comparing it to what the source yields.
        return this.contentLength;
    }

    /**
     * Returns null when contentTypeString is null or when MediaType.parse throws
     * IllegalArgumentException. Any other exception from MediaType.parse propagates.
     */
    @Override
    public final MediaType contentType() {
        String contentType = this.contentTypeString;
        if (contentType != null) {
            try {
                return MediaType.parse(contentType);
            } catch (IllegalArgumentException unused) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final BufferedSourceReader source() {
        // The same reader instance is returned on every call, so all callers share its position.
        return this.source;
    }
}

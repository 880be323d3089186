/*
 * Headers share one budget of 262144 characters; each line read subtracts its length, so all the
 * headers together stay under it. read splits each line at the first colon after position 0, trims
 * name and value, and stops at the first empty line.
 */
package unnamed;

import java.io.EOFException;
import java.net.ProtocolException;
import java.util.ArrayList;

/**
 * Reads header lines up to the empty line that ends them; 256 KiB at most.
 */
public final class HeadersReader {
    public final BufferedSourceReader source;
    public long headerLimit = 262144L;

    public HeadersReader(BufferedSourceReader source) {
        this.source = source;
    }

    public final String readLine() {
        String line = this.source.readLineStrict(this.headerLimit);
        // The budget is never reset, so it covers every read made through this reader.
        this.headerLimit -= line.length();
        return line;
    }

    public final HeaderList read() {
        ArrayList pairs = new ArrayList();
        while (true) {
            String line = readLine();
            if (line.isEmpty()) {
                return new HeaderList(pairs);
            }
            // Searching from index 1 lets a name start with ':'. For example, ":authority: x"
            // splits into ":authority" and "x".
            int colon = line.indexOf(':', 1);
            if (colon == -1) {
                // A line with no colon after its first character is a protocol error, thrown
                // without being declared.
                throw sneakyThrow(new ProtocolException("Unexpected header: " + line));
            }
            pairs.add(new ValuePair(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

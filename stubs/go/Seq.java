// Stand-in for the gomobile runtime class go.Seq (the Go side can't run here): it keeps the
// reference counts of the Java handles that RalsaLix hands to Go.
package go;

import java.util.HashMap;
import java.util.Map;

public abstract class Seq {
    private static final Map<Integer, Integer> refs = new HashMap<>();

    private Seq() {}

    public static void touch() {}

    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        Integer count = refs.get(refnum);
        refs.put(refnum, count == null ? 1 : count + 1);
    }

    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        if (!refs.containsKey(refnum)) {
            refs.put(refnum, 0);
        }
    }

    public interface Proxy {
        int incRefnum();
    }
}

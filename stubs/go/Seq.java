// Stand-in for the gomobile runtime class go.Seq (the Go side can't run here): the Java handles
// that RalsaLix hands to Go need no reference counts, as no Go code holds them.
package go;

public abstract class Seq {
    private Seq() {}

    public static void touch() {}

    public static void incGoRef(int refnum, Proxy proxy) {}

    public static void trackGoRef(int refnum, Proxy proxy) {}

    public interface Proxy {
        int incRefnum();
    }
}

/*
 * Unit tests, with no Android, of the bridge-line parser's accepted forms, error messages and
 * limits, and of how TransportSelector orders transports and moves on when a connection stalls or
 * times out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BridgeRulesTest {
    /**
     * Forty hex digits in mixed case; parsed as a fingerprint only in the third position.
     */
    private static final String FP = "0123456789abcdef0123456789ABCDEF01234567";

    private static ParseResult parse(String... lines) {
        return BridgeLineParser.parseBridgeLines(Arrays.asList(lines));
    }

    private static String reason(String... lines) {
        // Throws ClassCastException, failing the test, when the lines parse as valid.
        return ((InvalidLines) parse(lines)).message;
    }

    @Test
    public void fingerprintIsOptionalAndOnlyThird() {
        // The leading Bridge word is dropped and runs of spaces collapse to one, as the stored
        // line below shows.
        ValidLines valid = (ValidLines) parse("Bridge  obfs4 192.0.2.1:443 " + FP + "  cert=a=b iat-mode=0",
                "snowflake [2001:db8::1]:80 url=https://x.example/");
        BridgeLine first = (BridgeLine) valid.lines.get(0);
        assertEquals("obfs4", first.transport);
        assertEquals("obfs4 192.0.2.1:443 " + FP + " cert=a=b iat-mode=0", first.line);
        assertEquals("snowflake", ((BridgeLine) valid.lines.get(1)).transport);
        // With its first digit dropped, 39 digits are no fingerprint; the message quotes only the
        // first 20 characters.
        assertEquals("Bridge line 1: unexpected \"123456789abcdef01234\" (expected key=value)",
                reason("obfs4 192.0.2.1:443 " + FP.substring(1)));
        // After a key=value argument a fingerprint is no longer accepted.
        assertEquals("Bridge line 1: unexpected \"0123456789abcdef0123\" (expected key=value)",
                reason("obfs4 192.0.2.1:443 cert=x " + FP));
    }

    @Test
    public void transportAndEndpointRules() {
        // Blank lines are skipped but still counted in the line number.
        assertEquals("Bridge line 2: unknown transport \"vanilla\" (use obfs4, webtunnel, snowflake or meek_lite)",
                reason("   ", "vanilla 192.0.2.1:443"));
        // The word bridge on its own leaves nothing for a transport, so the message gives the
        // line's expected form.
        assertEquals("Bridge line 1: expected \"<transport> <IP:port> \u2026\"", reason("bridge"));
        // In order: an octet with a leading zero, an octet over 255, port 0, port 65536, a port
        // with a leading zero, three colons, too few IPv6 groups, and a host name.
        for (String endpoint : new String[]{"192.0.2.01:443", "192.0.2.256:443", "192.0.2.1:0", "192.0.2.1:65536",
                "192.0.2.1:0443", "[2001:db8:::1]:443", "[abcd]:443", "host.example:443"}) {
            assertEquals(endpoint, "Bridge line 1: invalid IP:port", reason("webtunnel " + endpoint));
        }
        assertEquals("Bridge line 1: invalid argument name", reason("meek_lite 192.0.2.1:1 u%rl=x"));
        assertEquals("Bridge line 1: quotes and backslashes are not allowed", reason("obfs4 192.0.2.1:1 cert=\"x\""));
    }

    @Test
    public void limits() {
        // Exactly 20 lines are accepted; the 21st makes the list invalid.
        List<String> lines = new ArrayList<>(Collections.nCopies(20, "obfs4 192.0.2.1:443"));
        assertEquals(20, ((ValidLines) BridgeLineParser.parseBridgeLines(lines)).lines.size());
        lines.add("obfs4 192.0.2.2:443");
        assertEquals("At most 20 bridge lines", ((InvalidLines) BridgeLineParser.parseBridgeLines(lines)).message);
        char[] longLine = new char[1001];
        Arrays.fill(longLine, 'a');
        assertEquals("Bridge line 1: longer than 1000 characters", reason(new String(longLine)));
        // A tab counts as a control character, just as é counts as non-ASCII.
        assertEquals("Bridge line 1: contains control or non-ASCII characters", reason("obfs4\t192.0.2.1:443"));
        assertEquals("Bridge line 1: contains control or non-ASCII characters", reason("obfs4 192.0.2.1:443 a=\u00e9"));
    }

    @Test
    public void automaticOrderStallAndTimeout() {
        TransportSelector selector = new TransportSelector(TransportMode.AUTO, Arrays.asList(ViewKey.DIRECT,
                ViewKey.OBFS4, ViewKey.SNOWFLAKE, ViewKey.WEBTUNNEL, ViewKey.CUSTOM), ViewKey.OBFS4);
        // CUSTOM is dropped, the preferred OBFS4 moves to the front, and the rest follow in the
        // selector's own order, whatever the order of the input list.
        assertEquals(Arrays.asList(ViewKey.OBFS4, ViewKey.WEBTUNNEL, ViewKey.SNOWFLAKE, ViewKey.DIRECT), selector.transports);
        // Times are in milliseconds; the last rise is to 10 at 20000, so 49999 is 29999 ms later
        // and stays, while 50000 is a full 30 s and switches.
        assertSame(StayDecision.INSTANCE, selector.onProgress(0, 1000));
        assertSame(StayDecision.INSTANCE, selector.onProgress(10, 20000));
        // A drop is no progress: 30 s after the last rise it moves on.
        assertSame(StayDecision.INSTANCE, selector.onProgress(5, 49999));
        SwitchDecision stalled = (SwitchDecision) selector.onProgress(5, 50000);
        assertEquals(ViewKey.WEBTUNNEL, stalled.key);
        assertEquals("no progress for 30 s", stalled.reason);
        // Steady progress still ends at the transport's own limit.
        TransportDecision decision = StayDecision.INSTANCE;
        // Progress rises by 1 every 20 s from the switch at 50000, so the 30 s stall never fires
        // and only webtunnel's own limit ends it.
        for (int step = 1; decision == StayDecision.INSTANCE; step++) {
            decision = selector.onProgress(step, 50000 + step * 20000L);
        }
        assertEquals(ViewKey.SNOWFLAKE, decision.key);
        assertEquals("not connected within " + TransportTimeouts.timeoutFor(ViewKey.WEBTUNNEL) / 1000 + " s",
                ((SwitchDecision) decision).reason);
        // Progress 100 means ready on the transport in use, snowflake.
        assertEquals(ViewKey.SNOWFLAKE, ((ReadyDecision) selector.onProgress(100, 200000)).key);
        // After ready, no timeout moves it, however late the check.
        assertSame(StayDecision.INSTANCE, selector.checkTimeout(10000000));
    }

    @Test
    public void fixedModeAndEmptyListNeverRotate() {
        // A fixed mode keeps just its own transport and ignores the list and the preferred key.
        TransportSelector fixed = new TransportSelector(TransportMode.OBFS4, Arrays.asList(ViewKey.DIRECT, ViewKey.SNOWFLAKE), null);
        assertEquals(Collections.singletonList(ViewKey.OBFS4), fixed.transports);
        assertSame(StayDecision.INSTANCE, fixed.checkTimeout(10000000));
        TransportSelector onlyCustom = new TransportSelector(TransportMode.AUTO, Collections.singletonList(ViewKey.CUSTOM), null);
        // When no transport is left in automatic mode, direct is the only one used.
        assertEquals(Collections.singletonList(ViewKey.DIRECT), onlyCustom.transports);
    }
}

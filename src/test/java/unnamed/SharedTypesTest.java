package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedTypesTest {

    @Test
    public void patternsMatchWholeInputAndGiveEmptyTextForUnmatchedGroups() {
        assertTrue(ChatIds.namePattern.matches("chat_1.a-b"));
        assertFalse(ChatIds.namePattern.matches("chat 1"));
        // The DEV URL shape: no port gives "" for group 2, which the URL check reads as "no port".
        PatternRegex dev = new PatternRegex("^http://(127\\.0\\.0\\.1)(?::([0-9]{1,5}))?(/.*)?$");
        List groups = dev.matchEntire("http://127.0.0.1/x").groupValues();
        assertEquals("127.0.0.1", groups.get(1));
        assertEquals("", groups.get(2));
        assertNull(dev.matchEntire("http://127.0.0.1:80x"));
        // The options constructor matches without regard to case.
        assertTrue(new PatternRegex(0, "^(con|prn)(\\..*)?$").matches("CON.txt"));
    }

    @Test
    public void findSearchesFromTheStartAndRangeEndIsInclusive() {
        RegexMatch match = PatternRegex.find(ControlReplies.circuitTimePattern,
                "1 BUILT $AB TIME_CREATED=2024-01-02T03:04:05.000000 X");
        assertEquals("2024-01-02T03:04:05.000000", match.groupValues().get(1));
        RegexMatch head = PatternRegex.find(new PatternRegex("<head>"), "<html><head></head>");
        assertEquals('>', "<html><head></head>".charAt(head.range().end));
        assertNull(PatternRegex.find(new PatternRegex("x"), "abc"));
    }

    @Test
    public void replaceWithTransformsEveryMatch() {
        Callback upper = new Callback() {
            @Override
            public Object invoke(Object m) {
                return ((String) ((RegexMatch) m).groupValues().get(0)).toUpperCase();
            }
        };
        assertEquals("A-B-cd", new PatternRegex("\\b[ab]\\b").replaceWith("a-b-cd", upper));
        assertEquals("none", new PatternRegex("z").replaceWith("none", upper));
    }

    @Test
    public void lazyValueRunsItsInitializerOnce() {
        final int[] calls = {0};
        LazyValue lazy = new LazyValue(new ResultSupplier() {
            @Override
            public Object get() {
                calls[0]++;
                return "v";
            }
        });
        assertEquals("v", lazy.get());
        assertEquals("v", lazy.get());
        assertEquals(1, calls[0]);
    }

    @Test
    public void loggerWritesUnderTagAtTheLevelGiven() {
        ShadowLog.clear();
        Logger2.logger.log('D', "TorManager", "NEWNYM (asked by the app)");
        Logger2.log("Wiper", "cannot write wipe marker: IOException");
        ShadowLog.LogItem debug = ShadowLog.getLogsForTag("TorManager").get(0);
        assertEquals(Log.DEBUG, debug.type);
        assertEquals("NEWNYM (asked by the app)", debug.msg);
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("Wiper").get(0).type);
    }
}

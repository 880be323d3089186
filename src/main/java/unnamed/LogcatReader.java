/*
 * Collects recent logcat output for one pid by running logcat as a child process. It takes the
 * main dump filtered by that pid and the MAIN tags, plus the crash buffer filtered by the CRASH
 * tags. readLogs puts crash lines that are not also in the main output first and keeps at most the
 * last 1600 lines. runLogcat keeps only the last 800 lines of each run.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class LogcatReader {
    public final int pid;

    public LogcatReader(int pid) {
        this.pid = pid;
    }

    /**
     * Each tag becomes "tag:V", and "*:S" is appended to silence every other tag; {"A"} gives
     * ["A:V", "*:S"].
     */
    public static ArrayList buildTagSpecs(Set tags) {
        ArrayList specs = new ArrayList(CollectionUtils.sizeOrDefault(tags, 10));
        Iterator iterator = tags.iterator();
        while (iterator.hasNext()) {
            specs.add((String) iterator.next() + ":V");
        }
        return CollectionUtils.plusElement(specs, "*:S");
    }

    public final List readLogs() throws IOException {
        // A dump (-d) with time-prefixed lines (-v time) from the default buffers, limited by the
        // pid argument; a failure here propagates.
        List buffer = runLogcat(CollectionUtils.concat(Lists.listOf(new String[]{"logcat", "-d", "-v", "time", ResourceCloser.concatWithInt(this.pid, "--pid=")}), buildTagSpecs(LogcatTags.MAIN)));
        Iterable crash;
        try {
            // Failure to read the crash buffer is not fatal and only yields an empty crash list.
            crash = runLogcat(CollectionUtils.concat(Lists.listOf(new String[]{"logcat", "-d", "-v", "time", "-b", "crash"}), buildTagSpecs(LogcatTags.CRASH)));
        } catch (Exception e) {
            crash = EmptyList.INSTANCE;
        }

        // Main-buffer lines go into a set so that each crash line can be checked in constant time.
        HashSet bufferSet = new HashSet(CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(buffer, 12)));
        CollectionUtils.toCollection(buffer, bufferSet);
        // Crash lines not already present in the main buffer come first.
        ArrayList crashOnly = new ArrayList();
        for (Object line : crash) {
            if (!bufferSet.contains((String) line)) {
                crashOnly.add(line);
            }
        }

        ArrayList merged = CollectionUtils.concat(crashOnly, buffer);
        int size = merged.size();
        List result;
        // With 1700 merged lines, indices 100 to 1699 are kept, so the earliest crash-only lines
        // are dropped first.
        if (1600 >= size) {
            result = CollectionUtils.copyOf(merged);
        } else {
            ArrayList tail = new ArrayList(1600);
            for (int i = size - 1600; i < size; i++) {
                tail.add(merged.get(i));
            }
            result = tail;
        }
        return result;
    }

    public final List runLogcat(ArrayList command) throws IOException {
        // Stderr is merged into the stream that is read below.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread drainer = new Thread(new TargetRunnable(process, this));
        // As a daemon, the helper thread does not keep the JVM running, and it is interrupted once
        // reading ends.
        drainer.setDaemon(true);
        drainer.start();
        LogBuffer buffer = new LogBuffer();

        try {
            InputStream input = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, CharsetHolder.charset), 8192);
            try {
                Iterator lines = new LineIterable(new IterableWrapper(reader, (byte) 1)).iterator();
                while (lines.hasNext()) {
                    String line = (String) lines.next();
                    // Once 800 lines are held, the oldest is dropped before each new one is added,
                    // so only the last 800 lines remain.
                    if (buffer.size >= 800) {
                        buffer.removeFirst();
                    }
                    buffer.addLast(line);
                }
            } catch (Throwable e) {
                // The reader is closed before the original failure is rethrown.
                ServiceHelpers.closeFinally(reader, e);
                throw e;
            }
            reader.close();
        } catch (Throwable e) {
            // On any failure the helper thread is interrupted and the process destroyed before
            // rethrowing.
            drainer.interrupt();
            process.destroy();
            throw e;
        }

        // The same cleanup runs after the output has been fully read.
        drainer.interrupt();
        process.destroy();
        return CollectionUtils.copyOf(buffer);
    }
}

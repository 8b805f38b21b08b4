package com.sina.weibo.media.player.lyric;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 歌词: LRC lines "[mm:ss.xx]text", several tags a line allowed, sorted by time */
public class Lyric {
    /**
     * Matches "[mm:ss]" or "[mm:ss.xx]" only, so tags such as "[ti:x]" never match and their lines
     * are skipped.
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
    private final TreeMap<Long, String> lines = new TreeMap<Long, String>();

    public Lyric(String text, int duration) {
        for (String line : text.split("\r?\n")) {
            Matcher m = TAG.matcher(line);
            int end = 0;
            // The first pass walks only the run of tags at the very start of the line; a gap or
            // any text ends it, and end is where the lyric text begins.
            while (m.find() && m.start() == end) {
                end = m.end();
            }
            m.reset();
            // One entry per leading tag: "[01:02.50]" gives 1 * 60000 + round(2.5 * 1000) = 62500
            // ms. A repeated time keeps the later line.
            while (m.find() && m.end() <= end) {
                lines.put(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000), line.substring(end).trim());
            }
        }
    }

    /** the line for the time (ms); before the first line, the first line */
    public String getText(long time) {
        // The last line at or before the time. An empty lyric has no entries, so this gives "".
        Map.Entry<Long, String> entry = lines.floorEntry(time);
        if (entry == null) {
            entry = lines.firstEntry();
        }
        return entry == null ? "" : entry.getValue();
    }
}

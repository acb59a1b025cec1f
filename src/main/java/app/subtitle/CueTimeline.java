/*
 * Indexes a fixed list of timed cues so callers can look up event times and the cues shown at a
 * given moment. The constructor stores each cue's start and end in cue order, and also all of them
 * in one sorted array. a and b read the sorted times and d gives their count, while c scans the
 * cue-ordered pairs to collect the active cues.
 */
package app.subtitle;

import android.graphics.Bitmap;
import android.text.Layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import n3.d_2;

import p.s1_2;

import p1.b_2;

import q1.y_2;

import y6.a_2;

public final class CueTimeline implements d_2 {
    public final List cues;
    /**
     * Cue i has its start at index 2i and its end at 2i+1, in the same order as cues.
     */
    public final long[] cueStartEnd;
    /**
     * Holds every start and end time, duplicates included, so d returns twice the cue count.
     */
    public final long[] sortedTimes;

    public CueTimeline(ArrayList cueInfos) {
        this.cues = Collections.unmodifiableList(new ArrayList(cueInfos));
        this.cueStartEnd = new long[cueInfos.size() * 2];
        for (int i = 0; i < cueInfos.size(); i++) {
            CueInfo cueInfo = (CueInfo) cueInfos.get(i);
            int index = i * 2;
            this.cueStartEnd[index] = cueInfo.startTime;
            this.cueStartEnd[index + 1] = cueInfo.endTime;
        }
        this.sortedTimes = Arrays.copyOf(this.cueStartEnd, this.cueStartEnd.length);
        Arrays.sort(this.sortedTimes);
    }

    @Override
    public final int a(long time) {
        long[] times = this.sortedTimes;
        int binarySearch = y_2.b(times, time, false);
        // An index from y_2.b that is at or past the end of the array becomes -1.
        return binarySearch >= times.length ? -1 : binarySearch;
    }

    @Override
    public final long b(int i) {
        boolean inRange = true;
        a_2.b(i >= 0);
        long[] times = this.sortedTimes;
        if (i >= times.length) {
            inRange = false;
        }
        a_2.b(inRange);
        return times[i];
    }

    @Override
    public final List c(long time) {
        b_2 cue;
        ArrayList result = new ArrayList();
        ArrayList unplaced = new ArrayList();
        int i = 0;
        while (true) {
            List list = this.cues;
            if (i >= list.size()) {
                break;
            }
            int index = i * 2;
            long[] times = this.cueStartEnd;
            // A cue is active from its start up to, but not including, its end, so a cue running
            // from 1000 to 2000 shows at 1000 but not at 2000.
            if (times[index] <= time && time < times[index + 1]) {
                CueInfo cueInfo = (CueInfo) list.get(i);
                cue = cueInfo.cue;
                // -Float.MAX_VALUE marks a cue with no line set.
                if (cue.e == -Float.MAX_VALUE) {
                    unplaced.add(cueInfo);
                } else {
                    result.add(cue);
                }
            }
            i++;
        }
        // Cues without an explicit line are sorted and given consecutive lines counted from the bottom.
        Collections.sort(unplaced, new s1_2(22));
        for (int k = 0; k < unplaced.size(); k++) {
            cue = ((CueInfo) unplaced.get(k)).cue;
            CharSequence text = cue.a;
            Bitmap bitmap = cue.d;
            Layout.Alignment alignment = cue.b;
            Layout.Alignment multiRowAlignment = cue.c;
            // The copy keeps the cue's other fields and sets its line to -1 - k, so three unplaced
            // cues get -1, -2 and -3 in their sorted order.
            result.add(new b_2(text, alignment, multiRowAlignment, bitmap, -1 - k, 1, cue.g, cue.h, cue.i, cue.n, cue.o, cue.j, cue.k, cue.l, cue.m, cue.p, cue.q));
        }
        return result;
    }

    @Override
    public final int d() {
        return this.sortedTimes.length;
    }
}

/*
 * Describes a formatting span as a SpanTypeEnum type plus start and end offsets, and converts span
 * arrays to and from a compact text form. That form holds one "type,start,end" triple per span,
 * joined by semicolons. toString writes the type as its position through ordinalEx(), and
 * fromString reads it back through SpanTypeEnum.valueOf(int), which matches ids. The round trip
 * works because the declared ids 0 and 1 equal the positions. getOverlappingSpans clips spans to a
 * range without changing the input.
 */
package com.drarenex.stickit;

import java.util.ArrayList;

public class SpanInfo {
    public final SpanTypeEnum SpanType;
    public final int Start;
    public final int End;

    public SpanInfo(SpanTypeEnum spanType, int start, int end) {
        SpanType = spanType;
        Start = start;
        End = end;
    }

    /**
     * Throws if there are fewer than three tokens or a part is not numeric. An unknown type id
     * gives a null SpanType, not an exception.
     */
    public static SpanInfo fromString(String str) {
        String[] tokens = str.split("[,]");
        return new SpanInfo(SpanTypeEnum.valueOf(Integer.parseInt(tokens[0])),
                Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
    }

    @Override
    public String toString() {
        return String.format("%d,%d,%d", SpanType.ordinalEx(), Start, End);
    }

    /**
     * Null entries are skipped and the trailing separator is trimmed. Two spans give
     * "1,0,5;0,7,9", and an empty or all-null array gives "".
     */
    public static String arrayToString(SpanInfo[] spans) {
        StringBuilder result = new StringBuilder();
        for (SpanInfo span : spans) {
            if (span != null) {
                result.append(span.toString());
                result.append(";");
            }
        }
        if (result.length() > 0) {
            result.setLength(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * A run of semicolons counts as one separator, but the array is sized by the token count.
     * Input that starts with ";" therefore leaves a null slot at the end, and "" gives a
     * one-element array holding null. Callers must accept nulls, as arrayToString and
     * getOverlappingSpans do.
     */
    public static SpanInfo[] stringToArray(String str) {
        String[] tokens = str.split(";+");
        SpanInfo[] result = new SpanInfo[tokens.length];
        if (tokens.length > 0) {
            int i = 0;
            for (String token : tokens) {
                if (token.length() > 0) {
                    result[i++] = SpanInfo.fromString(token);
                }
            }
        }
        return result;
    }

    public static SpanInfo[] toArray(ArrayList<SpanInfo> list) {
        SpanInfo[] result = new SpanInfo[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static SpanInfo[] getOverlappingSpans(SpanInfo[] spans, int start, int end) {
        return getOverlappingSpans(spans, start, end, null);
    }

    /**
     * Each span is clipped to the range from start to end. A span that touches the range at a
     * single point is kept with zero length: span 3..5 with range 5..9 gives 5..5. A null spanType
     * matches every type, and the results are new objects.
     */
    public static SpanInfo[] getOverlappingSpans(SpanInfo[] spans, int start, int end, SpanTypeEnum spanType) {
        ArrayList<SpanInfo> result = new ArrayList<SpanInfo>(spans.length);
        for (SpanInfo span : spans) {
            if (span != null) {
                int modStart = Math.max(span.Start, start);
                int modEnd = Math.min(span.End, end);
                if (modStart <= modEnd && (spanType == null || span.SpanType == spanType)) {
                    result.add(new SpanInfo(span.SpanType, modStart, modEnd));
                }
            }
        }
        return result.toArray(new SpanInfo[0]);
    }
}

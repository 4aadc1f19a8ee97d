package com.jalrovex.util;

import java.util.regex.Pattern;

/**
 * Use NUMBER with matcher().matches() to accept only a whole code. find() would accept "x12".
 */
public final class RegexUtils {

    /** A signed whole number, as the servers' result codes are. */
    public static final Pattern NUMBER = Pattern.compile("-?\\d+");
}

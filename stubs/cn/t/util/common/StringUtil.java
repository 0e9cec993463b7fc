package cn.t.util.common;

/**
 * Stand-in for the maker's util library, which is not to be had: only the member the starter calls.
 */
public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

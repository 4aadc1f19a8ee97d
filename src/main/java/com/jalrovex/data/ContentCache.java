/*
 * Stores one piece of cached content under a key, together with the single validator header (name
 * and value) that came with it. Static helpers turn a HeaderType code into a response header name,
 * and that name into the request header that sends the stored value back. So code 2 gives ETag and
 * then If-None-Match, and code 1 gives Last-Modified and then If-Modified-Since.
 */
package com.jalrovex.data;

public final class ContentCache {
    private String key;
    private String headerName;
    private String headerValue;
    private String content;

    /**
     * Content cache header types.
     */
    public static final class HeaderType {
        public static final int LAST_MODIFIED = 1;
        public static final int ETAG          = 2;
        private static final int[] VALUES     = { LAST_MODIFIED, ETAG };

        protected HeaderType() {
        }

        public static int[] values() {
            // Returns a copy, so a caller that changes the returned array cannot alter the shared
            // VALUES.
            return VALUES.clone();
        }
    }

    public ContentCache() {
    }

    public ContentCache(String key, String headerName, String headerValue, String content) {
        super();
        this.key = key;
        this.headerName = headerName;
        this.headerValue = headerValue;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ContentCache [key=" + key + ", headerName=" + headerName + ", headerValue=" + headerValue
                + ", content=" + content + "]";
    }

    public static String headerNameForType(int type) {
        switch (type) {
        case HeaderType.LAST_MODIFIED:
            return "Last-Modified";

        case HeaderType.ETAG:
            return "ETag";
        }

        // Any code other than 1 or 2 falls through the switch and yields null.
        return null;
    }

    public static String toConditionalHeader(String headerName) {
        // Matching is exact and case-sensitive, so a lower-case name such as etag returns null.
        if ("Last-Modified".equals(headerName)) {
            return "If-Modified-Since";
        } else if ("ETag".equals(headerName)) {
            return "If-None-Match";
        }

        return null;
    }
}

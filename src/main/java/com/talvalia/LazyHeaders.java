/*
 * Read-only HTTP header set whose values come from factories and are combined on first request.
 * getHeaders calls generateHeaders once, under a lock, and returns that same built map on every
 * later call. generateHeaders joins each header's non-empty factory values with commas.
 * DefaultHeaders offers a User-Agent entry built from the http.agent system property, and
 * StringHeaderFactory supplies a fixed value.
 */
package com.talvalia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LazyHeaders implements Headers {
    /**
     * Null until the first getHeaders call; volatile so a thread that sees it non-null also sees
     * the fully built map.
     */
    public volatile Map<String, String> combinedHeaders;
    public final Map<String, List<HeaderFactory>> headers;

    public LazyHeaders(Map<String, List<HeaderFactory>> headers) {
        // A read-only view of the caller's map, so nothing in this class can add or remove
        // entries.
        this.headers = Collections.unmodifiableMap(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The unlocked test skips locking once the map is built, and the second test inside the
        // lock stops two threads that both saw null from building it twice.
        if (combinedHeaders == null) {
            synchronized (this) {
                if (combinedHeaders == null) {
                    combinedHeaders = Collections.unmodifiableMap(generateHeaders());
                }
            }
        }
        return combinedHeaders;
    }

    public final Map<String, String> generateHeaders() {
        Map<String, String> combinedHeaders = new HashMap<String, String>();
        for (Map.Entry<String, List<HeaderFactory>> headerEntry : headers.entrySet()) {
            List<HeaderFactory> factories = headerEntry.getValue();
            StringBuilder sb = new StringBuilder();
            // Example: factories giving "a", "" and "b" yield "a,b", because the empty value adds
            // neither text nor a comma.
            for (int i = 0, size = factories.size(); i < size; i++) {
                HeaderFactory factory = factories.get(i);
                String header = factory.getValue();
                if (!TextUtils.isEmpty(header)) {
                    sb.append(header);
                    if (i != factories.size() - 1) {
                        sb.append(',');
                    }
                }
            }
            String value = sb.toString();
            // A header whose factories all give empty values is left out of the map.
            if (!TextUtils.isEmpty(value)) {
                combinedHeaders.put(headerEntry.getKey(), value);
            }
        }

        return combinedHeaders;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LazyHeaders) {
            LazyHeaders other = (LazyHeaders) o;
            // Equality and hashCode use only the factory map, never the built values.
            return headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    @Override
    public String toString() {
        return Strings.builderOf("LazyHeaders{"
                + "headers=").append(headers).append('}').toString();
    }

    public static final class DefaultHeaders {
        /**
         * Declared before DEFAULT_HEADERS so it is already set when getDefaultHeaders reads it
         * during static initialisation; swapping the two would make it read null there.
         */
        public static final String DEFAULT_USER_AGENT = getSanitizedUserAgent();

        public static final Map<String, List<HeaderFactory>> DEFAULT_HEADERS =
                Collections.unmodifiableMap(getDefaultHeaders());
        public Map<String, List<HeaderFactory>> headers = DEFAULT_HEADERS;

        private static Map<String, List<HeaderFactory>> getDefaultHeaders() {
            Map<String, List<HeaderFactory>> result = new HashMap<String, List<HeaderFactory>>(2);
            // With a null or empty property there is no User-Agent entry, and the map is empty.
            if (!TextUtils.isEmpty(DEFAULT_USER_AGENT)) {
                result.put("User-Agent", Collections.<HeaderFactory>singletonList(
                        new StringHeaderFactory(DEFAULT_USER_AGENT)));
            }
            return result;
        }

        private static String getSanitizedUserAgent() {
            String defaultUserAgent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(defaultUserAgent)) {
                // Null and empty are passed back unchanged.
                return defaultUserAgent;
            }

            int length = defaultUserAgent.length();
            StringBuilder sb = new StringBuilder(defaultUserAgent.length());
            for (int i = 0; i < length; i++) {
                char c = defaultUserAgent.charAt(i);
                // Control characters (except tab) and non-ASCII characters become '?'.
                boolean isValidChar = (c > '\u001f' || c == '\t') && c < '\u007f';
                sb.append(isValidChar ? c : '?');
            }
            return sb.toString();
        }

    }

    public static final class StringHeaderFactory implements HeaderFactory {
        @NonNull
        public final String value;

        public StringHeaderFactory(@NonNull String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof StringHeaderFactory) {
                StringHeaderFactory other = (StringHeaderFactory) o;
                return value.equals(other.value);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return Strings.builderOf("StringHeaderFactory{"
                    + "value='").append(value).append('\'').append('}').toString();
        }
    }
}

/*
 * Matcher that rejects everything, with a factory that ignores the load request and HTTPS flag and
 * hands back one shared instance. The unchecked casts to any type argument hold because the class
 * keeps no state typed by R.
 */
package app.matcher;

import app.load.LoadRequest;

public class NoneMatcher<R> implements Matcher<R> {

    static final NoneMatcher<?> INSTANCE = new NoneMatcher<>();
    private static final MatcherFactory<?> FACTORY = new NoneMatcherFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> MatcherFactory<R> noneFactory() {
         return (MatcherFactory<R>) FACTORY;
    }

    @Override
    public boolean matches(Object obj, Matcher.Target target) {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public static class NoneMatcherFactory<R> implements MatcherFactory<R> {

        @SuppressWarnings("unchecked")
        @Override
        public Matcher<R> createMatcher(LoadRequest loadRequest, boolean isHttps) {
             return (Matcher<R>) NoneMatcher.INSTANCE;
        }
    }
}

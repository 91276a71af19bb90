/*
 * Contract for building a Matcher from a load request and whether the connection is HTTPS.
 */
package app.matcher;

import app.load.LoadRequest;

public interface MatcherFactory<R> {

     Matcher<R> createMatcher(LoadRequest loadRequest, boolean isHttps);
}

/*
 * Deprecated empty class with no fields, methods or behavior.
 */
package adloader;

@Deprecated
public class LegacyAdsStub {
}

package splicing.config;

/**
 * Told when the bundled splicing config has been imported (AppSplicingParserTask).
 */
public interface SplicingParseCallback {
    void onSplicingReady();
}

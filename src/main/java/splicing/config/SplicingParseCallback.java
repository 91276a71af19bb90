package splicing.config;

/**
 * Told once the bundled splicing config has been read into the sticker database.
 */
public interface SplicingParseCallback {
    void onSplicingReady();
}

package app.download;

/**
 * Where a SourceStream's bytes come from.
 */
public interface StreamSource {
}

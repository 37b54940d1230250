package app.download;

import java.io.IOException;
import java.io.InputStream;

// Input stream that also exposes its source
public abstract class SourceStream extends InputStream {
    /**
     * Subclasses must implement read and available, so available cannot throw IOException.
     */
    public abstract StreamSource getSource();
    @Override
    public abstract int read() throws IOException;
    @Override
    public abstract int available();
}

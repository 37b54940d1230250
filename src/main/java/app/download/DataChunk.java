/*
 * Plain holder whose setters store values as given and whose getters return them. setPayload keeps
 * the caller's array reference, so later changes to that array show through getPayload.
 */
package app.download;

// Holds a timestamp and channel associated with a binary payload
public class DataChunk {
    private long timestamp;
    private int channel;
    private byte[] payload;

    public long getTimestamp() {
        return timestamp;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int i) { channel = i;}

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public void setPayload(byte[] payload) {this.payload = payload;}

    public byte[] getPayload() {
        return payload;
    }

}

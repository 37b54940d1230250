/*
 * Stores a timestamp, a level and a track index through plain getters and setters; all three start
 * at zero by Java field defaults. The on… callback methods have empty bodies, so calling any of
 * them leaves the record unchanged.
 */
package app.download;

public class TimingRecord {
    private long timestamp;
    private int level;
    private int trackIndex;

    public void setTrackIndex(int index)
    {
        trackIndex = index;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void onTimeChanged(long newTime)
    {

    }

    public void  onIndexChanged(int index)
    {

    }

    public void onOffsetChanged(int offset)
    {

    }

    public void onDataChanged(byte[] data)
    {

    }

    public void onHeightChanged(int heightChunk)
    {

    }

    public void onWidthChanged(int widthChunk)
    {

    }

    public void  onLabelChanged(String label) { }

    public  void setTimestamp(long currtime)
    {
        timestamp = currtime;
    }


}

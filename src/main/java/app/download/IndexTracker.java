/*
 * Keeps a start and end index pair, both -1 until their setters are called. The on… callback
 * methods have empty bodies and change neither index, so only the setters move the pair.
 */
package app.download;

public class IndexTracker {
    private int startIndex;
    private int endIndex;

    public IndexTracker()
    {
        startIndex = -1;
        endIndex = -1;
    }
    public int getEndIndex()
    {
        return endIndex;
    }

    public void setEndIndex(int index)
    {
        endIndex = index;
    }

    public void onSizeChanged(int thisIndex)
    {

    }

    public void onCountChanged(int thisIndex)
    {

    }

    public int  getStartIndex()
    {
        return startIndex;
    }

    public void setStartIndex(int index)
    {
        startIndex = index;
    }

    public void onTimeChanged(long timestamp)
    {

    }

    public void  onTextChanged(String newText)
    {

    }

}

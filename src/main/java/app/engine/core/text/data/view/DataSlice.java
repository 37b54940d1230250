package app.engine.core.text.data.view;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Iterator;

/**
 * A window onto bytes held in memory or in a file; child views share their root's storage and
 * store their start relative to the root.
 */
public class DataSlice
{
	private File file;
	private long offset;
	
	/** lazily loaded by loadAll */
	private byte[] data;
	
	private DataSlice root = this;
	
	private long start;
	
	/** start+length may never exceed the parent length */
	private final long length;
	
	public DataSlice(byte[] data) {
		this.data = data;
		this.start = 0;
		this.length = data.length;
	}
	
	public DataSlice(File file, long offset, long length) {
		this.file = file;
		this.offset = offset;
		this.length = length;
	}
	
	/**
	 * Both bounds are clamped into 0..parent length and a is pulled down to b, so a bad range
	 * yields an empty view rather than an exception; slice(-5, 3) on a length of 10 gives start 0,
	 * length 3.
	 */
	private DataSlice(DataSlice parent, long a, long b, boolean detach) {
		root = parent.root;
		start = 0;
		
		long limit = parent.length;
		
		if(a < 0)
			a = 0;
		if(a > limit)
			a = limit;
		
		if(b < 0)
			b = 0;
		if(b > limit)
			b = limit;
		
		if(a > b)
			a = b;
		
		start = (parent == root ? 0 : parent.start) + a;
		length = b - a;
		
		// a detached view becomes its own root
		if(detach)
		{
			// Detaching folds the absolute start into the new root so no parent chain is walked
			// afterwards; for a file root not yet loaded it moves into the file offset.
			data = root.data;
			
			if(root.file != null && root.data == null)
			{
				file = root.file;
				offset = root.offset + getAbsoluteStart();
				start = 0;
			}
			else
			{
				start = getAbsoluteStart();
			}
			
			root = this;
		}
	}
	
	/**
	 * loads the data of all file-backed views in the collection into memory
	 */
	public static void loadAll(Collection<DataSlice> views) throws IOException
	{
		RandomAccessFile raf = null;
		File oldfile = null;
		
		try
		{
			for(DataSlice view : views)
			{
				DataSlice root = view.root;
				if(root.file == null || root.data != null)
					continue;
				
				if(oldfile == null || !oldfile.equals(root.file))
				{
					if(raf != null)
					{
						raf.close();
						raf = null;
					}
					
					oldfile = root.file;
					raf = new RandomAccessFile(root.file, "r");
				}
				
				raf.seek(root.offset);
				
				// Root length is cast to int, so a root longer than Integer.MAX_VALUE cannot be
				// loaded.
				byte[] buffer = new byte[(int) root.getLength()];
				
				// Reads in chunks of at most 65536 bytes; readFully throws if the file ends early,
				// leaving later views unloaded.
				for(int offset = 0, rest = buffer.length; offset != rest;)
				{
					int need = rest - offset;
					if(need > 65536)
					{
						raf.readFully(buffer, offset, 65536);
						offset += 65536;
					}
					else
					{
						raf.readFully(buffer, offset, need);
						offset += need;
					}
				}
				
				root.data = buffer;
				// Loaded data starts at index 0, so absolute starts of child views index straight
				// into the buffer.
				root.start = 0;
			}
		}
		finally
		{
			if(raf != null)
				raf.close();
		}
	}
	
	public long getAbsoluteStart()
	{
		return (root == this)?start:root.getAbsoluteStart() + start;
	}
	
	/**
	 * Returns null if the file cannot be opened; the caller must check.
	 */
	public InputStream openStream()
	{
		if(root.file != null && root.data == null)
			try
			{
				return new SliceInputStream();
			}
			catch(IOException e)
			{
				return null;
			}
		else
			return new ByteArrayInputStream(getData(), (int) getAbsoluteStart(), (int) getLength());
	}
	
	public long getLength()
	{
		return length;
	}
	
	/**
	 * Reads from a fresh file handle per stream, limited to the view's length; callers must close
	 * it.
	 */
	private class SliceInputStream extends InputStream
	{
		private long remaining;
		private long markPointer = 0;
		private long markRemaining = 0;
		
		private RandomAccessFile raf;
		
		public SliceInputStream() throws IOException
		{
			raf = new RandomAccessFile(root.file, "r");
			raf.seek(root.offset + getAbsoluteStart());
			remaining = getLength();
		}
		
		@Override
		public int available()
		{
			return (remaining > Integer.MAX_VALUE)?Integer.MAX_VALUE:(int) remaining;
		}
		
		@Override
		public void close() throws IOException
		{
			raf.close();
		}
		
		@Override
		public synchronized void mark(int readLimit)
		{
			// A failure while reading the pointer is swallowed, keeping the previous mark.
			try
			{
				markPointer = raf.getFilePointer();
				markRemaining = remaining;
			}
			catch (IOException e)
			{
			}
		}
		
		@Override
		public boolean markSupported()
		{
			return true;
		}
		
		@Override
		public int read() throws IOException
		{
			if(remaining == 0) return -1;
			int ret = raf.read();
			if(ret == -1) return -1;
			remaining--;
			return ret;
		}
		
		@Override
		public int read(byte[] b) throws IOException
		{
			// The cap is computed before the zero check but only used after it, so an empty view
			// returns -1.
			int maxlen = (b.length > remaining)?(int) remaining:b.length;
			if(remaining == 0) return -1;
			int ret = raf.read(b, 0, maxlen);
			if(ret == -1) return -1;
			remaining -= ret;
			return ret;
		}
		
		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			int maxlen = (len > remaining)?(int) remaining:len;
			if(remaining == 0) return -1;
			int ret = raf.read(b, off, maxlen);
			if(ret == -1) return -1;
			remaining -= ret;
			return ret;
		}
		
		@Override
		public synchronized void reset() throws IOException
		{
			raf.seek(markPointer);
			remaining = markRemaining;
		}
		
		@Override
		public long skip(long n) throws IOException
		{
			// Seeking is unchecked against the file end, but n is capped to the remaining view
			// length.
			if(n < 0) return 0;
			if(n > remaining) n = remaining;
			raf.seek(raf.getFilePointer() + n);
			remaining -= n;
			return n;
		}
	}

	/**
	 * creates a new view on the underlying data (does not create a copy of the data)
	 */
	public DataSlice slice(long a, long b)
	{
		return new DataSlice(this, a, b, false);
	}
	
	public DataSlice slice(long a, long b, boolean detach)
	{
		return new DataSlice(this, a, b, detach);
	}
	
	public byte[] getData()
	{
		return root.data;
	}
}

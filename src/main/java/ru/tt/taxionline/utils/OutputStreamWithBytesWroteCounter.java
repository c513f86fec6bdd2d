/*
 * Counts bytes the way commons-io CountingOutputStream does. After each write, it also reports
 * that write's byte count to one optional listener.
 */
package ru.tt.taxionline.utils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.CountingOutputStream;

public class OutputStreamWithBytesWroteCounter extends CountingOutputStream {

	public static interface Listener
	{
		void onDataWrote(int bytesWrote);
	}
	
	private Listener listener = null;
	
	public OutputStreamWithBytesWroteCounter(OutputStream out) {
		super(out);
	}
	
	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void afterWrite(int bytesWrote) throws IOException {
		super.afterWrite(bytesWrote);
		// The listener starts as null, and a null listener turns reporting off.
		if(listener != null)
		{
			listener.onDataWrote(bytesWrote);
		}
	}
}

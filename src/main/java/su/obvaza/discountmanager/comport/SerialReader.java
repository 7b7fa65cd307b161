/*
 * On each port event, collects bytes from the input stream up to a newline or end of stream. It
 * passes them as a string to pushedData, which a subclass overrides to handle each line.
 */
package su.obvaza.discountmanager.comport;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialReader implements SerialPortEventListener
{
	private static final Logger log= LoggerFactory.getLogger(SerialReader.class);

	private InputStream in;
	private byte[] buffer= new byte[1024];

	public void serialEvent(SerialPortEvent event)
	{
		try
		{
			int data;
			int len= 0;

			while( ( data= in.read() ) > -1 )
			{
				// The newline ends the line and is not stored.
				if(data == '\n')
				{
					break;
				}
				if(len == buffer.length)
				{
					// A full buffer doubles, e.g. from 1024 to 2048 bytes, and keeps that size for
					// later events.
					buffer= Arrays.copyOf(buffer,buffer.length * 2);
				}
				buffer[len++]= (byte)data;
			}
			pushedData(new String(buffer,0,len));
		}
		catch(IOException e)
		{
			log.error(e.getMessage(),e);
		}
	}

	protected void pushedData(String data)
	{}

	public void setIn(InputStream in)
	{
		this.in= in;
	}
}

/*
 * Lists the serial ports in the system and opens one at 9600 baud, 8 data bits, 1 stop bit and no
 * parity. The opened port's input stream is handed to a SerialReader, which is registered for
 * data-available events. connect stores the port in a field so that disconnect can later remove
 * the listener and close it. disconnect does nothing if no port was ever opened.
 */
package su.obvaza.discountmanager.comport;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Connects to a serial COM port and passes the incoming card data
* to a listener
*/

public class CommPortProvider
{
	private static final Logger log= LoggerFactory.getLogger(CommPortProvider.class);

	private SerialPort serialPort;

	/** Returns the names of the serial ports found in the system */
	public List<String>  discovering() throws PortInUseException,IOException,UnsupportedCommOperationException
	{
		Enumeration portEnum= CommPortIdentifier.getPortIdentifiers();
		List<String> names= new ArrayList<String>();
		while(portEnum.hasMoreElements())
		{
			CommPortIdentifier portIdentifier= (CommPortIdentifier)portEnum.nextElement();
			// Only serial ports are listed; parallel and other port types are skipped.
			if(portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL)
			{
				names.add(portIdentifier.getName());
				log.trace("FOUND PORT {} Owned {}",portIdentifier.getName(),portIdentifier.isCurrentlyOwned());
			}
		}
		return names;
	}

	@SuppressWarnings("restriction")
	public void connect(String portName,SerialReader listener) throws Exception
	{
		CommPortIdentifier portIdentifier= CommPortIdentifier.getPortIdentifier(portName);
		// A port already held by another owner is rejected before any open attempt.
		if(portIdentifier.isCurrentlyOwned())
		{
			log.error("Error: Port is currently in use");
			throw new IOException("Port " + portName + " is currently in use");
		}
		else
		{
			// Opens the port with this class's name as owner, waiting up to 2000 ms for it to
			// become free.
			CommPort commPort= portIdentifier.open(getClass().getName(),2000);
			serialPort= (SerialPort)commPort;
			serialPort.setSerialPortParams(9600,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);

			InputStream in= serialPort.getInputStream();

			// The reader must get the stream before it is registered, since serialEvent reads from
			// it as soon as data arrives.
			listener.setIn(in);

			serialPort.addEventListener(listener);
			// Without this call no data-available events reach the listener.
			serialPort.notifyOnDataAvailable(true);
		}
	}

	public void disconnect()
	{
		// Guards against calling disconnect before a successful connect.
		if(serialPort != null)
		{
			serialPort.removeEventListener();
			serialPort.close();
		}
	}
}

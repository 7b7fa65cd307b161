/*
 * Feeds the serial reader in-memory input and checks that each data event pushes one line with its
 * newline removed, even a line of 3000 characters. It also checks that the card parser returns the
 * first capture group of its pattern, or null when the pattern finds no match.
 */
package su.obvaza.discountmanager.comport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The reader's line handling and the parser's masks. */
public class CardReaderLineTest {

	@Test
	public void eachDataEventPushesOneLineWithoutItsNewline() {
		final List<String> lines = new ArrayList<String>();
		// The anonymous subclass overrides pushedData to record each pushed line, in order.
		SerialReader reader = new SerialReader() {
			@Override
			protected void pushedData(String data) {
				lines.add(data);
			}
		};
		reader.setIn(new ByteArrayInputStream("UID: [01]\nUID: [02]".getBytes(StandardCharsets.US_ASCII)));
		reader.serialEvent(null);
		reader.serialEvent(null);
		// The third event comes after the input is used up, and the expected list shows an empty
		// string pushed for it.
		reader.serialEvent(null);
		assertEquals(Arrays.asList("UID: [01]", "UID: [02]", ""), lines);

		// a line longer than the first buffer, as line noise sends, still comes whole
		String noise = new String(new char[3000]).replace('\0', 'x');
		reader.setIn(new ByteArrayInputStream(noise.getBytes(StandardCharsets.US_ASCII)));
		reader.serialEvent(null);
		assertEquals(noise, lines.get(3));
	}

	@Test
	public void parserTakesTheMasksFirstGroupOrNothing() {
		String line = "14:40:20 - Found Card Type: 08 (S50) UID: [79475b5e]";
		assertEquals("79475b5e", new MifireDataParser().getValidData(line));
		assertEquals("08", new MifireDataParser("Type: (\\d+)").getValidData(line));
		// The \d+ group cannot match the letters in 79475b5e, so the pattern fails and null comes
		// back.
		assertNull(new MifireDataParser("UID: \\[(\\d+)\\]").getValidData(line));
		assertNull(new MifireDataParser().getValidData("no card"));
	}
}

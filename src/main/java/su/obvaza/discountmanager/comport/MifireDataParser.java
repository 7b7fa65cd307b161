package su.obvaza.discountmanager.comport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MifireDataParser
{
	private static final Logger log= LoggerFactory.getLogger(MifireDataParser.class);

	private final Pattern pattern;

	public MifireDataParser()
	{
		// The greedy parts take the text between the last '[' and the last ']' after it. For
		// example, "UID: [79475b5e]" gives "79475b5e".
		this(".*\\[(.*)\\].*");
	}

	public MifireDataParser(String mask)
	{
		pattern= Pattern.compile(mask);
	}

	/**
	 * Returns the correct data extracted from a string that looks like this
	 * 14:40:20 - Found Card Type: 08 (S50) UID: [79475b5e]
	 */
	public String getValidData(String data)
	{
		Matcher matcher= pattern.matcher(data);
		log.trace("pattern={}",pattern.pattern());
		log.trace("data={}",data);
		String res= null;

		if(matcher.find())
		{
			res= matcher.group(1);
		}
		return res;
	}
}

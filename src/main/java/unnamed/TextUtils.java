/*
 * Static text helpers: a Soundex code, fitting a string to a pixel width, byte sizes with units,
 * percent-encoding, blank checks, substring replacement and two date-time formats. The methods are
 * independent, apart from defaultIfBlank using isBlank and soundex using soundexDigit.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;

public final class TextUtils
{
	
	private static final char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	
	/**
	 * Maps an upper-case letter to its Soundex digit. Vowels, H, W, Y and any other character give
	 * -1, which soundex skips.
	 */
	public static final int soundexDigit(char c)
	{
		switch(c)
		{
			case 'A': return -1;
			case 'B': return 1;
			case 'C': return 2;
			case 'D': return 3;
			case 'E': return -1;
			case 'F': return 1;
			case 'G': return 2;
			case 'H': return -1;
			case 'I': return -1;
			case 'J': return 2;
			case 'K': return 2;
			case 'L': return 4;
			case 'M': return 5;
			case 'N': return 5;
			case 'O': return -1;
			case 'P': return 1;
			case 'Q': return 2;
			case 'R': return 6;
			case 'S': return 2;
			case 'T': return 3;
			case 'U': return -1;
			case 'V': return 1;
			case 'W': return -1;
			case 'X': return 2;
			case 'Y': return -1;
			case 'Z': return 2;
		}
		return -1;
	}
	
	/**
	 * Gets the SOUNDEX or Soundex hash of an English word.
	 */
	public final static String soundex(String s)
	{
		// Worked example: "Robert" keeps R, then O is skipped, B gives 1, E is skipped, R gives 6
		// and T gives 3, so "R163". An empty string throws at charAt(0).
		s = s.toUpperCase();
		final StringBuffer result = new StringBuffer(4);
		
		result.append(s.charAt(0));
		int count = 1;
		int digit;
		// A digit is skipped when it equals the previous character's digit, so a vowel between two
		// same-group letters lets the digit repeat. For "Tymczak", Z follows C (both 2) and is
		// skipped, giving "T522".
		for(int i = 1, len = s.length(); i < len && count < 4; ++i)
			if((digit = soundexDigit(s.charAt(i))) != -1 && digit != soundexDigit(s.charAt(i - 1)))
			{
				result.append(digit);
				++count;
			}
		while(count < 4)
		{
			result.append("0");
			++count;
		}
		return result.toString();
	}

	public final static String ellipsize(Font font, final String s, final int width, final String ellipsis)
	{
		if(s == null)
			return s;
		if(font.stringWidth(s) <= width)
			return s;
		// The loop stops at the first prefix whose width reaches width minus twice the ellipsis
		// width, and that prefix is kept. For example, a width of 100 and an ellipsis of 10 stop
		// at the first prefix of 80 pixels or more.
		int targetWidth = width - font.stringWidth(ellipsis);
		int i = 0;
		for(int len = s.length(), ellipsisWidth = font.stringWidth(ellipsis); i < len; ++i)
		{
			if(font.stringWidth(s.substring(0, i)) >= targetWidth - ellipsisWidth)
				break;
		}

		return new StringBuffer().append(s.substring(0, i)).append(ellipsis).toString();
	}

	public final static String formatSize(long bytes)
	{
		double value = (double)bytes;
		char suffix = 'b';
		// The thresholds are strictly greater, so exactly 1024 bytes stays in bytes as "1024.0b".
		if(bytes > 1024d * 1024d * 1024d)
		{
			value = (double)bytes / (1024d * 1024d * 1024d);
			suffix = 'G';
		}
		else if(bytes > 1024 * 1024)
		{
			value = (double)bytes / (1024d * 1024d);
			suffix = 'M';
		}
		else if(bytes > 1024)
		{
			value = (double)bytes / 1024d;
			suffix = 'K';
		}
		// Rounds up to two decimals: 1025 bytes gives 1.0009765625 KB, and ceil(100.09765625) /
		// 100 gives "1.01KB".
		value = Math.ceil(value * 100.0) / 100.0;
		return new StringBuffer().append(value).append(suffix == 'b' ? "b" : (suffix == 'K' ? "KB" : (suffix == 'M' ? "MB" : "GB"))).toString();
	}

	/**
	 * Only the characters listed are percent-encoded, with mixed hex case; every other character,
	 * including non-ASCII ones, is copied as it is. For example, "a b&c" becomes "a%20b%26c".
	 */
	public final static String urlEncode(String s)
	{
		StringBuffer encoded = new StringBuffer();
		for(int i = 0; i < s.length(); i++)
		{
			switch(s.charAt(i))
			{
			case '~':
				encoded.append("%7E");
				break;
			case ' ':
				encoded.append("%20");
				break;
			case '%':
				encoded.append("%25");
				break;
			case ':':
				encoded.append("%3A");
				break;
			case '<':
				encoded.append("%3c");
				break;
			case '>':
				encoded.append("%3e");
				break;
			case '\\':
				encoded.append("%5c");
				break;
			case '/':
				encoded.append("%2F");
				break;
			case '{':
				encoded.append("%7b");
				break;
			case '[':
				encoded.append("%5b");
				break;
			case ']':
				encoded.append("%5d");
				break;
			case '}':
				encoded.append("%7d");
				break;
			case '?':
				encoded.append("%3F");
				break;
			case '=':
				encoded.append("%3D");
				break;
			case '&':
				encoded.append("%26");
				break;
			case '^':
				encoded.append("%5e");
				break;
			case '#':
				encoded.append("%23");
				break;
			case '-':
				encoded.append("%2D");
				break;
			case '\n':
				encoded.append("%0A");
				break;
			case '\r':
				encoded.append("%0D");
				break;
			case '\'':
				encoded.append("%27");
				break;
			case '+':
				encoded.append("%2b");
				break;
			default:
				encoded.append(s.charAt(i));
				break;
			}
		}
		return encoded.toString();
	}
	
	public static final boolean isBlank(String s)
	{
		if (null == s || s.trim().length() == 0)
			return true;
		return false;
	}

	public static final String defaultIfBlank(String value, String defaultValue)
	{
		if(isBlank(value))
			return defaultValue;
		return value;
	}
	
	
	public final static String replaceAll(String original, String find,
			String replacement)
	{
		// find must be non-empty: with an empty find, index never moves forward and the loop below
		// does not end. Worked example: "x--y--" with "--" and "+" gives "x+y+".
		int index = original.indexOf(find);

		if (index == -1)
		{
			return original;
		}

		StringBuffer modified = new StringBuffer(original.substring(0, index));
		modified.append(replacement);

		index += find.length();
		int length = original.length();
		int next;

		// index < length stops the search once the last match ends at the end of the string, and
		// the tail below is appended only when text remains.
		while (index < length && (next = original.indexOf(find, index)) != -1)
		{
			modified.append(original.substring(index, next));
			modified.append(replacement);
			index = next + find.length();
		}

		if (index < length)
		{
			modified.append(original.substring(index));
		}

		return modified.toString();
	}
	
	/**
	 * Formats as M/D/YY h:mm AM|PM in the default time zone. HOUR runs 0..11, and hour 0 shows as
	 * 12, so 12:05 shows "12:05 PM". Only minutes are zero-padded.
	 */
	public static final String formatDateTime(long time)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(new Date(time));
		
		StringBuffer str = new StringBuffer();
		// substring(2) keeps the last two digits of a four-digit year. Month and day are not
		// zero-padded.
		str.append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.DAY_OF_MONTH)).append("/").append(String.valueOf(calendar.get(Calendar.YEAR)).substring(2));
		str.append(" ").append(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)).append(":");
		
		int minutes = calendar.get(Calendar.MINUTE);
		
		if(minutes >= 10)
			str.append(minutes);
		else
			str.append("0").append(minutes);
		
		if(calendar.get(Calendar.AM_PM) == Calendar.AM)
			str.append(" AM");
		else
			str.append(" PM");
		
		return str.toString();
	}
	
	/**
	 * Uses a 24-hour clock with no AM or PM, and pads minutes and seconds but not the hour;
	 * 9:05:07 in the evening shows as "21:05:07".
	 */
	public static final String formatDateTimeWithSeconds(long time)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(new Date(time));
		
		StringBuffer str = new StringBuffer();
		str.append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.DAY_OF_MONTH)).append("/").append(String.valueOf(calendar.get(Calendar.YEAR)).substring(2));
		str.append(" ").append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
		
		int minutes = calendar.get(Calendar.MINUTE);
		if(minutes >= 10)
			str.append(minutes);
		else
			str.append("0").append(minutes);
		
		str.append(":");
		
		// The minutes variable is reused here to hold the seconds.
		minutes = calendar.get(Calendar.SECOND);
		if(minutes >= 10)
			str.append(minutes);
		else
			str.append("0").append(minutes);
		
		return str.toString();
	}
}

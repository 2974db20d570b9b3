/*
 * Looks up UI text by key from a PrefStore named "text", or, with a suffix, one named "text_" plus
 * the suffix and built on the opened "text" store. loadBundle must run before any lookup, since
 * bundle starts unset. A missing key returns the key itself.
 */
package unnamed;

public final class Localizer
{
	
	public final static Localizer INSTANCE = new Localizer();

	private PrefStore bundle;

	private Localizer()
	{

	}

	public final void loadBundle(String suffix)
	{
		if(suffix == null)
		{
			bundle = new PrefStore("text");
		}
		else
		{
			PrefStore pstore = new PrefStore("text");
			pstore.open();
			bundle = new PrefStore(pstore, new StringBuffer().append("text").append("_").append(suffix).toString());
		}
		bundle.open();
	}

	public final String getText(String key)
	{
		String txt = bundle.read(key);
		
		if(txt == null)
			return key;
		
		return TextUtils.replaceAll(txt, "\\n", "\n");
	}
	
	public final String getTextRaw(String key)
	{
		String txt = bundle.read(key);
		
		if(txt == null)
			return key;
		
		return txt;
	}

}

/**
 * Holds one key string and one value string, both set at construction.
 */
class StringPair
{
	String key;
	String value;

	StringPair(String k, String v)
	{
		key = k;
		value = v;
	}
}

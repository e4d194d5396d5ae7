package android.support.v7.a;

/**
 * Holds one pair: a key and its value.
 */
public class KeyValue {
	public String key;
	public String value;

	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}

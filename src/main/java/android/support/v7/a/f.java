package android.support.v7.a;

/**
 * Holds one pair: a is the key and b is its value.
 */
public class f {
	public String a;
	public String b;

	public f() {
	}

	public f(String key, String value) {
		this.a = key;
		this.b = value;
	}
}

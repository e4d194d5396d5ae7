/*
 * Plain holder for one vip entry's name, title and resource id, set through the constructor or
 * setters and read through getters, with no checks on any value.
 */
package android.support.v7.a;

/**
 * vip信息
 *
 */
public class g {
	private String a; //vip名称
	private String b; //vip标题
	private int c; //vip资源id

	public g() {
	}

	public g(String vipName, String vipTitle, int vipResource) {
		this.a = vipName;
		this.b = vipTitle;
		this.c = vipResource;
	}

	public String getVipName() {
		return a;
	}

	public int getVipResource() {
		return c;
	}

	public String getVipTitle() {
		return b;
	}

	public void setVipName(String vipName) {
		this.a = vipName;
	}

	public void setVipResource(int vipResource) {
		this.c = vipResource;
	}

	public void setVipTitle(String vipTitle) {
		this.b = vipTitle;
	}
}

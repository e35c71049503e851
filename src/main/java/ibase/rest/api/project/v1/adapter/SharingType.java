/*
 * The visibility settings for a project; each constant stores a string equal to its own name, and
 * toString returns that string.
 */
package ibase.rest.api.project.v1.adapter;

public enum SharingType {
	
	PRIVATE("PRIVATE"),
	PUBLIC_RO("PUBLIC_RO"),
	PUBLIC_RW("PUBLIC_RW"),
	SELECTIVE("SELECTIVE");

	private String value;

	SharingType(String value){
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}
}

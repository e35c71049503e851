/*
 * The two levels of access a project team member can hold.
 */
package ibase.rest.api.project.v1.adapter;

public enum AccessType {
	
	READ_ONLY,
	READ_WRITE;
}

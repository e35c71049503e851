/*
 * A lightweight project summary returned by ProjectService's listing methods.
 */
package ibase.rest.api.project.v1.adapter;

public interface ProjectInfo {
	
	String getId();

	String getName();

	String getDescription();
	
	Boolean isWritableByUser(String userId);
	
}

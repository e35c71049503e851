/*
 * A full view of one project: its id, name, owner, description, type, long timestamps and a
 * SharingType. Team members are kept per AccessType and can be queried, added and removed by user
 * id.
 */
package ibase.rest.api.project.v1.adapter;

import java.util.Set;

public interface Project {

	String getId();

	String getName();
	
	String getOwnerId();
	
	String getDescription();
	
	String getType();
	
	long getLastModificationDate();
	
	long getCreationDate();
	
	SharingType getSharingType();
	
	Boolean isWritableByUser(String userId);
	
	Set<String> getTeamMembers(AccessType accessType);
	
	void addTeamMember(AccessType accessType, String userId);
	
	boolean removeTeamMember(String userId);
	
	AccessType getUserAccessType(String userId);
}

/*
 * A service adapter that creates, updates, lists and removes projects, and copies, moves, renames
 * and creates files and folders within them. Listing methods return ProjectInfo summaries, while
 * single lookups return full Project or ProjectFile handles.
 */
package ibase.rest.api.project.v1.adapter;

import ibase.common.ServiceAdapter;

import java.util.List;

public interface ProjectService extends ServiceAdapter {
	
	Project createProject(String name, String ownerId, String description, String type, SharingType sharingType);
	
	Project updateProject(String projectId, String description, String type, SharingType sharingType);
	
	Project getProject(String projectId);
	
	List<ProjectInfo> getProjectsSharedWith(String userId);
	
	List<ProjectInfo> getProjectsCreatedBy(String userId);
	
	List<ProjectInfo> getAllProjects(String userId);
	
	boolean existsProjectFile(String projectId, String fileId);
	
	void removeProject(String projectId);
	
	ProjectFile getProjectFile(String projectId, String fileId);

	/**
	 * Takes the source pair and then the target pair, which is the reverse of the target-first
	 * order used by the REST copy and move methods.
	 */
	void copyFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId);

	void moveFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId);

	ProjectFile renameFile(String projectId, String fileId, String newName);

	ProjectFile createFolder(String projectId, String folderId, String name);

}

/*
 * Stand-in for the hosting platform's project store (ProjectService): keeps each project in a folder
 * under the data folder named by the setting ibase.data (default "data"); see StoredProject and
 * StoredFile. The acting user is ServiceAdapter.getCurrenUser().
 */
package platform;

import ibase.common.NotFoundException;
import ibase.exception.InvalidParameterException;
import ibase.rest.api.project.v1.adapter.ProjectInfo;
import ibase.rest.api.project.v1.adapter.ProjectService;
import ibase.rest.api.project.v1.adapter.SharingType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileProjectService implements ProjectService {

	static Path dataFolder() {
		return Paths.get(System.getProperty("ibase.data", "data"));
	}

	private static List<ProjectInfo> projects(Predicate<StoredProject> filter) {
		if (!Files.isDirectory(dataFolder())) {
			return new ArrayList<ProjectInfo>();
		}
		try (Stream<Path> folders = Files.list(dataFolder())) {
			return folders.map(folder -> folder.getFileName().toString()).filter(StoredProject::exists).sorted()
					.map(StoredProject::find).filter(filter).collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized StoredProject createProject(String name, String ownerId, String description, String type, SharingType sharingType) {
		if (name == null || name.trim().isEmpty()) {
			throw new InvalidParameterException("The project name is empty");
		}
		if (getProjectsCreatedBy(ownerId).stream().anyMatch(project -> project.getName().equals(name))) {
			throw new InvalidParameterException("The user " + ownerId + " already has a project named " + name);
		}
		return StoredProject.create(UUID.randomUUID().toString().replace("-", ""), p -> {
			p.setProperty(StoredProject.NAME, name);
			p.setProperty(StoredProject.OWNER, ownerId);
			if (description != null) {
				p.setProperty(StoredProject.DESCRIPTION, description);
			}
			if (type != null) {
				p.setProperty(StoredProject.TYPE, type);
			}
			p.setProperty(StoredProject.SHARING, sharingType.name());
			p.setProperty(StoredProject.CREATED, Long.toString(System.currentTimeMillis()));
		});
	}

	@Override
	public StoredProject updateProject(String projectId, String description, String type, SharingType sharingType) {
		StoredProject project = getProject(projectId);
		project.checkOwner();
		project.update(p -> {
			if (description != null) {
				p.setProperty(StoredProject.DESCRIPTION, description);
			}
			if (type != null) {
				p.setProperty(StoredProject.TYPE, type);
			}
			if (sharingType != null) {
				p.setProperty(StoredProject.SHARING, sharingType.name());
			}
		});
		return project;
	}

	@Override
	public StoredProject getProject(String projectId) {
		return StoredProject.find(projectId);
	}

	/** The projects of other users that the user may read. */
	@Override
	public List<ProjectInfo> getProjectsSharedWith(String userId) {
		return projects(project -> !project.getOwnerId().equals(userId) && project.access(userId) != null);
	}

	@Override
	public List<ProjectInfo> getProjectsCreatedBy(String userId) {
		return projects(project -> project.getOwnerId().equals(userId));
	}

	@Override
	public List<ProjectInfo> getAllProjects(String userId) {
		return projects(project -> true);
	}

	@Override
	public boolean existsProjectFile(String projectId, String fileId) {
		try {
			return Files.exists(getProject(projectId).file(fileId).file());
		} catch (NotFoundException e) {
			return false;
		}
	}

	@Override
	public void removeProject(String projectId) {
		StoredProject project = getProject(projectId);
		project.checkOwner();
		StoredFile.delete(project.folder);
	}

	@Override
	public StoredFile getProjectFile(String projectId, String fileId) {
		StoredProject project = getProject(projectId);
		project.checkAccess(false);
		StoredFile file = project.file(fileId);
		if (!Files.exists(file.file())) {
			throw new NotFoundException("File not found: " + fileId);
		}
		return file;
	}

	@Override
	public void copyFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId) {
		transfer(sourceProjectId, sourceFileId, targetProjectId, targetFileId, false);
	}

	@Override
	public void moveFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId) {
		transfer(sourceProjectId, sourceFileId, targetProjectId, targetFileId, true);
	}

	/** Copies, or moves, the source into the target folder, which must not hold its name nor lie inside it. */
	private void transfer(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId, boolean move) {
		StoredFile source = getProjectFile(sourceProjectId, sourceFileId);
		StoredFile folder = getProjectFile(targetProjectId, targetFileId);
		if (move) {
			source.project.checkAccess(true);
		}
		folder.project.checkAccess(true);
		StoredFile target = folder.child(source.getName());
		if (Files.exists(target.file())) {
			throw new InvalidParameterException("The target folder already holds " + source.getName());
		}
		if (target.file().startsWith(source.file())) {
			throw new InvalidParameterException("A folder cannot be put inside itself");
		}
		source.transfer(target, move);
	}

	@Override
	public StoredFile renameFile(String projectId, String fileId, String newName) {
		StoredFile file = getProjectFile(projectId, fileId);
		file.rename(newName);
		return file;
	}

	@Override
	public StoredFile createFolder(String projectId, String folderId, String name) {
		return getProjectFile(projectId, folderId).child(name).create(true);
	}
}

/*
 * Stand-in for a project of the hosting platform's project store (see FileProjectService): a folder
 * whose project.properties holds the project's fields, its team (member.<user>) and the creators of its
 * files (creator.<path>), and whose folder files/ holds its files.
 */
package platform;

import ibase.common.NotFoundException;
import ibase.common.ServiceAdapter;
import ibase.rest.api.project.v1.adapter.AccessType;
import ibase.rest.api.project.v1.adapter.Project;
import ibase.rest.api.project.v1.adapter.ProjectInfo;
import ibase.rest.api.project.v1.adapter.SharingType;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import tecgraf.javautils.core.exception.PermissionException;

class StoredProject implements Project, ProjectInfo {

	static final String NAME = "name";
	static final String OWNER = "owner";
	static final String DESCRIPTION = "description";
	static final String TYPE = "type";
	static final String SHARING = "sharing";
	static final String CREATED = "created";
	private static final String MODIFIED = "modified";
	private static final String MEMBER = "member.";
	private static final String CREATOR = "creator.";
	private static final String PROPERTIES_FILE = "project.properties";
	private static final Object LOCK = new Object();

	private final String id;
	final Path folder;
	private Properties properties;

	private StoredProject(String id) {
		this.id = id;
		this.folder = FileProjectService.dataFolder().resolve(id);
		synchronized (LOCK) {
			this.properties = read();
		}
	}

	/** Whether the id names a stored project; the store makes ids of 32 hexadecimal digits. */
	static boolean exists(String id) {
		return id.matches("[0-9a-f]{32}") && Files.isRegularFile(FileProjectService.dataFolder().resolve(id).resolve(PROPERTIES_FILE));
	}

	static StoredProject find(String id) {
		if (!exists(id)) {
			throw new NotFoundException("Project not found: " + id);
		}
		return new StoredProject(id);
	}

	/** Stores a new project whose fields the given change sets. */
	static StoredProject create(String id, Consumer<Properties> fields) {
		try {
			Files.createDirectories(FileProjectService.dataFolder().resolve(id).resolve("files"));
			Files.createFile(FileProjectService.dataFolder().resolve(id).resolve(PROPERTIES_FILE));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		StoredProject project = new StoredProject(id);
		project.update(fields);
		return project;
	}

	private Properties read() {
		Properties read = new Properties();
		try (Reader reader = Files.newBufferedReader(folder.resolve(PROPERTIES_FILE), StandardCharsets.UTF_8)) {
			read.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return read;
	}

	/** Applies the change to the stored properties, and marks the project modified. */
	void update(Consumer<Properties> change) {
		synchronized (LOCK) {
			properties = read();
			change.accept(properties);
			properties.setProperty(MODIFIED, Long.toString(System.currentTimeMillis()));
			try (Writer writer = Files.newBufferedWriter(folder.resolve(PROPERTIES_FILE), StandardCharsets.UTF_8)) {
				properties.store(writer, null);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	Path files() {
		return folder.resolve("files");
	}

	/** The file at the path ("/" separators, a leading one ignored); NotFoundException for a path outside the project. */
	StoredFile file(String path) {
		Path file = files().resolve(path.startsWith("/") ? path.substring(1) : path).normalize();
		if (!file.startsWith(files())) {
			throw new NotFoundException("File not found: " + path);
		}
		return new StoredFile(this, files().relativize(file).toString());
	}

	/** The access of the user: full for admin and the owner; else as the sharing type and, for SELECTIVE, the team give. */
	AccessType access(String userId) {
		if ("admin".equals(userId) || getOwnerId().equals(userId)) {
			return AccessType.READ_WRITE;
		}
		switch (getSharingType()) {
		case PUBLIC_RW:
			return AccessType.READ_WRITE;
		case PUBLIC_RO:
			return AccessType.READ_ONLY;
		case SELECTIVE:
			return getUserAccessType(userId);
		default:
			return null;
		}
	}

	/** Refuses the current user the reading, or the writing, of the project's files unless allowed. */
	void checkAccess(boolean write) {
		AccessType access = access(ServiceAdapter.getCurrenUser());
		if (access == null || write && access != AccessType.READ_WRITE) {
			throw new PermissionException("The user " + ServiceAdapter.getCurrenUser() + " may not " + (write ? "write" : "read") + " the project " + getName());
		}
	}

	/** Refuses the current user a change of the project itself unless it is the owner or admin. */
	void checkOwner() {
		String user = ServiceAdapter.getCurrenUser();
		if (!"admin".equals(user) && !getOwnerId().equals(user)) {
			throw new PermissionException("Only the owner may change the project " + getName());
		}
	}

	/** The creator of the file at the path, as stored now. */
	String creator(String path) {
		synchronized (LOCK) {
			return read().getProperty(CREATOR + path);
		}
	}

	void setCreator(String path) {
		update(p -> p.setProperty(CREATOR + path, ServiceAdapter.getCurrenUser()));
	}

	/** Gives the creators of a file, and of what a folder holds, to its copy at toPath in the project to (none: drops them); remove drops the originals. */
	void carryCreators(String fromPath, StoredProject to, String toPath, boolean remove) {
		String prefix = CREATOR + fromPath;
		Map<String, String> carried = new HashMap<String, String>();
		update(p -> {
			for (String key : p.stringPropertyNames()) {
				if (key.equals(prefix) || key.startsWith(prefix + "/")) {
					carried.put(CREATOR + toPath + key.substring(prefix.length()), p.getProperty(key));
					if (remove) {
						p.remove(key);
					}
				}
			}
		});
		if (to != null) {
			to.update(p -> p.putAll(carried));
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return properties.getProperty(NAME);
	}

	@Override
	public String getOwnerId() {
		return properties.getProperty(OWNER);
	}

	@Override
	public String getDescription() {
		return properties.getProperty(DESCRIPTION);
	}

	@Override
	public String getType() {
		return properties.getProperty(TYPE);
	}

	@Override
	public long getLastModificationDate() {
		return Long.parseLong(properties.getProperty(MODIFIED));
	}

	@Override
	public long getCreationDate() {
		return Long.parseLong(properties.getProperty(CREATED));
	}

	@Override
	public SharingType getSharingType() {
		return SharingType.valueOf(properties.getProperty(SHARING));
	}

	@Override
	public Boolean isWritableByUser(String userId) {
		return access(userId) == AccessType.READ_WRITE;
	}

	@Override
	public Set<String> getTeamMembers(AccessType accessType) {
		return properties.stringPropertyNames().stream()
				.filter(key -> key.startsWith(MEMBER) && accessType.name().equals(properties.getProperty(key)))
				.map(key -> key.substring(MEMBER.length()))
				.collect(Collectors.toCollection(TreeSet::new));
	}

	@Override
	public void addTeamMember(AccessType accessType, String userId) {
		checkOwner();
		update(p -> p.setProperty(MEMBER + userId, accessType.name()));
	}

	@Override
	public boolean removeTeamMember(String userId) {
		checkOwner();
		update(p -> p.remove(MEMBER + userId));
		return true;
	}

	@Override
	public AccessType getUserAccessType(String userId) {
		String access = properties.getProperty(MEMBER + userId);
		return access == null ? null : AccessType.valueOf(access);
	}
}

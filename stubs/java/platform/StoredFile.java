/*
 * Stand-in for a file or folder of the hosting platform's project store (see FileProjectService): the
 * file at its path under the project's folder files/. A resumable write keeps its chunk until close.
 */
package platform;

import ibase.exception.InvalidParameterException;
import ibase.rest.api.project.v1.adapter.ProjectFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

class StoredFile implements ProjectFile {

	final StoredProject project;
	private String path;
	private boolean open;
	private byte[] chunk;
	private long chunkOffset;

	StoredFile(StoredProject project, String path) {
		this.project = project;
		this.path = path;
	}

	Path file() {
		return project.files().resolve(path);
	}

	/** The child of this folder with the name; InvalidParameterException for a name that is no plain file name. */
	StoredFile child(String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
			throw new InvalidParameterException("Invalid file name: " + name);
		}
		return new StoredFile(project, path.isEmpty() ? name : path + "/" + name);
	}

	/** Creates this file, or folder, and records the current user as its creator. */
	StoredFile create(boolean directory) {
		project.checkAccess(true);
		try {
			if (directory) {
				Files.createDirectory(file());
			} else {
				Files.createFile(file());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		project.setCreator(path);
		return this;
	}

	/** Copies, or moves, this file or folder with its content to the target. */
	void transfer(StoredFile target, boolean move) {
		try {
			if (move) {
				Files.move(file(), target.file());
			} else {
				try (Stream<Path> walk = Files.walk(file())) {
					for (Path source : (Iterable<Path>) walk::iterator) {
						Files.copy(source, target.file().resolve(file().relativize(source).toString()));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		project.carryCreators(path, target.project, target.path, move);
	}

	static void delete(Path path) {
		try (Stream<Path> walk = Files.walk(path)) {
			for (Path file : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(file);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private BasicFileAttributes attributes() {
		try {
			return Files.readAttributes(file(), BasicFileAttributes.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getId() {
		return path;
	}

	@Override
	public String whoCreated() {
		return project.creator(path);
	}

	@Override
	public Long getCreationDate() {
		return attributes().creationTime().toMillis();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public Boolean isDirectory() {
		return Files.isDirectory(file());
	}

	@Override
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	@Override
	public Boolean isUnderConstruction() {
		return open;
	}

	@Override
	public Long getModificationDate() {
		return attributes().lastModifiedTime().toMillis();
	}

	@Override
	public int getNumberOfChildren(boolean showHiddenFiles) {
		return getChildren(showHiddenFiles).length;
	}

	@Override
	public String getMimeType() {
		try {
			return Files.probeContentType(file());
		} catch (IOException e) {
			return null;
		}
	}

	/** The direct children, by name; hidden ones (a name starting with ".") only when asked for. */
	@Override
	public ProjectFile[] getChildren(boolean showHiddenFiles) {
		try (Stream<Path> children = Files.list(file())) {
			return children.map(child -> child.getFileName().toString())
					.filter(name -> showHiddenFiles || !name.startsWith("."))
					.sorted().map(this::child).toArray(ProjectFile[]::new);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public ProjectFile getChild(String childName) {
		return containsChild(childName) ? child(childName) : null;
	}

	@Override
	public boolean containsChild(String childName) {
		return Files.exists(file().resolve(childName));
	}

	@Override
	public ProjectFile createFile(String fileName, Locale locale) {
		return child(fileName).create(false);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return Files.newInputStream(file());
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		project.checkAccess(true);
		return Files.newOutputStream(file());
	}

	@Override
	public void open(boolean readOnly) {
		if (!readOnly) {
			project.checkAccess(true);
		}
		open = !readOnly;
	}

	/** Keeps length bytes of the buffer, from index start, to be written at offset in the file on close. */
	@Override
	public void write(byte[] buffer, int start, int length, Long offset) {
		chunk = Arrays.copyOfRange(buffer, start, start + length);
		chunkOffset = offset;
	}

	@Override
	public void rename(String newName) {
		project.checkAccess(true);
		StoredFile target = new StoredFile(project, path.substring(0, Math.max(0, path.lastIndexOf('/')))).child(newName);
		if (Files.exists(target.file())) {
			throw new InvalidParameterException("A file named " + newName + " already exists");
		}
		transfer(target, true);
		path = target.path;
	}

	@Override
	public void remove() {
		project.checkAccess(true);
		delete(file());
		project.carryCreators(path, null, null, true);
	}

	@Override
	public long size() {
		try {
			return isDirectory() ? 0 : Files.size(file());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the kept chunk, if any, at its offset. */
	@Override
	public void close(boolean commit) throws IOException {
		if (chunk != null) {
			try (FileChannel channel = FileChannel.open(file(), StandardOpenOption.WRITE)) {
				channel.write(ByteBuffer.wrap(chunk), chunkOffset);
			}
			chunk = null;
		}
		open = false;
	}
}

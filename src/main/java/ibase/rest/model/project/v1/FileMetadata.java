/*
 * A plain bean that pairs one ProjectFile with a list of ProjectFiles; the tests read its file and
 * content fields from metadata answers.
 */
package ibase.rest.model.project.v1;

import java.util.List;

/** A file, or a folder with its content. */
public class FileMetadata {

	private ProjectFile file;
	private List<ProjectFile> content;

	public ProjectFile getFile() { return file; }
	public void setFile(ProjectFile file) { this.file = file; }

	public List<ProjectFile> getContent() { return content; }
	public void setContent(List<ProjectFile> content) { this.content = content; }
}

/*
 * A plain bean for a file or folder of a project, as the service answers metadata, folder
 * creation, copy and move requests. In the tests the id is the Base64 of the project-relative
 * path, so a folder at docs has the id id("docs"), and the top folder has the literal id root. The
 * path is relative to the project, as in docs/sub. Every field is boxed or a reference, so an
 * unset field is null.
 */
package ibase.rest.model.project.v1;

public class ProjectFile {

	private String id;
	private String name;
	private String path;
	private String description;
	private Boolean isFolder;
	private Boolean isUnderConstruction;
	private Long created;
	private Long modified;
	private User createdBy;
	/**
	 * The tests expect the content length here: 5 for a file holding "alpha".
	 */
	private Long bytes;
	/**
	 * With showHiddenFiles=false the tests expect 2 for docs, which holds a.txt, sub and .hidden,
	 * so the hidden entry is not counted.
	 */
	private Integer numberOfChildren;
	private String mimeType;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public Boolean getIsFolder() { return isFolder; }
	public void setIsFolder(Boolean isFolder) { this.isFolder = isFolder; }

	public Boolean getIsUnderConstruction() { return isUnderConstruction; }
	public void setIsUnderConstruction(Boolean isUnderConstruction) { this.isUnderConstruction = isUnderConstruction; }

	public Long getCreated() { return created; }
	public void setCreated(Long created) { this.created = created; }

	public Long getModified() { return modified; }
	public void setModified(Long modified) { this.modified = modified; }

	public User getCreatedBy() { return createdBy; }
	public void setCreatedBy(User createdBy) { this.createdBy = createdBy; }

	public Long getBytes() { return bytes; }
	public void setBytes(Long bytes) { this.bytes = bytes; }

	public Integer getNumberOfChildren() { return numberOfChildren; }
	public void setNumberOfChildren(Integer numberOfChildren) { this.numberOfChildren = numberOfChildren; }

	public String getMimeType() { return mimeType; }
	public void setMimeType(String mimeType) { this.mimeType = mimeType; }
}

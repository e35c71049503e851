/*
 * A plain bean for a project as the service writes it in JSON. The tests read its name,
 * description, type, visibility, owner id, isOwner and editable fields. Every field is a boxed
 * type or a reference, so an unset field stays null rather than false or zero.
 */
package ibase.rest.model.project.v1;

import java.util.List;

public class Project {

	/**
	 * The tests send visibility in lower case, such as "public_ro", and read it back in upper
	 * case, as these constant names; an unknown value gets 400.
	 */
	public enum VisibilityEnum {
		PRIVATE, PUBLIC_RO, PUBLIC_RW, SELECTIVE
	}

	private String id;
	private String name;
	private String description;
	private String type;
	private User owner;
	private Boolean isOwner;
	private Long created;
	private Long modified;
	private VisibilityEnum visibility;
	private List<TeamMember> members;
	private Boolean editable;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public User getOwner() { return owner; }
	public void setOwner(User owner) { this.owner = owner; }

	public Boolean getIsOwner() { return isOwner; }
	/**
	 * Unlike the other setters, this one is a fluent method named isOwner that sets the flag and
	 * returns this same project, so calls can be chained.
	 */
	public Project isOwner(Boolean isOwner) { this.isOwner = isOwner; return this; }

	public Long getCreated() { return created; }
	public void setCreated(Long created) { this.created = created; }

	public Long getModified() { return modified; }
	public void setModified(Long modified) { this.modified = modified; }

	public VisibilityEnum getVisibility() { return visibility; }
	public void setVisibility(VisibilityEnum visibility) { this.visibility = visibility; }

	public List<TeamMember> getMembers() { return members; }
	public void setMembers(List<TeamMember> members) { this.members = members; }

	public Boolean getEditable() { return editable; }
	public void setEditable(Boolean editable) { this.editable = editable; }
}

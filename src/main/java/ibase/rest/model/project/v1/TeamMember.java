/*
 * A plain bean for one member of a project's team: the user's id, login, name and avatar, plus
 * editable. The tests set editable through PUT /projects/{id}/members/{user}, and a member with
 * editable true sees the project as editable.
 */
package ibase.rest.model.project.v1;

public class TeamMember {

	private String id;
	private String login;
	private String name;
	private String avatar;
	private Boolean editable;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getLogin() { return login; }
	public void setLogin(String login) { this.login = login; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }

	public Boolean getEditable() { return editable; }
	public void setEditable(Boolean editable) { this.editable = editable; }
}

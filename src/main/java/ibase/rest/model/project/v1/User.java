/*
 * Has getters and no setters, so nothing shown here sets its fields. The tests read owner and
 * createdBy ids, such as "alice", from it.
 */
package ibase.rest.model.project.v1;

import java.util.List;

/** A user, as the user directory describes it. */
public class User {

	private String id;
	private String login;
	private String name;
	private String avatar;
	private List<String> roles;

	public String getId() { return id; }

	public String getLogin() { return login; }

	public String getName() { return name; }

	public String getAvatar() { return avatar; }

	public List<String> getRoles() { return roles; }
}

/*
 * Stand-in for the hosting platform's user directory: GET /users/{userId} answers the user, as JSON,
 * from the data file platform/users.json, and 404 for an unknown id.
 */
package platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

@Path("/users")
public class UserDirectory {

	private static final List<Map<String, Object>> USERS = load();

	private static List<Map<String, Object>> load() {
		try (InputStream in = UserDirectory.class.getResourceAsStream("users.json")) {
			return new ObjectMapper().readValue(in, new TypeReference<List<Map<String, Object>>>() {});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@GET
	@Path("/{userId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getUser(@PathParam("userId") String userId) {
		return USERS.stream().filter(user -> userId.equals(user.get("id"))).findFirst()
				.map(user -> Response.ok(user).build())
				.orElse(Response.status(Response.Status.NOT_FOUND).build());
	}
}

/*
 * Stand-in for the hosting platform's sign-in service (AuthenticationService). It signs nothing and
 * checks no password: a token is the URL-safe Base64 of a JSON object holding the user, the attributes
 * and the expiry, so anyone can make one. For a token to use with curl, run this class with a user id:
 *   mvn -q compile exec:java -Dexec.mainClass=platform.TokenAuthenticationService -Dexec.args=alice
 */
package platform;

import ibase.common.ServiceAdapter;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.authentication.v1.adapter.ParseException;

import java.io.IOException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class TokenAuthenticationService implements AuthenticationService {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	public String createToken(String userId, Map<String, Object> attributes, Date expiration) {
		Map<String, Object> token = new HashMap<String, Object>();
		token.put("user", userId);
		token.put("attributes", attributes);
		token.put("expires", expiration == null ? null : expiration.getTime());
		try {
			return Base64.getUrlEncoder().withoutPadding().encodeToString(MAPPER.writeValueAsBytes(token));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void parserToken(String token, Map<String, Object> attributes) throws ParseException {
		String user;
		try {
			Map<String, Object> content = MAPPER.readValue(Base64.getUrlDecoder().decode(token), Map.class);
			Number expires = (Number) content.get("expires");
			if (expires != null && expires.longValue() < System.currentTimeMillis()) {
				throw new ParseException("The token has expired");
			}
			if (attributes != null && content.get("attributes") != null) {
				attributes.putAll((Map<String, Object>) content.get("attributes"));
			}
			user = (String) content.get("user");
		} catch (IOException | RuntimeException e) {
			throw new ParseException("Malformed token");
		}
		if (user != null) {
			ServiceAdapter.CURRENT_USER.set(user);
		}
	}

	public static void main(String[] args) {
		System.out.println(new TokenAuthenticationService().createToken(args[0], null, null));
	}
}

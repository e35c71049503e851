package ibase.rest.api.authentication.v1.adapter;

import ibase.common.ServiceAdapter;

import java.util.Date;
import java.util.Map;

public interface AuthenticationService extends ServiceAdapter {

	/** A token for the user (null for none) with the attributes (may be null) that expires at expiration (null for never). */
	String createToken(String userId, Map<String, Object> attributes, Date expiration);

	/**
	 * Refuses a malformed or expired token; copies its attributes into the given map, when there is one,
	 * and makes the user it names, if any, the current user of this thread.
	 */
	void parserToken(String token, Map<String, Object> attributes) throws ParseException;
}

package ibase.rest;

import ibase.common.ServiceAdapter;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.authentication.v1.adapter.ParseException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

/**
 * Sets the user of each request from its bearer token. A /projects request without a valid one is
 * answered 401; other requests (such as /links, whose own token is their credential) pass without one.
 */
@Provider
public class AuthenticationFilter implements ContainerRequestFilter {

	private static final String BEARER = "Bearer ";

	@Override
	public void filter(ContainerRequestContext request) {
		String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
		ServiceAdapter.CURRENT_USER.remove();
		ServiceAdapter.AUTHENTICATION_HEADER.set(header);
		if (!request.getUriInfo().getPath().startsWith("projects")) {
			return;
		}
		try {
			if (header == null || !header.startsWith(BEARER)) {
				throw new ParseException("No bearer token");
			}
			AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, null);
			authenticationService.parserToken(header.substring(BEARER.length()), null);
			if (ServiceAdapter.getCurrenUser() == null) {
				throw new ParseException("The token names no user");
			}
		} catch (ParseException e) {
			request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
		}
	}
}

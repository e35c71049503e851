/*
 * Serves download links whose target and permission travel inside a token. Each endpoint obtains
 * the AuthenticationService, parses the token into a map of claims, and delegates to a fresh
 * ProjectsApiServiceImpl with the same locale and SecurityContext. The single-file endpoint
 * cross-checks the project id and file path in the URL against the token. The multi-file endpoint
 * takes the project id, zip name and a compressed file-id list entirely from the token. Token
 * parse failures become 400 responses with a localized message.
 */
package ibase.rest.api.project.v1.impl;

import ibase.common.ServiceAdapter;
import ibase.common.ServiceUtil;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.authentication.v1.adapter.ParseException;
import ibase.rest.api.project.v1.NotFoundException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@Path("/links")
@Produces({ "application/json;" })
public class LinksApi {

	public final static String RESOURCE_BUNDLE = "properties.language.LinksApi";
	
	private static final Logger logger = Logger.getLogger("LinksApi");
	
	// Resolves the locale string through ServiceUtil and loads the message bundle with this
	// class's own class loader.
	private ResourceBundle getBundle(String localeString) {
		Locale locale = ServiceUtil.getLocale(localeString);
		return ResourceBundle.getBundle(RESOURCE_BUNDLE, locale, this.getClass().getClassLoader());
	}
	
	@GET
	@Path("/download/{token}/{project_id}/{file_path}")
	@Produces("application/octet-stream")
	public Response linksTokenProjectIdFilesFilePathGet(
			@PathParam("project_id") final String project_id,
			@PathParam("file_path") final String file_path,
			@PathParam("token") final String token,
			@QueryParam("locale") final String locale,
			@Context final SecurityContext securityContext) throws NotFoundException {
		try {
			AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
			Map<String, Object> tokenParams = new HashMap<String, Object>();
			// parserToken fills tokenParams with the token's claims, and a malformed token throws
			// ParseException, which is turned into a 400 below.
			authenticationService.parserToken(token, tokenParams);
			// If the token lacks the project id or fileId claim, get returns null and equals
			// fails, so a missing claim is rejected exactly like a mismatched one.
			if (!project_id.equals(tokenParams.get(ProjectsApiServiceImpl.ATTRIBUTE_PROJECT_ID)) || !file_path.equals(tokenParams.get("fileId"))) {
				return ServiceUtil.buildException(Response.Status.BAD_REQUEST,
						logger, ServiceUtil.getTranslator(this.getBundle(locale)).message("links.token.invalid"));
			}
			// Delegates to the ordinary single-file download, using path values that have just
			// been shown to equal the token's claims.
			ProjectsApiServiceImpl serviceImpl = new ProjectsApiServiceImpl();
			return serviceImpl.projectsProjectIdFilesFileIdGet(project_id, file_path, locale, securityContext);

		} catch (ParseException e) {
			return ServiceUtil.buildException(Response.Status.BAD_REQUEST,
					logger, ServiceUtil.getTranslator(this.getBundle(locale)).message("links.token.invalid"));
		}
	}


	@GET
	@Path("/download_multiple")
	public Response linksProjectIdFilesGet(
			@QueryParam("locale") final String locale,
			@QueryParam("token") final String token,
			@Context final SecurityContext securityContext) throws NotFoundException {
		// Checked before the service lookup, so a missing token query parameter gets the same 400
		// message as an unparsable token.
		if(token == null)
			return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
					ServiceUtil.getTranslator(this.getBundle(locale)).message("links.token.invalid"));
		try {
			AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
			Map<String, Object> tokenParams = new HashMap<String, Object>();

			authenticationService.parserToken(token, tokenParams);
			List<String> files = new ArrayList<>();
			String zipName = (String) tokenParams.get("zipName");
			String filesId = (String) tokenParams.get("fileId");
			// Here the fileId claim holds a Base64-wrapped gzip of comma-separated ids rather than
			// a single id, so it must be expanded before splitting.
			filesId = uncompressString(filesId);
			String projectId = (String) tokenParams.get(ProjectsApiServiceImpl.ATTRIBUTE_PROJECT_ID);
			// split drops trailing empty strings, so "a,b," yields two ids. An empty segment in
			// the middle, as in "a,,b", is kept as an empty id.
			for(String fileId: filesId.split(",")) {
				files.add(fileId);
			}
			
			ProjectsApiServiceImpl serviceImpl = new ProjectsApiServiceImpl();
			return serviceImpl.projectsProjectIdFilesGet(files, projectId, zipName, locale, securityContext);
			
		} catch (ParseException e) {
			return ServiceUtil.buildException(Response.Status.BAD_REQUEST,
					logger, ServiceUtil.getTranslator(this.getBundle(locale)).message("links.token.invalid"));
		}
	}
	
	// Undoes a Base64-wrapped gzip encoding by decoding the Base64, gunzipping, then reading the
	// text with the platform default charset. Lines are rejoined with "\n", so "\r\n" separators
	// become "\n" and a trailing newline is dropped; a comma-separated id list without newlines
	// comes back unchanged. Bad Base64 throws IllegalArgumentException from the decoder, and gzip
	// read errors are rethrown as UncheckedIOException.
	public String uncompressString(String zippedBase64Str)
    {
		byte[] bytes = Base64.getDecoder().decode(zippedBase64Str);
        GZIPInputStream zi = null;
        try {
            zi = new GZIPInputStream(new ByteArrayInputStream(bytes));
            String result = new BufferedReader(new InputStreamReader(zi)).lines().collect(Collectors.joining("\n"));
            zi.close();
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

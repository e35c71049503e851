/*
 * Starts the whole REST application on a free local port with a temporary data folder, then calls
 * every project endpoint over HTTP as the users alice, bob, guest and admin, checking status codes
 * and JSON bodies. The helpers make bearer tokens with the AuthenticationService that
 * ServiceLoader finds, encode file ids as the Base64 of the project-relative path, and send form
 * or multipart bodies. All tests share one server and one data folder. Each test therefore creates
 * its own projects, with names kept unique by the projects counter, and checks listings with
 * contains rather than equality.
 */
package ibase.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ibase.common.ServiceAdapter;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.Response;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The jobs of the service, called over HTTP on the application as main starts it, with a temporary data folder. */
class ProjectsApiTest {

	/**
	 * Used for every call. MultiPartFeature lets it send the FormDataMultiPart bodies of upload.
	 * It adds no credentials by itself, which the link tests rely on when they call a link URL
	 * directly.
	 */
	private static final Client CLIENT = ClientBuilder.newClient().register(MultiPartFeature.class);
	/**
	 * Parses answers as trees, so the tests read fields without the model classes.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static HttpServer server;
	/**
	 * Counter behind project names. The server refuses a second project of the same name from the
	 * same owner, so each project made by the helper gets a fresh name.
	 */
	private static int projects;

	@BeforeAll
	static void start(@TempDir Path data) throws IOException {
		// Binding port 0 lets the system choose a free port. The socket is closed again so the
		// server can take that port. ibase.uri must be set before start, because getURI reads it
		// on each call.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("ibase.uri", "http://localhost:" + socket.getLocalPort());
		}
		// ibase.data names the data folder; JUnit creates the temporary folder and removes it
		// after the tests.
		System.setProperty("ibase.data", data.toString());
		// start builds the server's base URI from the property set just above.
		server = RestApplication.start();
	}

	@AfterAll
	static void stop() {
		server.shutdownNow();
	}

	/**
	 * Builds a file id the way the service returns one: the Base64 of the UTF-8 path. For example,
	 * id("docs") equals the id the service gives the folder docs.
	 */
	private static String id(String path) {
		return Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Adds a bearer token made by the same AuthenticationService that the filter parses tokens
	 * with. A null user sends no header, which is how the 401 and link tests make anonymous calls.
	 */
	private static Invocation.Builder request(String user, WebTarget target) {
		Invocation.Builder request = target.request();
		if (user != null) {
			AuthenticationService authentication = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, null);
			// No attributes and a null expiration, which the interface documents as a token that
			// never expires.
			request.header("Authorization", "Bearer " + authentication.createToken(user, null, null));
		}
		return request;
	}

	private static WebTarget target(String path) {
		return CLIENT.target(ServiceAdapter.getURI() + path);
	}

	private static Response get(String user, String path) {
		return request(user, target(path)).get();
	}

	/**
	 * Takes the fields as alternating names and values, so their count must be even. They are sent
	 * as a URL-encoded form whatever the method, PUT included.
	 */
	private static Response send(String user, String method, String path, String... fields) {
		Form form = new Form();
		for (int i = 0; i < fields.length; i += 2) {
			form.param(fields[i], fields[i + 1]);
		}
		return request(user, target(path)).method(method, Entity.form(form));
	}

	private static Response delete(String user, String path) {
		return request(user, target(path)).delete();
	}

	/**
	 * Reads the body as text and then parses it. The body can be read only once, so a response
	 * passed here cannot be read again.
	 */
	private static JsonNode json(Response response) throws IOException {
		return JSON.readTree(response.readEntity(String.class));
	}

	/**
	 * Collects one field's text from each item of a JSON array, keeping the array's order, so
	 * listings can be compared with List.of.
	 */
	private static List<String> names(JsonNode list, String field) {
		List<String> names = new ArrayList<String>();
		list.forEach(item -> names.add(item.get(field).asText()));
		return names;
	}

	/**
	 * Lists the entry names of a ZIP body in the order the stream gives them.
	 */
	private static List<String> zipEntries(Response response) throws IOException {
		List<String> entries = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(response.readEntity(InputStream.class))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.add(entry.getName());
			}
		}
		return entries;
	}

	/** Creates a project of the user with a new name, and answers its id. */
	private static String project(String user, String visibility, String description) throws IOException {
		// ++projects makes the name unique, so the third call names its project project3. (with
		// the trailing dot). A 201 is required, so a failed create stops the test here.
		Response response = send(user, "POST", "/projects", "name", "project" + ++projects + ".", "description", description, "visibility", visibility);
		assertEquals(201, response.getStatus());
		return json(response).get("id").asText();
	}

	/**
	 * Posts one multipart part named file with the given name and content, plus extra form fields
	 * as alternating names and values, such as uploadType and the range fields of a chunk.
	 */
	private static Response upload(String user, String project, String folder, String fileName, String content, String... fields) {
		FormDataMultiPart multiPart = new FormDataMultiPart();
		multiPart.bodyPart(new StreamDataBodyPart("file", new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), fileName));
		for (int i = 0; i < fields.length; i += 2) {
			multiPart.field(fields[i], fields[i + 1]);
		}
		return request(user, target("/projects/" + project + "/files/" + folder)).post(Entity.entity(multiPart, multiPart.getMediaType()));
	}

	/**
	 * Fetches a file by the Base64 id of its path and reads the body as text, whatever the status.
	 */
	private static String download(String user, String project, String path) {
		return get(user, "/projects/" + project + "/files/" + id(path)).readEntity(String.class);
	}

	/**
	 * folder is either an already encoded id or the literal root.
	 */
	private static Response metadata(String user, String project, String folder, boolean showHiddenFiles) {
		return get(user, "/projects/" + project + "/files/" + folder + "/metadata?showHiddenFiles=" + showHiddenFiles);
	}

	/** A project of alice holding docs/a.txt ("alpha") and docs/sub/b.txt ("beta"). */
	private static String projectWithFiles() throws IOException {
		String project = project("alice", "private", "");
		// root is the literal id of the top folder; nested folders are addressed by the Base64 of
		// their path.
		send("alice", "POST", "/projects/" + project + "/files/root/folder", "name", "docs");
		send("alice", "POST", "/projects/" + project + "/files/" + id("docs") + "/folder", "name", "sub");
		// The folders are created before the uploads. uploadType multipart sends the whole file in
		// one request.
		upload("alice", project, id("docs"), "a.txt", "alpha", "uploadType", "multipart");
		upload("alice", project, id("docs/sub"), "b.txt", "beta", "uploadType", "multipart");
		return project;
	}

	@Test
	void createsProjects() throws IOException {
		Response response = send("alice", "POST", "/projects", "name", "created", "description", "about", "type", "study", "visibility", "selective");
		assertEquals(201, response.getStatus());
		JsonNode project = json(response);
		assertEquals("created", project.get("name").asText());
		assertEquals("about", project.get("description").asText());
		assertEquals("study", project.get("type").asText());
		assertEquals("SELECTIVE", project.get("visibility").asText());
		assertEquals("alice", project.get("owner").get("id").asText());
		assertTrue(project.get("isOwner").asBoolean());

		// Reusing the name "created" gets 400 for alice, while bob may use it, so names are unique
		// per owner. An unknown visibility and an empty name also get 400.
		assertEquals(400, send("alice", "POST", "/projects", "name", "created").getStatus());
		assertEquals(201, send("bob", "POST", "/projects", "name", "created").getStatus());
		assertEquals(400, send("alice", "POST", "/projects", "name", "other", "visibility", "hidden").getStatus());
		assertEquals(400, send("alice", "POST", "/projects", "name", "").getStatus());
	}

	@Test
	void listsProjectsBySubsetNameAndEditability() throws IOException {
		// Four projects: alice's own, two public projects of bob's, and one private project of
		// bob's that alice must not see in any listing.
		String own = project("alice", "private", "");
		String shared = project("bob", "public_ro", "");
		String writable = project("bob", "public_rw", "");
		String hidden = project("bob", "private", "");
		List<String> all = names(json(get("alice", "/projects")), "id");
		assertTrue(all.contains(own) && all.contains(shared) && all.contains(writable));
		assertFalse(all.contains(hidden));

		List<String> my = names(json(get("alice", "/projects?subset=my")), "id");
		assertTrue(my.contains(own));
		assertFalse(my.contains(shared));
		List<String> others = names(json(get("alice", "/projects?subset=shared")), "id");
		assertTrue(others.contains(shared) && others.contains(writable));
		assertFalse(others.contains(own));

		// Keeping only this test's two ids: onlyEditable keeps the public_rw project and drops the
		// public_ro one for a user who does not own them.
		List<String> editable = names(json(get("alice", "/projects?subset=shared&onlyEditable=true")), "id");
		assertEquals(List.of(writable), editable.stream().filter(id -> id.equals(shared) || id.equals(writable)).toList());

		String name = json(get("alice", "/projects/" + shared)).get("name").asText();
		// The name filter ignores case: the upper-cased name still finds exactly that one project,
		// because generated names are unique.
		assertEquals(List.of(name), names(json(get("alice", "/projects?subset=shared&name=" + name.toUpperCase())), "name"));

		// admin sees bob's private project, which alice's listing did not include.
		assertTrue(names(json(get("admin", "/projects")), "id").contains(hidden));
		assertEquals(400, get("alice", "/projects?subset=xyz").getStatus());
	}

	@Test
	void showsAGuestOnlyTheProjectsTaggedForGuests() throws IOException {
		// The test expects a guest to see a public project only when its description contains
		// #guest. Even membership of a selective project with no description does not show it to
		// the guest.
		String tagged = project("bob", "public_ro", "open #guest day");
		String untagged = project("bob", "public_ro", "open day");
		String undescribed = json(send("bob", "POST", "/projects", "name", "undescribed", "visibility", "selective")).get("id").asText();
		send("bob", "PUT", "/projects/" + undescribed + "/members/guest", "editable", "false");
		List<String> seen = names(json(get("guest", "/projects")), "id");
		assertTrue(seen.contains(tagged));
		assertFalse(seen.contains(untagged));
		assertFalse(seen.contains(undescribed));
	}

	@Test
	void getsAProject() throws IOException {
		String project = project("alice", "public_ro", "seen");
		Response response = get("bob", "/projects/" + project);
		assertEquals(200, response.getStatus());
		JsonNode read = json(response);
		assertEquals("seen", read.get("description").asText());
		// bob can read alice's public_ro project, but he is neither its owner nor an editor.
		assertFalse(read.get("isOwner").asBoolean());
		assertFalse(read.get("editable").asBoolean());
		// A valid Base64 id that names no project gets 404.
		assertEquals(404, get("alice", "/projects/" + id("missing")).getStatus());
	}

	@Test
	void updatesAProject() throws IOException {
		String project = project("alice", "private", "old");
		Response response = send("alice", "PUT", "/projects/" + project, "description", "new", "type", "t", "visibility", "public_rw");
		assertEquals(200, response.getStatus());
		JsonNode read = json(get("alice", "/projects/" + project));
		assertEquals("new", read.get("description").asText());
		assertEquals("t", read.get("type").asText());
		assertEquals("PUBLIC_RW", read.get("visibility").asText());

		// The name cannot be changed through this PUT (400), and an unknown visibility is also
		// refused.
		assertEquals(400, send("alice", "PUT", "/projects/" + project, "name", "x").getStatus());
		assertEquals(400, send("alice", "PUT", "/projects/" + project, "visibility", "everyone").getStatus());
	}

	@Test
	void deletesAProject() throws IOException {
		String project = project("alice", "private", "");
		// Delete answers 204 with no body; afterwards the project reads as 404.
		assertEquals(204, delete("alice", "/projects/" + project).getStatus());
		assertEquals(404, get("alice", "/projects/" + project).getStatus());
	}

	@Test
	void addsAndChangesATeamMemberOfASelectiveProjectOnly() throws IOException {
		String project = project("alice", "selective", "");
		String members = "/projects/" + project + "/members/";
		// Adding a member answers with that member as JSON. A second PUT for the same user changes
		// editable rather than adding the user again.
		Response response = send("alice", "PUT", members + "bob", "editable", "false");
		assertEquals(200, response.getStatus());
		assertFalse(json(response).get("editable").asBoolean());
		assertTrue(json(send("alice", "PUT", members + "bob", "editable", "true")).get("editable").asBoolean());
		// Member editability carries over to the project: bob now reads it as editable.
		assertTrue(json(get("bob", "/projects/" + project)).get("editable").asBoolean());

		// Gets 400 for the owner as a member, for an unknown user, and for a project that is not
		// selective. Gets 403 when a non-owner, even an editable member, changes the team.
		assertEquals(400, send("alice", "PUT", members + "alice", "editable", "true").getStatus());
		assertEquals(400, send("alice", "PUT", members + "nobody", "editable", "true").getStatus());
		assertEquals(403, send("bob", "PUT", members + "guest", "editable", "true").getStatus());
		String closed = project("alice", "private", "");
		assertEquals(400, send("alice", "PUT", "/projects/" + closed + "/members/bob", "editable", "true").getStatus());
	}

	@Test
	void listsTheTeam() throws IOException {
		String project = project("alice", "selective", "");
		send("alice", "PUT", "/projects/" + project + "/members/bob", "editable", "true");
		send("alice", "PUT", "/projects/" + project + "/members/guest", "editable", "false");
		JsonNode team = json(get("alice", "/projects/" + project + "/members"));
		// The expected order puts guest, added second, before bob; editable is read back as text.
		assertEquals(List.of("guest", "bob"), names(team, "id"));
		assertEquals(List.of("false", "true"), names(team, "editable"));
	}

	@Test
	void getsOneMember() throws IOException {
		String project = project("alice", "selective", "");
		send("alice", "PUT", "/projects/" + project + "/members/bob", "editable", "true");
		Response response = get("alice", "/projects/" + project + "/members/bob");
		assertEquals(200, response.getStatus());
		assertEquals("Bob Lima", json(response).get("name").asText());
		// Gets 404 for a known user who is not a member, and 400 for a user the directory does not
		// know.
		assertEquals(404, get("alice", "/projects/" + project + "/members/guest").getStatus());
		assertEquals(400, get("alice", "/projects/" + project + "/members/nobody").getStatus());
	}

	@Test
	void removesAMember() throws IOException {
		String project = project("alice", "selective", "");
		send("alice", "PUT", "/projects/" + project + "/members/bob", "editable", "true");
		assertEquals(204, delete("alice", "/projects/" + project + "/members/bob").getStatus());
		assertEquals(404, get("alice", "/projects/" + project + "/members/bob").getStatus());
		// Removing a member who is already gone still answers 204.
		assertEquals(204, delete("alice", "/projects/" + project + "/members/bob").getStatus());
	}

	@Test
	void createsFolders() throws IOException {
		String project = project("alice", "private", "");
		Response response = send("alice", "POST", "/projects/" + project + "/files/root/folder", "name", "docs");
		assertEquals(200, response.getStatus());
		// A folder's id is the Base64 of its path, here just docs. The inner folder's path joins
		// the parent's path and the new name.
		assertEquals(id("docs"), json(response).get("id").asText());
		JsonNode inner = json(send("alice", "POST", "/projects/" + project + "/files/" + id("docs") + "/folder", "name", "sub"));
		assertEquals("docs/sub", inner.get("path").asText());
		assertEquals("alice", inner.get("createdBy").get("id").asText());

		// Gets 400 for an empty or existing name, and 403 for bob, who has no access to alice's
		// private project.
		assertEquals(400, send("alice", "POST", "/projects/" + project + "/files/root/folder", "name", "").getStatus());
		assertEquals(400, send("alice", "POST", "/projects/" + project + "/files/root/folder", "name", "docs").getStatus());
		assertEquals(403, send("bob", "POST", "/projects/" + project + "/files/root/folder", "name", "mine").getStatus());
	}

	@Test
	void uploadsAWholeFile() throws IOException {
		String project = projectWithFiles();
		// Uploading a.txt again replaces its content and answers 200 with the file id.
		Response response = upload("alice", project, id("docs"), "a.txt", "replaced", "uploadType", "multipart");
		assertEquals(200, response.getStatus());
		assertEquals(id("docs/a.txt"), json(response).get("fileId").asText());
		assertEquals("replaced", download("alice", project, "docs/a.txt"));
		// A missing uploadType gets 400, as does a file named like an existing folder.
		assertEquals(400, upload("alice", project, id("docs"), "c.txt", "gamma").getStatus());
		assertEquals(400, upload("alice", project, "root", "docs", "gamma", "uploadType", "multipart").getStatus());
	}

	@Test
	void uploadsAFileInChunks() throws IOException {
		String project = projectWithFiles();
		String folder = id("docs");
		// The first chunk covers bytes 0 up to 4 of 10, with rangeEnd exclusive: "0123" is 4
		// bytes. The answer carries the uploadId that later chunks must send.
		JsonNode first = json(upload("alice", project, folder, "big.txt", "0123", "uploadType", "resumable", "rangeStart", "0", "rangeEnd", "4", "totalSize", "10"));
		String uploadId = first.get("uploadId").asText();
		// The partial file is already listed when hidden entries are asked for, giving 3 entries
		// in docs, but not in the ordinary listing.
		assertEquals(3, json(metadata("alice", project, folder, true)).get("content").size());
		assertFalse(names(json(metadata("alice", project, folder, false)).get("content"), "name").contains("big.txt"));

		// This chunk spans 4 to 7, so it must hold exactly 3 bytes. "45" is short and gets 400,
		// while "456" is accepted.
		String[] chunk = { "uploadType", "resumable", "uploadId", uploadId, "rangeStart", "4", "rangeEnd", "7", "totalSize", "10" };
		assertEquals(400, upload("alice", project, folder, "big.txt", "45", chunk).getStatus());
		assertEquals(200, upload("alice", project, folder, "big.txt", "456", chunk).getStatus());
		// Index 3 holds the uploadId value. An unknown id gets 400, as does a chunk sent without
		// range fields.
		chunk[3] = "not-an-upload";
		assertEquals(400, upload("alice", project, folder, "big.txt", "789", chunk).getStatus());
		assertEquals(400, upload("alice", project, folder, "big.txt", "789", "uploadType", "resumable", "uploadId", uploadId).getStatus());

		// The last chunk ends at totalSize 10 and completes the file. The answer now carries
		// fileId, the content is the three chunks joined in order, and big.txt sits between a.txt
		// and sub.
		Response last = upload("alice", project, folder, "big.txt", "789", "uploadType", "resumable", "uploadId", uploadId, "rangeStart", "7", "rangeEnd", "10", "totalSize", "10");
		assertEquals(id("docs/big.txt"), json(last).get("fileId").asText());
		assertEquals("0123456789", download("alice", project, "docs/big.txt"));
		assertEquals(List.of("a.txt", "big.txt", "sub"), names(json(metadata("alice", project, folder, true)).get("content"), "name"));
	}

	@Test
	void cancelsAnUpload() throws IOException {
		String project = projectWithFiles();
		// Starts an upload in root, which then lists big.txt beside docs. Cancelling by uploadId
		// alone, with no project in the path, removes the partial file; an unknown id gets 400.
		String uploadId = json(upload("alice", project, "root", "big.txt", "01", "uploadType", "resumable", "rangeStart", "0", "rangeEnd", "2", "totalSize", "9")).get("uploadId").asText();
		assertEquals(2, json(metadata("alice", project, "root", true)).get("content").size());
		assertEquals(200, send("alice", "POST", "/projects/fileops/cancel_upload", "uploadId", uploadId).getStatus());
		assertEquals(List.of("docs"), names(json(metadata("alice", project, "root", true)).get("content"), "name"));
		assertEquals(400, send("alice", "POST", "/projects/fileops/cancel_upload", "uploadId", "junk").getStatus());
	}

	@Test
	void readsMetadataWithAndWithoutHiddenFiles() throws IOException {
		String project = projectWithFiles();
		upload("alice", project, id("docs"), ".hidden", "h", "uploadType", "multipart");
		// Without hidden files, .hidden is left out of both content and numberOfChildren; with
		// them, it comes first in the expected order.
		JsonNode shown = json(metadata("alice", project, id("docs"), false));
		assertEquals(List.of("a.txt", "sub"), names(shown.get("content"), "name"));
		assertEquals(2, shown.get("file").get("numberOfChildren").asInt());
		JsonNode all = json(metadata("alice", project, id("docs"), true));
		assertEquals(List.of(".hidden", "a.txt", "sub"), names(all.get("content"), "name"));
		// Index 1 is a.txt, whose bytes is 5, the length of "alpha".
		assertEquals(5, all.get("content").get(1).get("bytes").asInt());
		// The top folder reports its id as root, not as a Base64 path.
		assertEquals("root", json(metadata("alice", project, "root", false)).get("file").get("id").asText());
		assertEquals(404, metadata("alice", project, id("nothing"), false).getStatus());
	}

	@Test
	void downloadsAFileOrAFolder() throws IOException {
		String project = projectWithFiles();
		Response file = get("alice", "/projects/" + project + "/files/" + id("docs/a.txt"));
		assertEquals(200, file.getStatus());
		// A single file comes as text/plain, with its name in Content-Disposition.
		assertEquals("text/plain", file.getMediaType().toString());
		assertTrue(file.getHeaderString("Content-Disposition").contains("a.txt"));
		assertEquals("alpha", file.readEntity(String.class));
		// A folder comes as a ZIP whose entries start with a slash and include the folder's own
		// name, docs.
		assertEquals(List.of("/docs/a.txt", "/docs/sub/b.txt"), zipEntries(get("alice", "/projects/" + project + "/files/" + id("docs"))));
		assertEquals(404, get("alice", "/projects/" + project + "/files/" + id("docs/none")).getStatus());
	}

	@Test
	void downloadsSeveralFilesAsOneZip() throws IOException {
		String project = projectWithFiles();
		// queryParam with two values repeats files once per id. Entries are relative to each
		// chosen item's parent, so sub keeps its name while docs does not appear; zipName pack
		// becomes pack.zip.
		WebTarget target = target("/projects/" + project + "/files").queryParam("files", id("docs/a.txt"), id("docs/sub")).queryParam("zipName", "pack");
		Response response = request("alice", target).get();
		assertTrue(response.getHeaderString("Content-Disposition").contains("pack.zip"));
		assertEquals(List.of("/a.txt", "/sub/b.txt"), zipEntries(response));
		// A single unknown id makes the whole request 404.
		assertEquals(404, request("alice", target("/projects/" + project + "/files").queryParam("files", id("none"))).get().getStatus());
	}

	@Test
	void deletesAFileOrAFolder() throws IOException {
		String project = projectWithFiles();
		// Deleting a file or a whole folder answers 204; a second delete of the same folder gets
		// 404.
		assertEquals(204, delete("alice", "/projects/" + project + "/files/" + id("docs/a.txt")).getStatus());
		assertEquals(204, delete("alice", "/projects/" + project + "/files/" + id("docs/sub")).getStatus());
		// docs is then empty, even when hidden entries are counted.
		assertEquals(0, json(metadata("alice", project, id("docs"), true)).get("content").size());
		assertEquals(404, delete("alice", "/projects/" + project + "/files/" + id("docs/sub")).getStatus());
	}

	@Test
	void copiesIntoAFolderOfAnyProject() throws IOException {
		String source = projectWithFiles();
		String target = project("alice", "private", "");
		// Copying docs into another project's root copies the whole tree, leaves the source
		// unchanged, and records the caller as the creator of the copy.
		Response response = send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "sourceFileId", id("docs"), "targetProjectId", target, "targetFileId", "root");
		assertEquals(200, response.getStatus());
		assertEquals("alice", json(response).get("createdBy").get("id").asText());
		assertEquals("beta", download("alice", target, "docs/sub/b.txt"));
		assertEquals("beta", download("alice", source, "docs/sub/b.txt"));

		// Gets 404 for a missing source or target. Gets 400 when the target is a file, already
		// holds an entry of that name, lies inside the source, or no source id is given.
		assertEquals(404, send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "sourceFileId", id("none"), "targetProjectId", target, "targetFileId", "root").getStatus());
		assertEquals(404, send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "sourceFileId", id("docs"), "targetProjectId", target, "targetFileId", id("none")).getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "sourceFileId", id("docs"), "targetProjectId", target, "targetFileId", id("docs/a.txt")).getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "sourceFileId", id("docs"), "targetProjectId", target, "targetFileId", "root").getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "sourceFileId", id("docs"), "targetProjectId", source, "targetFileId", id("docs/sub")).getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/copy", "sourceProjectId", source, "targetProjectId", target, "targetFileId", "root").getStatus());
	}

	@Test
	void movesIntoAFolder() throws IOException {
		String project = projectWithFiles();
		// A move answers with the file at its new path and removes it from the old folder.
		Response response = send("alice", "POST", "/projects/fileops/move", "sourceProjectId", project, "sourceFileId", id("docs/a.txt"), "targetProjectId", project, "targetFileId", id("docs/sub"));
		assertEquals(200, response.getStatus());
		assertEquals("docs/sub/a.txt", json(response).get("path").asText());
		assertEquals("alpha", download("alice", project, "docs/sub/a.txt"));
		assertEquals(List.of("sub"), names(json(metadata("alice", project, id("docs"), true)).get("content"), "name"));

		// Moving a.txt again, now gone from docs, gets 404. Moving docs into one of its own files
		// or its own subfolder gets 400.
		assertEquals(404, send("alice", "POST", "/projects/fileops/move", "sourceProjectId", project, "sourceFileId", id("docs/a.txt"), "targetProjectId", project, "targetFileId", "root").getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/move", "sourceProjectId", project, "sourceFileId", id("docs"), "targetProjectId", project, "targetFileId", id("docs/sub/b.txt")).getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/move", "sourceProjectId", project, "sourceFileId", id("docs"), "targetProjectId", project, "targetFileId", id("docs/sub")).getStatus());
	}

	@Test
	void renamesAFile() throws IOException {
		String project = projectWithFiles();
		// Renaming changes the id too, because the id is the Base64 of the path.
		Response response = send("alice", "POST", "/projects/fileops/rename", "projectId", project, "fileId", id("docs/a.txt"), "name", "c.txt");
		assertEquals(200, response.getStatus());
		assertEquals(id("docs/c.txt"), json(response).get("id").asText());
		assertEquals("alpha", download("alice", project, "docs/c.txt"));
		// The old id then gets 404. A name already used in the folder, here sub, gets 400.
		assertEquals(404, send("alice", "POST", "/projects/fileops/rename", "projectId", project, "fileId", id("docs/a.txt"), "name", "d.txt").getStatus());
		assertEquals(400, send("alice", "POST", "/projects/fileops/rename", "projectId", project, "fileId", id("docs/c.txt"), "name", "sub").getStatus());
	}

	@Test
	void servesALinkToOneFileWithoutAuthorization() throws IOException {
		String project = projectWithFiles();
		// The link answer holds a URL that works with no Authorization header, because the filter
		// demands a token only for paths under projects.
		JsonNode link = json(get("alice", "/projects/" + project + "/files/" + id("docs/a.txt") + "/link"));
		assertEquals("a.txt", link.get("fileName").asText());
		Response response = CLIENT.target(link.get("url").asText()).request().get();
		assertEquals(200, response.getStatus());
		assertEquals("alpha", response.readEntity(String.class));
		// Replacing the token segment of the URL gets 400, and so does replacing the file id it
		// covers, so a link serves only the file it was made for.
		String forged = link.get("url").asText().replaceFirst("/download/[^/]+/", "/download/bm90LWEtdG9rZW4/");
		assertEquals(400, CLIENT.target(forged).request().get().getStatus());
		String otherFile = link.get("url").asText().replace(id("docs/a.txt"), id("docs/sub/b.txt"));
		assertEquals(400, CLIENT.target(otherFile).request().get().getStatus());
	}

	@Test
	void servesALinkToSeveralFilesAsOneZip() throws IOException {
		String project = projectWithFiles();
		WebTarget target = target("/projects/" + project + "/files/link").queryParam("files", id("docs/a.txt"), id("docs/sub/b.txt"));
		// A link to several files serves a ZIP of just those files, each at the top level. Asking
		// for a link with no files gets 400, as does a bad token on the links path.
		JsonNode link = json(request("alice", target).get());
		assertEquals("application/zip", link.get("mimeType").asText());
		assertEquals(List.of("/a.txt", "/b.txt"), zipEntries(CLIENT.target(link.get("url").asText()).request().get()));
		assertEquals(400, get("alice", "/projects/" + project + "/files/link").getStatus());
		assertEquals(400, get(null, "/links/download_multiple?token=bm90LWEtdG9rZW4").getStatus());
	}

	@Test
	void refusesAProjectRequestWithoutAValidToken() {
		// A request with no header, or with a bearer value the service cannot parse, gets 401 on
		// /projects; a token made for bob passes.
		assertEquals(401, get(null, "/projects").getStatus());
		assertEquals(401, request(null, target("/projects")).header("Authorization", "Bearer bm90LWEtdG9rZW4").get().getStatus());
		assertEquals(200, get("bob", "/projects").getStatus());
	}
}

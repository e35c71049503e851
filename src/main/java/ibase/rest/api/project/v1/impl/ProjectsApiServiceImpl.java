/*
 * Serves the project REST endpoints: listing, creating, updating and deleting projects, managing
 * their team members, and browsing, uploading, downloading, copying, moving and renaming project
 * files. Ids arrive Base64-encoded and are decoded before each ProjectService call, with the alias
 * "root" standing for a project's top folder. User details are fetched over HTTP from the users
 * endpoint and copied into the REST model types. Tokens issued by AuthenticationService carry
 * state between requests: the upload id of a resumable upload, and the file list of a download
 * link. Each endpoint maps adapter exceptions to 400, 403 or 404 responses, and logs anything else
 * before rethrowing it as a 500.
 */
package ibase.rest.api.project.v1.impl;

import ibase.common.NotFoundException;
import ibase.common.ServiceAdapter;
import ibase.common.ServiceUtil;
import ibase.exception.InvalidParameterException;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.authentication.v1.adapter.ParseException;
import ibase.rest.api.project.v1.ProjectsApiService;
import ibase.rest.api.project.v1.adapter.AccessType;
import ibase.rest.api.project.v1.adapter.ProjectInfo;
import ibase.rest.api.project.v1.adapter.ProjectService;
import ibase.rest.api.project.v1.adapter.SharingType;
import ibase.rest.model.project.v1.FileMetadata;
import ibase.rest.model.project.v1.InlineResponse200;
import ibase.rest.model.project.v1.InlineResponse2001;
import ibase.rest.model.project.v1.InlineResponse2002;
import ibase.rest.model.project.v1.Project;
import ibase.rest.model.project.v1.ProjectFile;
import ibase.rest.model.project.v1.TeamMember;
import ibase.rest.model.project.v1.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

import tecgraf.javautils.core.exception.PermissionException;
import tecgraf.javautils.core.timestamp.TStamp64;

/**
 * Every endpoint follows the same sequence: get ProjectService (and sometimes
 * AuthenticationService) from ServiceAdapter for the request locale, decode the ids, validate,
 * call the adapter, then convert the adapter objects with the buildRest* helpers. The instance
 * keeps no per-request state; only static constants and the logger are shared.
 */
public class ProjectsApiServiceImpl extends ProjectsApiService {

  /**
   * Accepted values of the subset parameter of projectsGet, compared after upper-casing; ALL is
   * also used when subset is null or empty, and any other value gets a 400.
   */
  private static final String ALL_PROJECTS = "ALL";
  private static final String MY_PROJECTS = "MY";
  /**
   * Accepted values of uploadType in projectsProjectIdFilesFileIdPost, compared ignoring case; a
   * missing or different value is rejected with 400 before any folder lookup.
   */
  private static final String UPLOAD_MULTIPART = "multipart";
  private static final String UPLOAD_RESUMABLE = "resumable";
  /**
   * Base name of the translation bundle that getBundle loads for each log and error message.
   */
  public static final String RESOURCE_BUNDLE = "language.ProjectsApi";
  /**
   * Alias clients use for a project's top folder: getFilePath maps it, in any letter case, to the
   * empty path, and getFileId returns it when the encoded id is empty.
   */
  private static final String ROOT = "root";
  public static final String GUEST_ROLE = "guest";
  /**
   * Marker that a project's description must contain for a user with the guest role to see that
   * project in projectsGet.
   */
  public static final String GUEST_TAG_PROJECT_VISIBILITY = "#guest";
  /**
   * Keys of the attribute map stored in resumable-upload tokens; the upload and cancel endpoints
   * read the same keys back from a parsed token, so all of them must use matching keys. The
   * project id key is also used in download-link tokens.
   */
  public static final String ATTRIBUTE_PROJECT_ID = "projectId";
  public static final String ATTRIBUTE_TEMP_FILE_NAME = "tempFileName";
  public static final String ATTRIBUTE_ORIGINAL_FILE_NAME = "originalFileName";
  private static final String SHARED_PROJECTS = "SHARED";

  /**
   * Used for the info logs of each request, and passed to ServiceUtil.buildException for the error
   * responses.
   */
  private static final Logger logger = Logger.getLogger("ProjectsApi");

  /**
   * Parses the request's locale string through ServiceUtil.getLocale and loads the bundle with
   * this class's loader. It is called again for every message, so a null or unknown locale string
   * is handled however ServiceUtil.getLocale handles it.
   */
  private ResourceBundle getBundle(String localeString) {
    Locale locale = ServiceUtil.getLocale(localeString);
    return ResourceBundle.getBundle(RESOURCE_BUNDLE, locale, this.getClass().getClassLoader());
  }

  /** Get the user from User Service API.
   */
  private User buildRestUser(String userId) {
    // Sends GET users/{userId} to the base URI from ServiceAdapter, with ServiceAdapter's
    // authorization header, and asks for UTF-8 JSON.
    Client client = ServiceUtil.getClient();
    WebTarget target = client.target(ServiceAdapter.getURI());
    final Response response = target.path("users").path(userId)
                                    .request("application/json;charset=UTF-8")
                                    .header(HttpHeaders.AUTHORIZATION, ServiceAdapter.getAutheticationHeader())
                                    .get();
    // Any status other than 200, not found included, gives null; the response is closed first to
    // release the connection, because readEntity is never reached on this path.
    if (response.getStatus() != 200) {
      response.close();
      return null;
    }
    return response.readEntity(User.class);
  }

  /** Transfer data from the adapter-model to the rest-model.
   */
  private TeamMember buildRestTeamMember(String userId, boolean editable) {
    // Makes one remote user lookup per member; a null return lets callers skip members whose user
    // record cannot be fetched.
    User restUser = buildRestUser(userId);
    if (restUser == null) {
      return null;
    }
    TeamMember member = new TeamMember();
    member.setId(restUser.getId());
    member.setLogin(restUser.getLogin());
    member.setName(restUser.getName());
    // The caller passes true only for members listed with READ_WRITE access.
    member.setEditable(editable);
    member.setAvatar(restUser.getAvatar());
    return member;
  }

  /** Transfer data from the adapter-model to the rest-model.
   */
  private Project buildRestProject(ibase.rest.api.project.v1.adapter.Project project) {
    Project restProject = new Project();

    // The owner lookup runs first; if it fails, the whole project converts to null and each caller
    // turns that into an error response.
    User owner = buildRestUser(project.getOwnerId());

    if (owner == null) {
      return null;
    }

    restProject.setOwner(owner);
    // Compares the owner's raw id with the current user's id, so isOwner is true only for the user
    // who created the project.
    restProject.isOwner(project.getOwnerId().equals(ServiceAdapter.getCurrenUser()));
    // The id is re-encoded to Base64 so that clients can pass it back unchanged to the endpoints,
    // which decode it.
    restProject.setId(ServiceUtil.encodeToBase64(project.getId()));
    // A null description becomes a single space, so the field is always present in the response.
    restProject.setDescription(project.getDescription()==null ? " " : project.getDescription());
    restProject.setName(project.getName());
    restProject.setModified(project.getLastModificationDate());
    restProject.setCreated(project.getCreationDate());
    restProject.setType(project.getType());
    // Maps by constant name, so every SharingType name must also exist in VisibilityEnum; a
    // missing one makes valueOf throw IllegalArgumentException, which the endpoints report as a
    // 500.
    restProject.setVisibility(Project.VisibilityEnum.valueOf(project.getSharingType().name()));
    // Read-only members are added first, then read-write members; members whose user lookup fails
    // are left out without an error.
    List<TeamMember> projectMembers = new ArrayList<TeamMember>();
    project.getTeamMembers(AccessType.READ_ONLY).forEach(u -> {
      TeamMember m = buildRestTeamMember(u, false);
      if (m != null) {
        projectMembers.add(m);
      }
    });
    project.getTeamMembers(AccessType.READ_WRITE).forEach(u -> {
      TeamMember m = buildRestTeamMember(u, true);
      if (m != null) {
        projectMembers.add(m);
      }
    });
    restProject.setMembers(projectMembers);

    String userId = ServiceAdapter.getCurrenUser();
    // Editability is worked out for the current user, not for the owner, so the same project can
    // show different values to different callers.
    restProject.setEditable(project.isWritableByUser(userId));

    return restProject;
  }

  /** Transfer data from the adapter-model to the rest-model.
   */
  private ProjectFile buildRestProjectFile(ibase.rest.api.project.v1.adapter.ProjectFile file, boolean showHiddenFiles) {
    ProjectFile projectFile = new ProjectFile();

    // A file with no recorded creator is still converted without createdBy, but if a creator is
    // recorded and the lookup for that user fails, the whole file converts to null.
    String ownerId = file.whoCreated();
    if (ownerId != null) {
      User owner = buildRestUser(ownerId);

      if (owner == null) {
        return null;
      }

      projectFile.setCreatedBy(owner);
    }


    projectFile.setCreated(file.getCreationDate());
    projectFile.setDescription(file.getDescription());
    projectFile.setIsFolder(file.isDirectory());
    projectFile.setName(file.getName());
    projectFile.setIsUnderConstruction(file.isUnderConstruction());
    projectFile.setModified(file.getModificationDate());
    // path carries the raw adapter id, while id (set below through getFileId) carries the Base64
    // form or the root alias.
    projectFile.setPath(file.getId());
    projectFile.setBytes(file.size());
    // Only directories report a child count, and it honours the same hidden-file flag as the
    // listing, so the count matches the content that getFileMetadata returns.
    projectFile.setNumberOfChildren(file.isDirectory()
                                   ? file.getNumberOfChildren(showHiddenFiles)
                                   : 0);
    projectFile.setId(getFileId(file));
    if (!file.isDirectory()) {
      // The MIME type is resolved in order: the JDK's guess from the file extension, then the
      // adapter's own type, then "content/unknown". Folders get no MIME type.
      String mimeType = URLConnection.guessContentTypeFromName(file.getName());
      if (mimeType == null)
        mimeType = file.getMimeType();
      projectFile.setMimeType(mimeType != null? mimeType : "content/unknown");
    }
    return projectFile;
  }

  /** Get the file (base 64) id.
   */
  private String getFileId(ibase.rest.api.project.v1.adapter.ProjectFile file) {
    // Inverse of getFilePath: if the encoded id is empty, the root alias is returned so that the
    // top folder always has a non-empty id.
    String id = ServiceUtil.encodeToBase64(file.getId());
    return "".equals(id) ? ROOT : id;
  }

  /** Get the file path.
   */
  private String getFilePath(String fileId) {
    // Example: "root", "ROOT" and "Root" all give the empty path; any other value is treated as
    // Base64 and decoded.
    return ROOT.equalsIgnoreCase(fileId) ? "" : ServiceUtil.decodeFromBase64(fileId);
  }

  /** Loads the metadata for the requested file.
   */
  private FileMetadata getFileMetadata(ibase.rest.api.project.v1.adapter.ProjectFile file, boolean showHiddenFiles) throws RemoteException, PermissionException {
    // For a directory, the children are listed once with the hidden-file flag and each is
    // converted. For a plain file the content list stays empty. Each conversion may make a remote
    // user lookup, so large folders cost one HTTP call per child that has a creator.
    FileMetadata fileMetadata = new FileMetadata();
    List<ProjectFile> content = new ArrayList<ProjectFile>();

    if (file.isDirectory()) {
      Stream.of(file.getChildren(showHiddenFiles)).forEach(i -> { content.add(buildRestProjectFile(i, showHiddenFiles)); });
    }

    fileMetadata.setFile(buildRestProjectFile(file, showHiddenFiles));
    fileMetadata.setContent(content);

    return fileMetadata;
  }

  /** Transform input stream in a byte array.
   */
  private byte[] toArray(InputStream is) throws IOException {
    // Reads the whole stream into memory in blocks of 1024 bytes until read returns -1; the stream
    // is left open for the caller.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    int nRead;
    byte[] data = new byte[1024];

    while ((nRead = is.read(data, 0, data.length)) != -1) {
      buffer.write(data, 0, nRead);
    }

    buffer.flush();

    return buffer.toByteArray();
  }

  /** Read at most the given number of bytes from the input stream.
   */
  private byte[] readChunk(InputStream is, int length) throws IOException {
    // Stops at whichever comes first, length bytes or the end of the stream. Example: length 2500
    // reads blocks of 1024, 1024 and 452; if the stream ends after 1500 bytes, only 1500 bytes
    // come back.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[1024];
    int remaining = length;
    int nRead;

    // Each read is capped at min(1024, remaining), so it never consumes bytes beyond the requested
    // chunk from the shared upload stream.
    while (remaining > 0 && (nRead = is.read(data, 0, Math.min(data.length, remaining))) != -1) {
      buffer.write(data, 0, nRead);
      remaining -= nRead;
    }

    return buffer.toByteArray();
  }

  @Override
  public Response projectsGet(String name, String subset, Boolean onlyEditable, String locale, SecurityContext securityContext) {
    try {
      // Example: null or "" becomes "ALL", and "my" becomes "MY"; upper-casing here is what lets
      // the switch below match the constants.
      subset = (subset == null || subset.isEmpty()) ? ALL_PROJECTS : subset.toUpperCase();
      boolean onlyWritable = onlyEditable == null ? false : onlyEditable;
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.list.info", subset, name));
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);

      // Validated after normalising, so that any unknown subset gets a 400 before any project is
      // listed.
      if (!subset.equalsIgnoreCase(ALL_PROJECTS) && !subset.equalsIgnoreCase(MY_PROJECTS) && !subset.equalsIgnoreCase(SHARED_PROJECTS)) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.get.invalid.subset"));
      }

      List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
      String userId = ServiceAdapter.getCurrenUser();

      // The ALL case depends on the caller: the user id "admin" gets every project, and any other
      // user gets the projects they created plus those shared with them.
      switch (subset) {
      case ALL_PROJECTS:
        if (userId.equals("admin")) {
          projects.addAll(projectService.getAllProjects(userId));
        } else {
          projects.addAll(projectService.getProjectsCreatedBy(userId));
          projects.addAll(projectService.getProjectsSharedWith(userId));
        }
        break;
      case MY_PROJECTS:
        projects.addAll(projectService.getProjectsCreatedBy(userId));
        break;
      case SHARED_PROJECTS:
        projects.addAll(projectService.getProjectsSharedWith(userId));
        break;
      default:
        break;
      }

      // The current user's roles are fetched remotely, so that guests can be limited to projects
      // whose description carries the guest marker.
      User currentUser = buildRestUser(ServiceAdapter.getCurrenUser());
      boolean isGuest = currentUser.getRoles().contains(GUEST_ROLE);
      List<Project> projectList = new ArrayList<Project>();

      // Filters run in this order: guest marker, then a case-insensitive name substring, then
      // writability. Example: name "geo" keeps a project named "Geology 2" and drops one named
      // "Maps".
      for (ProjectInfo pi : projects) {
        if (isGuest && (pi.getDescription() == null || !pi.getDescription().contains(GUEST_TAG_PROJECT_VISIBILITY))) {
          continue;
        }
        if (name != null && !pi.getName().toLowerCase().contains(name.toLowerCase())) {
          continue;
        }
        if (onlyWritable && !pi.isWritableByUser(userId)) {
          continue;
        }

        // Each project that passes the filters is loaded again by id to get full details; the
        // first project whose owner cannot be resolved makes the whole request fail with 400.
        Project restProject = buildRestProject(projectService.getProject(pi.getId()));
        if (restProject != null) {
          projectList.add(restProject);
        } else {
          return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.creation.user.not.found.error"));
        }
      }

      return Response.ok().entity(projectList).build();
    } catch (Throwable e) {
      logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
      throw new InternalServerErrorException(e);
    }
  }

  @Override
  public Response projectsPost(String name, String description, String type, String visibility, String locale, SecurityContext securityContext) {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.creation.info", name, visibility));

      // A missing visibility defaults to PRIVATE; the given one is upper-cased, so "selective"
      // becomes "SELECTIVE".
      visibility = (visibility == null) ? SharingType.PRIVATE.name() : visibility.toUpperCase();
      try {
        // This valueOf call only validates the name, so that an unknown visibility gets a 400
        // before createProject runs; the call below converts it for real.
        SharingType.valueOf(visibility);
      } catch (IllegalArgumentException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.creation.invalid.visibility"));
      }

      String userId = ServiceAdapter.getCurrenUser();
      // The current user becomes the owner of the new project.
      ibase.rest.api.project.v1.adapter.Project newProject = projectService.createProject(name, userId, description, type, SharingType.valueOf(visibility));
      Project restProject = buildRestProject(newProject);

      if (restProject != null) {
        return Response.status(Status.CREATED).entity(restProject).build();
      } else {
          // Reached when the owner lookup fails after createProject has already returned, so the
          // project exists even though the response is a 500.
          return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.creation.user.not.found.error"));
      }
    } catch (InvalidParameterException e) {
      // Validation errors raised by the adapter, for example on name or type, are passed to the
      // client as a 400 with the adapter's own message.
      return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (Throwable e) {
      logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
      throw new InternalServerErrorException(e);
    }
  }

  @Override
  public Response projectsProjectIdGet(String projectId, String locale, SecurityContext securityContext) {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.findById.info", projectId));

      // The decoded id must not be blank; a blank id is rejected before the adapter is called.
      projectId = ServiceUtil.decodeFromBase64(projectId);
      if (projectId.trim().isEmpty()) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.id.invalid.error"));
      }
      ibase.rest.api.project.v1.adapter.Project project = projectService.getProject(projectId);

      // A null project skips this return and reaches the 404 after the try block.
      if (project != null) {
        return Response.ok().entity(buildRestProject(project)).build();
      }
    } catch (InvalidParameterException e) {
      return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
      return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
      logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
      throw new InternalServerErrorException(e);
    }
    return Response.status(Status.NOT_FOUND).build();
  }

  @Override
  public Response projectsProjectIdPut(String projectId, String locale, String description, String type, String visibility, SecurityContext securityContext) throws NotFoundException {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);
      // The id is logged in its decoded form, then decoded again for use below.
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.update.info", ServiceUtil.decodeFromBase64(projectId)));
      projectId = ServiceUtil.decodeFromBase64(projectId);
      // At least one of description, type and visibility must be given; any field left out is
      // passed to updateProject as null.
      if (description == null && visibility == null && type == null) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.update.invalid.parameters"));
      }

      SharingType sharingType = null;
      if (visibility != null) {
        try {
          // Visibility is matched ignoring case, and an unknown name gives a 400 before the update
          // runs.
          sharingType = SharingType.valueOf(visibility.toUpperCase());
        } catch (IllegalArgumentException e) {
          return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.update.invalid.visibility"));
        }
      }

      ibase.rest.api.project.v1.adapter.Project project = projectService.updateProject(projectId, description, type, sharingType);
      return Response.ok().entity(buildRestProject(project)).build();
    } catch (InvalidParameterException e) {
      return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
      return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
      logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
      throw new InternalServerErrorException(e);
    }
  }

  @Override
  public Response projectsProjectIdDelete(String projectId, String locale, SecurityContext securityContext) {
    try {
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.delete.info", ServiceUtil.decodeFromBase64(projectId)));
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);
      // The decoded id goes straight to removeProject; success returns 204 with no body, and a
      // missing project gives a 404 through NotFoundException.
      projectService.removeProject(ServiceUtil.decodeFromBase64(projectId));
      return Response.status(Status.NO_CONTENT).build();
    } catch (InvalidParameterException e) {
      return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
      return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
      logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
      throw new InternalServerErrorException(e);
    }
  }

  @Override
  public Response projectsProjectIdMembersGet(String projectId, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.members.get.info", ServiceUtil.decodeFromBase64(projectId)));

      projectId = ServiceUtil.decodeFromBase64(projectId);
      ibase.rest.api.project.v1.adapter.Project project = projectService.getProject(projectId);
      List<TeamMember> projectMembers = new ArrayList<TeamMember>();
      // Builds the list the same way buildRestProject does: read-only members first, then
      // read-write members, leaving out users that cannot be fetched.
      project.getTeamMembers(AccessType.READ_ONLY).forEach(u -> {
        TeamMember m = buildRestTeamMember(u, false);
        if (m != null) {
          projectMembers.add(m);
        }
      });
      project.getTeamMembers(AccessType.READ_WRITE).forEach(u -> {
        TeamMember m = buildRestTeamMember(u, true);
        if (m != null) {
          projectMembers.add(m);
        }
      });

      return Response.ok().entity(projectMembers).build();
    } catch (InvalidParameterException e) {
      return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
      return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
      logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
      throw new InternalServerErrorException(e);
    }
  }

  @Override
  public Response projectsProjectIdMembersUserIdDelete(String projectId, String userId, String locale, SecurityContext securityContext) {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.members.delete.info", ServiceUtil.decodeFromBase64(projectId)));

      projectId = ServiceUtil.decodeFromBase64(projectId);
      // The user must exist in the user service before the project is touched; a null or unknown
      // userId gives a 400 that names the user.
      if (userId == null || buildRestUser(userId) == null) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.user.not.found.error", userId));
      }

      ibase.rest.api.project.v1.adapter.Project project = projectService.getProject(projectId);
      // Membership can only change on SELECTIVE projects; every other sharing type gets a 400.
      if (!project.getSharingType().equals(SharingType.SELECTIVE)) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.members.update.invalid.error"));
      }

      // A false result from removeTeamMember, for example for a user who is not a member, gives a
      // 400 that names the user.
      if (!project.removeTeamMember(userId)) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.member.delete.error", userId));
      }

      return Response.noContent().build();
    } catch (PermissionException p) {
      // A PermissionException raised by the adapter while changing membership becomes a 403.
      return ServiceUtil.buildException(Status.FORBIDDEN,
                                        logger,
                                        ServiceUtil.getTranslator(getBundle(locale)).message("project.file.write.permission.error"));
    } catch (InvalidParameterException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdMembersUserIdPut(String projectId, String userId,Boolean editable, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
          ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);
          logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.members.update.info", ServiceUtil.decodeFromBase64(projectId)));

          projectId = ServiceUtil.decodeFromBase64(projectId);
          if (userId == null || buildRestUser(userId) == null) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.user.not.found.error", userId));
          }

          ibase.rest.api.project.v1.adapter.Project project = projectService.getProject(projectId);
          if (!project.getSharingType().equals(SharingType.SELECTIVE)) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.members.update.invalid.error"));
          }

          // The owner cannot also be listed as a team member; the ids are compared as raw strings.
          if (project.getOwnerId().equals(userId)) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.owner.cannot.be.member.error"));
          }

          // A missing editable flag means read-only access.
          if (editable == null) {
            editable = false;
          }

          // The access type is chosen from editable: false calls addTeamMember with READ_ONLY, and
          // true calls it with READ_WRITE.
          if (!editable) {
            project.addTeamMember(AccessType.READ_ONLY, userId);
          } else {
            project.addTeamMember(AccessType.READ_WRITE, userId);
          }

          // The member is built from a fresh user lookup, so the response shows the user's current
          // profile together with the access just granted.
          TeamMember member = buildRestTeamMember(userId, editable);
          if (member != null) {
            return Response.ok().entity(member).build();
          } else {
            return ServiceUtil.buildException(Status.NOT_FOUND, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.member.not.found.error",userId));
          }
      } catch (PermissionException p) {
          return ServiceUtil.buildException(Status.FORBIDDEN,
                                            logger,
                                            ServiceUtil.getTranslator(getBundle(locale)).message("project.file.write.permission.error"));
      } catch (InvalidParameterException e) {
          return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
      } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
      } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);
      projectId = ServiceUtil.decodeFromBase64(projectId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.members.user.get.info", projectId));

      if (userId == null || buildRestUser(userId) == null) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.user.not.found.error", userId));
      }

      ibase.rest.api.project.v1.adapter.Project project = projectService.getProject(projectId);
      // A null access type means the user is not a member of this project, and gives a 404.
      AccessType accessType = project.getUserAccessType(userId);
      if (accessType == null) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.member.not.found.error", userId));
      }

      // The only difference between the two cases is the editable flag; if the user lookup fails
      // in either case, control falls through to the 404 below.
      switch (accessType) {
      case READ_ONLY:
        TeamMember member = buildRestTeamMember(userId, false);
        if (member != null) {
          return Response.ok().entity(member).build();
        }
        break;
      case READ_WRITE:
        member = buildRestTeamMember(userId, true);
        if (member != null) {
          return Response.ok().entity(member).build();
        }
        break;
      default:
        break;
      }

      return ServiceUtil.buildException(Status.NOT_FOUND, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.member.not.found.error", userId));
      } catch (PermissionException p) {
          return ServiceUtil.buildException(Status.FORBIDDEN,
                                            logger,
                                            ServiceUtil.getTranslator(getBundle(locale)).message("project.file.write.permission.error"));
      } catch (InvalidParameterException e) {
          return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
      } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
      } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, String locale, SecurityContext securityContext)  {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);
      // The decoded id is kept in its own variable because the still-encoded projectId is needed
      // when a folder download is delegated below.
      String originalProjectId = ServiceUtil.decodeFromBase64(projectId);

      fileId = getFilePath(fileId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.file.download.info", originalProjectId, fileId));

      ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(originalProjectId, fileId);

      // A folder is sent as a zip archive: its id is re-encoded into a one-element list and passed
      // to projectsProjectIdFilesGet, with the folder's name as the zip name.
      if (file.isDirectory()) {
        List<String> files = new ArrayList<String>();
        files.add(ServiceUtil.encodeToBase64(file.getId()));
        return projectsProjectIdFilesGet(files, projectId, file.getName(), locale, securityContext);
      } else {
        // The metadata supplies the response's MIME type and file name, which buildRestProjectFile
        // resolves.
        FileMetadata fileMetadata = getFileMetadata(file, true);
        // The stream is opened now, while errors can still become a 404 or 500, and it is copied
        // only when JAX-RS writes the body; the try-with-resources closes it after the copy or on
        // failure.
        final InputStream is = file.getInputStream();
        StreamingOutput output = new StreamingOutput() {
          @Override
          public void write(OutputStream out) throws IOException {
            try (is) {
              byte[] buffer = new byte[1024];
              int length;
              while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
              }
              out.flush();
            }
          }
        };

        // The Content-Disposition header carries only the quoted file name, with no inline or
        // attachment keyword.
        return Response.ok(output)
                       .type(fileMetadata.getFile().getMimeType())
                       .header("Content-Disposition",  "filename=\"" + fileMetadata.getFile().getName() + "\"")
                       .build();
      }
    } catch (IOException e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
    } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
    }

  }

  @Override
  public Response projectsProjectIdFilesFileIdPost(String sourceProjectId, String folderId, InputStream inputStream, FormDataContentDisposition fileDetail, String uploadType, String uploadId, Long rangeStart, Long rangeEnd, Long totalSize, String locale, SecurityContext securityContext) {
    // Declared outside the try so that the finally block can close whichever file the upload
    // touched, on every exit path.
    ibase.rest.api.project.v1.adapter.ProjectFile file = null;

    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);
      String projectId = ServiceUtil.decodeFromBase64(sourceProjectId);
      folderId = getFilePath(folderId);
      // The client's file name is used for three things: the multipart target, the token check,
      // and the final rename of a resumable upload.
      String fileName = fileDetail.getFileName();
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.info", projectId, folderId));

      if (uploadType == null) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.type.missing.error"));
      }

      boolean uploadMultipart = false;

      // Multipart uploads write the whole body in one request; resumable uploads write one byte
      // range per request into a temp file.
      if (UPLOAD_MULTIPART.equalsIgnoreCase(uploadType)) {
        uploadMultipart = true;
      } else if (!UPLOAD_RESUMABLE.equalsIgnoreCase(uploadType)) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.type.missing.error"));
      }

      // The target folder is resolved from the decoded path; a null result gives a 400 before
      // anything is written.
      ibase.rest.api.project.v1.adapter.ProjectFile folder = projectService.getProjectFile(projectId, folderId);

      if (folder == null) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.folder.invalid.error"));
      }

      // Multipart
      if (uploadMultipart) {
        // An existing plain file with the same name is overwritten in place; if the name belongs
        // to a folder the request gets a 400; otherwise a new file is created with the request's
        // locale.
        if (folder.containsChild(fileName)) {
          file = folder.getChild(fileName);

          if (file.isDirectory()) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.name.usedby.folder", fileName));
          }
        } else {
          file = folder.createFile(fileName, ServiceUtil.getLocale(locale));
        }

        try {
          // The whole request body is copied in blocks of 1024 bytes; any IOException while
          // copying becomes a 500 without a log entry.
          OutputStream out = file.getOutputStream();
          int read = 0;
          byte[] bytes = new byte[1024];

          while ((read = inputStream.read(bytes)) != -1) {
            out.write(bytes, 0, read);
          }

          out.flush();
          out.close();
        } catch (IOException e) {
          throw new InternalServerErrorException(e);
        }

        InlineResponse2001 inlineResponse = new InlineResponse2001();
        // Multipart responses carry only the file id, because no token is needed for follow-up
        // requests.
        inlineResponse.setFileId(getFileId(file));
        return Response.ok().entity(inlineResponse).build();
      } else {
        // Resumable -> the file is a project temp file
        if (rangeStart == null || rangeEnd == null || totalSize == null
            || rangeStart < 0 || rangeEnd < rangeStart || totalSize < 0
            || rangeEnd - rangeStart > Integer.MAX_VALUE) {
          // Reached when a range value is missing, rangeStart is negative, rangeEnd is before
          // rangeStart, totalSize is negative, or the chunk length exceeds Integer.MAX_VALUE; the
          // last check keeps the later cast to int exact.
          return ServiceUtil.buildException(Status.BAD_REQUEST, logger, "Invalid upload range");
        }

        String tempFileName = null;
        // Tokens from the authentication service act as upload ids, carrying the upload's state
        // from one chunk request to the next.
        AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);

        if (uploadId == null) {
          // The first part of the file -> generate the token to be used to the next requests

          tempFileName = ".rest_" + (new TStamp64()).toString();
          Calendar c = Calendar.getInstance();
          c.add(Calendar.YEAR, 10); // the token is valid for 10 years
          // The token records the client's file name, the still-encoded project id, and the temp
          // file's path. Example: for folder path "data" with "/" as the separator, the path is
          // "data/.rest_" followed by the timestamp; at the root folder it starts with the
          // separator.
          Map<String, Object> attributes = new HashMap<String, Object>();
          attributes.put(ATTRIBUTE_ORIGINAL_FILE_NAME, fileDetail.getFileName());
          attributes.put(ATTRIBUTE_PROJECT_ID, sourceProjectId);
          attributes.put(ATTRIBUTE_TEMP_FILE_NAME, folderId + File.separator + tempFileName);
          // The token is issued with no user, and the returned string becomes the uploadId that
          // the client must send with every later chunk.
          uploadId = authenticationService.createToken(null, attributes, c.getTime());
          // The temp file is created in the target folder under the ".rest_" timestamp name,
          // separate from the final file name.
          file = folder.createFile(tempFileName, ServiceUtil.getLocale(locale));
        } else {
          // Continue the upload
          Map<String, Object> attributes = new HashMap<String, Object>();

          try {
            // parserToken fills the attribute map from the token; a token that fails to parse
            // gives a 400.
            authenticationService.parserToken(uploadId, attributes);
          } catch (ParseException e) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.invalid.token.error"));
          }

          tempFileName = (String) attributes.get(ATTRIBUTE_TEMP_FILE_NAME);
          String tokenRealFileName = (String) attributes.get(ATTRIBUTE_ORIGINAL_FILE_NAME);
          String receivedProjectId = (String) attributes.get(ATTRIBUTE_PROJECT_ID);

          // All three attributes written when the token was created must be present.
          if (tempFileName == null || receivedProjectId == null || tokenRealFileName == null) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.invalid.token.error"));
          }

          // A token issued for a different file name or a different encoded project id is rejected
          // with 400, so an upload id only continues its own upload.
          if (!tokenRealFileName.equals(fileDetail.getFileName()) || !receivedProjectId.equals(sourceProjectId)) {
            return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.invalid.token.error"));
          }

          // The temp file is found by the path stored in the token, inside the project decoded
          // from the token's project id.
          file = projectService.getProjectFile(ServiceUtil.decodeFromBase64(receivedProjectId), tempFileName);
        }

        // Continues writing in temp file
        int chunkSize = (int) (rangeEnd - rangeStart);
        // The chunk length is rangeEnd minus rangeStart. Example: rangeStart 1024 and rangeEnd
        // 2048 read 1024 bytes and write them at offset 1024; a body shorter than that gets a 400
        // before anything is written.
        byte[] chunk = readChunk(inputStream, chunkSize);
        if (chunk.length < chunkSize) {
          return ServiceUtil.buildException(Status.BAD_REQUEST, logger, "Invalid upload range");
        }
        // The file is opened just for this write and closed again further down, on both the
        // completing and the continuing branch.
        file.open(false);
        file.write(chunk, 0, chunkSize, rangeStart);

        // If we are in the last chunk, we should rename the temp file
        if ((file.size() + chunkSize) == totalSize.longValue()) {
          // The upload counts as complete when the file's size plus this chunk's length equals
          // totalSize. A plain file already using the final name is removed first, and a folder
          // with that name gives a 400.
          if (folder.containsChild(fileName)) {
            ibase.rest.api.project.v1.adapter.ProjectFile toRemoveFile = folder.getChild(fileName);

            if (toRemoveFile.isDirectory()) {
              return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.file.upload.name.usedby.folder", fileName));
            }

            toRemoveFile.remove();
          }

          file.close(false); // Close the resource before renaming
          // The temp file takes the client's file name, so the fileId returned below then refers
          // to the final file.
          file.rename(fileDetail.getFileName());
        } else {
          // Continue uploading
          file.close(false);
        }

        InlineResponse2001 inlineResponse = new InlineResponse2001();
        // The same uploadId is returned with every chunk, so the client keeps sending one token
        // for the whole upload.
        inlineResponse.setUploadId(uploadId);
        inlineResponse.setFileId(getFileId(file));
        return Response.ok().entity(inlineResponse).build();
      }
    } catch (IOException e) {
      // An IOException from reading the body or writing the chunk becomes a 500 without a log
      // entry.
      throw new InternalServerErrorException(e);
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
    } finally {
      // Runs on every exit once a file has been assigned, early 400 returns included, and calls
      // close(true) after any close(false) made above; an IOException here turns the response into
      // a 500.
      if (file != null) {
        try {
          file.close(true);
        } catch (IOException e) {
          throw new InternalServerErrorException(e);
        }
      }
    }
  }

  @Override
  public Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String locale, SecurityContext securityContext) {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);

      projectId = ServiceUtil.decodeFromBase64(projectId);
      // The file id is decoded directly from Base64 here, without going through getFilePath.
      fileId = ServiceUtil.decodeFromBase64(fileId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.files.delete.info", projectId));

      ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(projectId, fileId);
      // Removal returns 204; a missing file gives a 404 through NotFoundException.
      file.remove();

      return Response.noContent().build();
    } catch (InvalidParameterException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdFilesFileIdLinkGet(String projectId, String fileId, String locale, SecurityContext securityContext) {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);
      AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
      // The file is resolved before any token is issued, so a missing file or a denied read ends
      // the request first; a PermissionException becomes a 403.
      ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(ServiceUtil.decodeFromBase64(projectId), getFilePath(fileId));
      FileMetadata fileMetadata = getFileMetadata(file, true);
      StringBuilder builder = new StringBuilder();
      builder.append(ServiceAdapter.getURI());
      builder.append("/links/download/");
      String userId = ServiceAdapter.getCurrenUser();
      Map<String, Object> attrs = new HashMap<String, Object>();
      // The token stores the project and file ids in the encoded form the client sent.
      attrs.put(ATTRIBUTE_PROJECT_ID, projectId);
      attrs.put("fileId", fileId);
      // The token is bound to the current user and expires 30000 ms, or 30 seconds, after it is
      // issued, so the link must be used right away.
      builder.append(authenticationService.createToken(userId,
                                                       attrs,
                                                       new Date(System.currentTimeMillis() + 30000)));
      // The URL has the form base URI + "/links/download/" + token + "/" + projectId + "/" +
      // fileId, with both ids still encoded.
      builder.append("/");
      builder.append(projectId);
      builder.append("/");
      builder.append(fileId);

      InlineResponse2002 response = new InlineResponse2002();
      response.setUrl(builder.toString());
      // The name and MIME type come from the same metadata conversion that the download endpoint
      // uses.
      response.setFileName(fileMetadata.getFile().getName());
      response.setMimeType(fileMetadata.getFile().getMimeType());

      return Response.ok().entity(response).build();
    } catch (PermissionException p) {
      return ServiceUtil.buildException(Status.FORBIDDEN,
                                        logger,
                                        ServiceUtil.getTranslator(getBundle(locale)).message("project.file.read.permission.error"));
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId, Boolean showHiddenFiles, String locale, SecurityContext securityContext) {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);

      projectId = ServiceUtil.decodeFromBase64(projectId);
      // Hidden files are left out of the listing unless the client asks for them.
      showHiddenFiles = showHiddenFiles == null ? false : showHiddenFiles;
      fileId = getFilePath(fileId);
      ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(projectId, fileId);
      FileMetadata fileMetadata = getFileMetadata(file, showHiddenFiles);

      return Response.ok().entity(fileMetadata).build();
    } catch (InvalidParameterException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId, String name, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class,locale);

      projectId = ServiceUtil.decodeFromBase64(projectId);
      fileId = getFilePath(fileId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.folder.create.info", projectId));

      // A folder name is required; a null or empty name gets a 400 before any lookup.
      if (name == null || name.isEmpty()) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.folder.create.name.empty"));
      }

      ibase.rest.api.project.v1.adapter.ProjectFile targetFolder = projectService.getProjectFile(projectId, fileId);

      // The parent must be a directory, and the name must not already be used by any child, file
      // or folder; both cases get a 400.
      if (!targetFolder.isDirectory()) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.folder.create.target.invalid"));
      }

      if (targetFolder.containsChild(name)) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.folder.create.name.invalid", name));
      }

      // The new folder is returned in the rest model with hidden children counted.
      ibase.rest.api.project.v1.adapter.ProjectFile newDirectory = projectService.createFolder(projectId, fileId, name);
      ProjectFile folder = buildRestProjectFile(newDirectory, true);

      return Response.ok().entity(folder).build();
    } catch (InvalidParameterException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (PermissionException p) {
        return ServiceUtil.buildException(Status.FORBIDDEN,
                                          logger,
                                          ServiceUtil.getTranslator(getBundle(locale)).message("project.file.write.permission.error"));
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsFileopsCopyPost(String sourceProjectId, String targetProjectId, String targetFileId, String sourceFileId, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
      // All four ids are checked for null or empty before decoding, so that a partial request gets
      // a single 400.
      if (sourceProjectId == null || sourceProjectId.isEmpty() || sourceFileId == null || sourceFileId.isEmpty() || targetProjectId == null || targetProjectId.isEmpty() || targetFileId == null || targetFileId.isEmpty()) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.copy.empty.parameters");
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, message);
      }

      ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(ProjectService.class, locale);

      // The root alias is handled inline here, the same way getFilePath does; project ids are
      // always decoded.
      sourceFileId = ROOT.equalsIgnoreCase(sourceFileId) ? "" : ServiceUtil.decodeFromBase64(sourceFileId);
      targetFileId = ROOT.equalsIgnoreCase(targetFileId) ? "" : ServiceUtil.decodeFromBase64(targetFileId);
      sourceProjectId = ServiceUtil.decodeFromBase64(sourceProjectId);
      targetProjectId = ServiceUtil.decodeFromBase64(targetProjectId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.fileops.copy.info", sourceProjectId, sourceFileId, targetProjectId, targetFileId));

      // 1 - Check if the source file exists
      if (!projectService.existsProjectFile(sourceProjectId, sourceFileId)) {
        // The 404 message quotes the decoded project id and path.
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.copy.source.not.found", sourceProjectId, sourceFileId);
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, message);
      }

      // 2 - Check if the target folder exists
      if (!projectService.existsProjectFile(targetProjectId, targetFileId)) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.copy.target.not.found", targetProjectId, targetFileId);
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, message);
      }

      // 3 - Get the source file name (to be used later)
      ibase.rest.api.project.v1.adapter.ProjectFile source = projectService.getProjectFile(sourceProjectId, sourceFileId);
      // The name is read before copying because the result is looked up by this name under the
      // target folder.
      String sourceName = source.getName();

      // 4 - Check if the target is a folder
      ibase.rest.api.project.v1.adapter.ProjectFile target = projectService.getProjectFile(targetProjectId, targetFileId);

      if (!target.isDirectory()) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.copy.target.not.folder");
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, message);
      }

      // 5 - Perform the file copy
      projectService.copyFile(sourceProjectId, sourceFileId, targetProjectId, targetFileId);

      // 6 - Return the new copied file
      ibase.rest.api.project.v1.adapter.ProjectFile resultFile = target.getChild(sourceName);
      // The copied entry is found as the target folder's child with the source's name, and
      // returned with hidden children counted.
      ProjectFile fileAfterCopy = buildRestProjectFile(resultFile, true);

      return Response.ok().entity(fileAfterCopy).build();
    } catch (InvalidParameterException e) {
        // Only InvalidParameterException has its own mapping (400); adapter errors such as a
        // NotFoundException become a 500 through the generic handler.
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsFileopsMovePost(String sourceProjectId, String targetProjectId, String targetFileId, String sourceFileId, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
      if (sourceProjectId == null || sourceProjectId.isEmpty() || sourceFileId == null || sourceFileId.isEmpty() || targetProjectId == null || targetProjectId.isEmpty() || targetFileId == null || targetFileId.isEmpty()) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.move.empty.parameters");
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, message);
      }

      ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(ProjectService.class, locale);

      // Decoding matches the copy endpoint: the root alias becomes the empty path, and anything
      // else is Base64-decoded.
      sourceFileId = ROOT.equalsIgnoreCase(sourceFileId) ? "" : ServiceUtil.decodeFromBase64(sourceFileId);
      targetFileId = ROOT.equalsIgnoreCase(targetFileId) ? "" : ServiceUtil.decodeFromBase64(targetFileId);
      sourceProjectId = ServiceUtil.decodeFromBase64(sourceProjectId);
      targetProjectId = ServiceUtil.decodeFromBase64(targetProjectId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.fileops.move.info", sourceProjectId, sourceFileId, targetProjectId, targetFileId));

      // 1 - Check if the source file exists
      if (!projectService.existsProjectFile(sourceProjectId, sourceFileId)) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.move.source.not.found", sourceProjectId, sourceFileId);
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, message);
      }

      // 2 - Check if the target folder exists
      if (!projectService.existsProjectFile(targetProjectId, targetFileId)) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.move.target.not.found", targetProjectId, targetFileId);
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, message);
      }

      // 3 - Get the source file name (to be used later)
      ibase.rest.api.project.v1.adapter.ProjectFile source = projectService.getProjectFile(sourceProjectId, sourceFileId);
      // Read before moveFile runs, and used afterwards to find the moved entry in the target
      // folder.
      String sourceName = source.getName();

      // 4 - Check if the target is a folder
      ibase.rest.api.project.v1.adapter.ProjectFile target = projectService.getProjectFile(targetProjectId, targetFileId);

      if (!target.isDirectory()) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.move.target.not.folder");
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, message);
      }

      // 5 - Perform the file move
      projectService.moveFile(sourceProjectId, sourceFileId, targetProjectId, targetFileId);

      // 6 - Return the new moved file
      ibase.rest.api.project.v1.adapter.ProjectFile resultFile = target.getChild(sourceName);
      // The moved entry is converted with hidden children counted, the same as in the copy
      // endpoint.
      ProjectFile fileAfterMove = buildRestProjectFile(resultFile, true);

      return Response.ok().entity(fileAfterMove).build();
    } catch (InvalidParameterException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsFileopsRenamePost(String projectId, String fileId, String name, String locale, SecurityContext securityContext) {
    try {
      // Only the ids are checked here; name is passed to renameFile as given, and any rejection
      // surfaces as an InvalidParameterException (400).
      if (projectId == null || projectId.isEmpty() || fileId == null || fileId.isEmpty()) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.fileops.rename.empty.parameters");
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, message);
      }

      ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(ProjectService.class, locale);

      // The root alias for fileId maps to the empty path, as in getFilePath.
      fileId = ROOT.equalsIgnoreCase(fileId) ? "" : ServiceUtil.decodeFromBase64(fileId);
      projectId = ServiceUtil.decodeFromBase64(projectId);
      logger.info(ServiceUtil.getTranslator(getBundle(locale)).message("project.fileops.rename.info", projectId, fileId, name));

      // 1 - Check if the target file exists
      if (!projectService.existsProjectFile(projectId, fileId)) {
        String message = ServiceUtil.getTranslator(getBundle(locale)).message("project.fileops.rename.file.not.found", projectId, fileId);
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, message);
      }

      // 2 - Perform the rename operation and retrieve the result file
      ibase.rest.api.project.v1.adapter.ProjectFile resultFile = projectService.renameFile(projectId, fileId, name);
      // The file returned by renameFile is converted directly; no second lookup is needed because
      // the adapter returns the renamed entry.
      ProjectFile fileAfterMove = buildRestProjectFile(resultFile, true);

      return Response.ok().entity(fileAfterMove).build();
    } catch (InvalidParameterException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsFileopsCancelUploadPost(String uploadId, String locale, SecurityContext securityContext) throws NotFoundException {
    try {
      AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
      Map<String, Object> attributes = new HashMap<String, Object>();

      try {
        // The upload id is the resumable-upload token; a token that fails to parse gives a 400.
        authenticationService.parserToken(uploadId, attributes);
      } catch (ParseException e) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.fileops.cancelupload.id.invalid"));
      }

      // The temp path and encoded project id are the attributes written when the first chunk was
      // received.
      String tempFileName = (String) attributes.get(ATTRIBUTE_TEMP_FILE_NAME);
      String receivedProjectId = (String) attributes.get(ATTRIBUTE_PROJECT_ID);
      String projectId = ServiceUtil.decodeFromBase64(receivedProjectId);
      ProjectService projectService = (ProjectService)ServiceAdapter.getInstance(ProjectService.class, locale);

      // The temp file is removed only if it still exists, so cancelling an upload that is already
      // finished or cancelled still returns 200.
      if (projectService.existsProjectFile(projectId, tempFileName)) {
        ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(projectId, tempFileName);
        file.remove();
      }

      return Response.ok().build();
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  @Override
  public Response projectsProjectIdFilesLinkGet(List<String> filesId, String projectId, String zipName, String locale, SecurityContext securityContext) throws ibase.rest.api.project.v1.NotFoundException {
    try {
      // A null or empty list of file ids gets a 400 before any token is created.
      if (filesId == null || filesId.size() == 0) {
        return ServiceUtil.buildException(Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("project.download.multiple.empty.parameters"));
      }

      if (zipName == null) {
        // A missing zip name falls back to the translated default name.
        zipName = ServiceUtil.getTranslator(getBundle(locale)).message("project.zip.name.default");
      }

      ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(ProjectService.class, locale);
      AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
      String files = "";

      // Builds a comma-separated list of the ids as sent, for example "id1,id2", and resolves each
      // file first so that a missing file or a denied read stops the request before a token
      // exists.
      for (String fileId : filesId) {
        if (!files.equals("")) {
          files += ",";
        }

        projectService.getProjectFile(ServiceUtil.decodeFromBase64(projectId), getFilePath(fileId));
        files += fileId;
      }

      // The file list is stored compressed in the token
      Map<String, Object> attrs = new HashMap<String, Object>();
      attrs.put("zipName", zipName);
      // The list is gzip-compressed and Base64-encoded so that long selections fit in the token.
      attrs.put("fileId", compressString(files));
      attrs.put(ATTRIBUTE_PROJECT_ID, projectId);

      String userId = ServiceAdapter.getCurrenUser();
      // The token is bound to the current user and valid for 30000 ms, or 30 seconds.
      String token = authenticationService.createToken(userId,
                                                       attrs,
                                                       new Date(System.currentTimeMillis() + 30000));

      StringBuilder builder = new StringBuilder();
      builder.append(ServiceAdapter.getURI());
      // The token goes in the query string; the receiving endpoint takes the zip name, file list
      // and project id from the token, not from the URL.
      builder.append("/links/download_multiple?token=");
      builder.append(token);

      InlineResponse200 response = new InlineResponse200();
      response.setUrl(builder.toString());
      response.setFileName(zipName);
      response.setMimeType("application/zip");

      return Response.ok().entity(response).build();
    } catch (PermissionException p) {
        return ServiceUtil.buildException(Status.FORBIDDEN,
                                          logger,
                                          ServiceUtil.getTranslator(getBundle(locale)).message("project.file.read.permission.error"));
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
      }
  }

  /**
   * Gzips the string's bytes in the platform default charset and returns the compressed bytes as
   * Base64 text; the in-memory streams only fail on IOException, which is rethrown unchecked.
   */
  private String compressString(String srcTxt) {
    try {
      ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
      GZIPOutputStream zos = new GZIPOutputStream(rstBao);
      zos.write(srcTxt.getBytes());
      zos.close();

      return new String(Base64.getEncoder().encode(rstBao.toByteArray()));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public Response projectsProjectIdFilesGet(List<String> files, String projectId, String zipName, String locale, SecurityContext securityContext) throws ibase.rest.api.project.v1.NotFoundException {
    // The array is sized from the list before the try block, so a null list fails outside the
    // error mapping.
    ibase.rest.api.project.v1.adapter.ProjectFile[] projectFiles = new ibase.rest.api.project.v1.adapter.ProjectFile[files.size()];

    try {
      ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(ProjectService.class, locale);
      AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
      projectId = ServiceUtil.decodeFromBase64(projectId);

      // File ids are decoded from base 64 to be passed to the service method
      for (int i = 0; i < files.size(); i++) {
        // Every file is resolved up front, so a missing id gives a 404 before any bytes are
        // streamed.
        projectFiles[i] = projectService.getProjectFile(projectId, ServiceUtil.decodeFromBase64(files.get(i)));
      }

      // Issued for the current user with no attributes and no expiry, then parsed again when the
      // body is written.
      final String token = authenticationService.createToken(ServiceAdapter.getCurrenUser(), null, null);

      StreamingOutput output = new StreamingOutput() {
        @Override
        public void write(OutputStream out) throws IOException {
          try {
            // The check runs when JAX-RS writes the body, after the status has been chosen, so a
            // parse failure surfaces as a RuntimeException during streaming instead of as an error
            // response.
            authenticationService.parserToken(token, null);
          } catch (ParseException e) {
            throw new RuntimeException(e);
          }

          // Closing the zip stream writes the archive's central directory, so the close must come
          // after every entry has been added.
          ZipOutputStream zos = new ZipOutputStream(out);
          zipFiles(projectFiles, zos, null);
          zos.close();
          out.flush();
        }
      };

      // Example: zipName "backup" gives "backup.zip"; a null zipName uses the translated default
      // name with ".zip" appended.
      String name = ((zipName == null)
                     ? ServiceUtil.getTranslator(getBundle(locale)).message("project.zip.name.default")
                     : zipName) + ".zip";

      return Response.ok(output)
                     .type("application/zip")
                     .header("Content-Disposition",  "filename=\"" + name + "\"")
                     .build();
    } catch (NotFoundException e) {
        return ServiceUtil.buildException(Status.NOT_FOUND, logger, e.getMessage());
    } catch (Throwable e) {
        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
        throw new InternalServerErrorException(e);
    }
  }

  /**
   * Writes each file as a zip entry and recurses into non-empty folders. Entry names start with
   * "/" and are made relative to the top-level folder that was selected.
   */
  private void zipFiles(ibase.rest.api.project.v1.adapter.ProjectFile[] files,
                        ZipOutputStream out,
                        ibase.rest.api.project.v1.adapter.ProjectFile parent) throws IOException {
    byte[] tmpBuf = new byte[1024];
    // With no root, the name is "/" + file name. Otherwise the root's id is cut from the file's id
    // and the root's name is put in front. Example: root id "p/docs", root name "docs", file id
    // "p/docs/a/b.txt" gives "/docs/a/b.txt".
    BiFunction<ibase.rest.api.project.v1.adapter.ProjectFile, ibase.rest.api.project.v1.adapter.ProjectFile, String> relativePath = (root, file) ->
    {
      if (root == null)
        return "/" + file.getName();
      String path = file.getId().substring(root.getId().length());
      return "/" + root.getName() + path;
    };

    for (ibase.rest.api.project.v1.adapter.ProjectFile file : files) {
      String name = relativePath.apply(parent, file);
      if (file.isDirectory()) {
        name = name + "/";
        // Hidden children are always left out of archives.
        ibase.rest.api.project.v1.adapter.ProjectFile[] dirContent = file.getChildren(false);
        if (dirContent.length > 0) {
          // A non-empty folder gets no entry of its own, only its contents. The root passed down
          // stays the first selected folder, so deeply nested entries keep its name as their
          // prefix.
          zipFiles(dirContent, out, (parent != null) ? parent : file);
          continue;
        }
      }
      // An empty folder gets an entry ending in "/", which keeps it in the archive; plain files
      // get an entry followed by their bytes.
      out.putNextEntry(new ZipEntry(name));
      if (!file.isDirectory()) {
        try (InputStream in = file.getInputStream()) {
          int len;
          // Copies the file in blocks of the shared 1024-byte buffer; try-with-resources closes
          // each input stream before the next entry starts.
          while ((len = in.read(tmpBuf)) > 0) {
            out.write(tmpBuf, 0, len);
          }
        }
      }
      out.closeEntry();
      out.flush();
    }
  }
}

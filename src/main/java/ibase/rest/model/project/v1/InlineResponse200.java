package ibase.rest.model.project.v1;

/** A download link: its url, and the name and type of what it serves. */
public class InlineResponse200 {

	private String url;
	private String fileName;
	private String mimeType;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }

	public String getMimeType() { return mimeType; }
	public void setMimeType(String mimeType) { this.mimeType = mimeType; }
}

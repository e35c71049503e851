/*
 * A handle on a file or folder inside a project that exposes metadata, child lookup by name, and
 * listings that optionally include hidden entries. Content can be read or written through streams,
 * or written with a buffer slice at a Long offset. open takes a readOnly flag and close takes a
 * commit flag.
 */
package ibase.rest.api.project.v1.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public interface ProjectFile {
	
	String getId();

	public String whoCreated();
	
	public Long getCreationDate();

	public String getDescription();
	
	public Boolean isDirectory();
	
	public String getName();
	
	public Boolean isUnderConstruction();
	
	public Long getModificationDate();
		
	public int getNumberOfChildren(boolean showHiddenFiles);
	
	public String getMimeType();
	
	public ProjectFile[] getChildren(boolean showHiddenFiles);
	
	public ProjectFile getChild(String childName);
		
	public boolean containsChild(String childName);
	
	public ProjectFile createFile(String fileName, Locale locale);
	
	public InputStream getInputStream() throws IOException;
	
	public OutputStream getOutputStream() throws IOException;
	
	public void open(boolean readOnly);
	
	public void write(byte[] buffer, int start, int length, Long offset) throws IOException;
	
	public void rename(String newName);
	
	public void remove();
	
	public long size();
	
	public void close(boolean commit) throws IOException;
}

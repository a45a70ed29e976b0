/*
 * Unpacks a .tar.gz file into a target directory in two stages. First, extractTar writes every
 * entry into a temp_tar directory beside the app databases. Only if all entries succeed does
 * copyPath move that tree into the output path. Each entry's resolved path is checked with
 * isInside, so names that resolve outside the temp directory stop the extraction. Failures are
 * logged and reported as a false result rather than thrown.
 */
package com.ixlator.android.unpack;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

public final class GzipUtils {

	public static boolean unpackTarGz(Context context, File input, File outputPath) {
		boolean result = false;
		TarInputStream tais = null;
		FileInputStream fis = null;
		
        try {
            
			new StringBuilder().append("Unpacking ").append(input.getAbsolutePath()).append(" to ").append(outputPath.getAbsoluteFile());
			
        	// The streams are chained file, then gzip with an 8192-byte buffer, then tar, so
        	// entries are read from the decompressed bytes without first writing the whole
        	// decompressed archive to disk.
        	fis = new FileInputStream(input);		
        	tais = new TarInputStream(new GZIPInputStream(fis, 8192));
        	String path = context.getDatabasePath("temp_tar").getPath();
        	File temp = new File(path);
        	if(temp.exists())
            	temp.delete();
        	temp.mkdirs();
    		result =  extractTar(tais, temp);
    		if(result)
            	result = copyPath(temp, outputPath);
        }
        catch (IOException e) {
            Log.e("GzipUtils", String.valueOf(e));
        }
        finally {
        	// Closing the tar stream is relied on to close the wrapped gzip and file streams, so
        	// fis is closed directly only when the tar stream was never built.
        	if(tais != null) {
        		try {
        			tais.close();
        		}
        		catch(IOException e) {
        			Log.e("GzipUtils", String.valueOf(e));
        		}
        	}
        	else if(fis != null) {
        		try {
					fis.close();
				}
				catch(IOException e) {
					Log.e("GzipUtils", String.valueOf(e));
				}
        	}
        }

		return result;
    }
	
	/**
	 * Moves the tree: each file is copied and then deleted, and a directory is deleted after its
	 * children. Returns false for a directory if a child copy failed.
	 */
	private static boolean copyPath(File from, File to) {
	      
    	new StringBuilder().append("copy from:  ").append(from.getAbsolutePath());
    	new StringBuilder().append("copy to:  ").append(to.getAbsolutePath());
    	
    	boolean res = false;
    	
        if(from.isDirectory())
        {
        	if(!to.exists())// create directory if does't exists
        	{
        		to.mkdir();
        	}
        	//call recursively for all files contains in directory
           String files[] = from.list();
           // Starts true so that the &= in the loop yields true only when every child moved; an
           // empty directory counts as success.
           res = true;
           for(int i=0; i < files.length; i++)
               res &= copyPath(new File(from, files[i]), new File(to, files[i]));
           from.delete();
        }
        else
        {
           InputStream in = null;
           try {
				in = new FileInputStream(from);
			
				   // The file branch does not create parent directories; it relies on the
				   // directory branch having made the parent of to earlier in the recursion.
				   OutputStream out = new FileOutputStream(to);
				   byte buf[] = new byte[1024];
				   int len;
				   while((len = in.read(buf)) > 0)
	               out.write(buf, 0, len);
	               in.close();
	               out.close();
	               new StringBuilder().append("file copied to: ").append(to.getAbsolutePath());
	               from.delete();
	               res = true;
			} catch (Exception e) {
				Log.e("GzipUtils", "error: " + e);
			}
        }
        return res;
    }
	
	
	/**
	 * Copies stream to file through a buffered writer in 4 KB reads until read returns -1. It
	 * returns true or throws, and the output is flushed and closed in either case, while the input
	 * stream is left open.
	 */
	private static boolean copyStream(InputStream stream, File file) throws IOException {
		BufferedOutputStream output = null;
		try {
		    output = new BufferedOutputStream(new FileOutputStream(file));
		    int read;
		    byte[] bytes = new byte[4096];
		    while ((read = stream.read(bytes, 0, bytes.length)) != -1)	output.write(bytes, 0, read);
		}
		catch (Exception e) {
			new StringBuilder().append("FileUtils.copyFile(): Error occurred while copying file: ").
			append("").append(" to: ").append("");
			throw e;
		}
        finally {
			if (output != null) {
				try {
					output.flush();
					output.close();
				}
				catch (IOException e) {
					
				}
			}
		}

        return true;
	}
	
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Compares canonical paths, which resolve .. segments. Appending the separator stops a
		// sibling such as /out/tempx from passing as inside /out/temp, while /out/temp/../x
		// resolves to /out/x and is rejected.
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
	
	private static boolean extractTar(TarInputStream tais, File outputPath) {
		boolean res = false;
    	try {
			TarEntry tarEntry = null;
			// Returns true only after every entry has been written. The first entry outside
			// outputPath, a directory that cannot be created, or a failed file copy returns false
			// right away and leaves already written entries in place.
			while((tarEntry = tais.getNextEntry()) != null) {
				File destPath = new File(outputPath, tarEntry.getName());
				if(!isInside(outputPath, destPath)) {
					Log.e("GzipUtils", "entry outside of output directory: " + tarEntry.getName());
					return false;
				}
				if(tarEntry.isDirectory()) {
					if(!destPath.exists()) {
			                if (!(destPath.mkdirs())) {
			                	new StringBuilder().append(" failure to create directory.").append(destPath);
			                	return false;
			                }
			                else 	new StringBuilder().append(" directory created").append(destPath);
					} 
					else		 new StringBuilder().append(" directory is already created").append(destPath);
		       	}
		       	else {
		       		// A failed file copy aborts the whole archive, and nothing is copied out of the
		       		// temp directory.
		       		try {
		       			// copyStream reads tais until it reports -1, which is taken here as the
		       			// end of the current entry, before getNextEntry advances to the next one.
		       			copyStream(tais, destPath);
					} 
		       		catch (Exception e) {
		       			Log.e("GzipUtils", "error: " + e);
		       			return false;
					}
		       		new StringBuilder().append(" file created").append(destPath);
		       	}
			}
			res = true;
		} 
    	catch (IOException e) {
            Log.e("GzipUtils", String.valueOf(e));
		}
		return res;
	
	}
}

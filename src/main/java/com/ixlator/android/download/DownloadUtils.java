/*
 * Moves a downloaded tree out of the app's temp_download database path, and downloads a single URL
 * to a file using Basic authentication. downloadFile streams the HTTP body to disk in 1 KB chunks
 * and reports percentage progress through a ProgressListener. moveFromTemp walks the temp tree
 * with copyRecursively, which copies each file and then deletes the source, so the tree is moved
 * rather than duplicated. Both public methods catch errors, log them and return false instead of
 * throwing.
 */
package com.ixlator.android.download;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DownloadUtils {
	
	/**
	 * Depth-first move: each file is copied and then deleted, and a directory is deleted only
	 * after its children, since File.delete removes only empty directories. Missing parent
	 * directories of dst are created first, and an IOException is thrown if they cannot be.
	 */
	private static void copyRecursively(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			if (!dst.exists()) {
				if (!dst.mkdirs())	throw new IOException("Cannot create dir " + dst.getAbsolutePath());
			}
			String files[] = src.list();
			for (int i = 0; i < files.length; i++)	 copyRecursively(new File(src, files[i]), new File(dst, files[i]));
			src.delete();
		}
		else {
			final File parentFile = dst.getParentFile();
			if (parentFile != null) {
				if (!parentFile.exists()) {
					if (!parentFile.mkdirs())	throw new IOException("Cannot create dir " + parentFile.getAbsolutePath());
				}
			}
			
			new StringBuilder().append("Copy file from: ").append(src).append(" to: ").append(dst);
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1)	out.write(buf, 0, len);

			in.close();
			out.flush();
			out.close();
			src.delete();
		}
	}

	public static boolean moveFromTemp(Context context, String outputDir) {
		// The source is a fixed path beside the app databases, so whatever sits there at call time
		// is what gets moved into outputDir.
		String path = context.getDatabasePath("temp_download").getPath();
		File src = new File(path);
		File dst = new File(outputDir);
		
		boolean result = true;
		try {
			copyRecursively(src, dst);
		}
		catch (IOException e) {
			result = false;
			Log.e("DownloadUtils", "error: " + e);
		}

		return result;
	}
	
	public static boolean downloadFile(String address, String filename, String user, String password, ProgressListener listener) {
		boolean result = true;
		try {	
			long startTime = System.currentTimeMillis();
			HttpUriRequest request = new HttpGet(address);
			// For the Basic scheme, "user:password" is Base64 encoded with NO_WRAP, because a
			// line-wrapped value would split the header.
			String credentials = user + ":" + password;
			String baseEncoding = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
			request.addHeader("Authorization", "Basic " + baseEncoding);
						
        	HttpResponse response = new DefaultHttpClient().execute(request);
        	HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            
            long size = entity.getContentLength();
            long current = 0;
 
            File file = new File(filename);
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
 
            int len;
            byte[] buf = new byte[1024];
            while((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
                current += len;
                // Progress is the bytes written so far divided by the Content-Length, times 100;
                // for example, 512 of 2048 bytes gives 25.
                if(listener != null)	listener.onProgress((int)((double)current/(double)size*100));
            }
            fos.close();
            is.close();
            
            long endTime = System.currentTimeMillis();
            new StringBuilder().append("End file download: ").append(address).append("; <Time : ").append((endTime-startTime)/1000).append(">");
		}
		catch (Exception e) {
			result = false;
			Log.e("DownloadUtils", "error: " + e);
		}

		return result;
	}
}

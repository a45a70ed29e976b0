/*
 * Plain string fields with no logic and no defaults, each null until set; log_level is text as
 * well.
 */
package com.ixlator.android.media.acnlp.data;

/**
 * Engine start parameters, sent as JSON: the dialect of the language model, the folders it is
 * read from and written to, the log level and the folder for accents and the saved address book.
 */
public class AcNlpInitParams {
	public String dialect;
	public String ro_dir;
	public String rw_dir;
	public String log_level;
	public String ext_dir;
}

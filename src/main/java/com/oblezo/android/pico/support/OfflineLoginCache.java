/*
 * Caches the combined login result on disk so it can be read back while the server is unreachable.
 * save serializes the wrapper through an AES stream cipher into a file named clrw in the database
 * directory. load reverses that chain and keeps the last good wrapper in memory as the fallback.
 * The constructor builds both ciphers once, and every save and load reuses them.
 */
package com.oblezo.android.pico.support;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class OfflineLoginCache {
	private final String fileName = "clrw";
	private static long timeoutCount;
	private byte[] keyBytes = "REPLACE_WITH_KEY".getBytes();
	private byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0};
	private SecretKey secretKey;
	private IvParameterSpec ivSpec;
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private BCombinedLoginResultWrapper cachedWrapper;

	public OfflineLoginCache(BCombinedLoginResultWrapper initialWrapper) {
		// Both ciphers share one key and IV, so only a decryptor set up with the same pair can
		// read a file that save wrote.
		this.secretKey = new SecretKeySpec(this.keyBytes, "AES");
		this.ivSpec = new IvParameterSpec(this.ivBytes);
		this.encryptCipher = null;
		this.decryptCipher = null;
		this.cachedWrapper = initialWrapper;

		try {
			// CFB8 works byte by byte, so NoPadding accepts any serialized length; mode 1 is
			// ENCRYPT_MODE and mode 2 is DECRYPT_MODE.
			this.encryptCipher = Cipher.getInstance("AES/CFB8/NoPadding");
			this.encryptCipher.init(1, this.secretKey, this.ivSpec);
			this.decryptCipher = Cipher.getInstance("AES/CFB8/NoPadding");
			this.decryptCipher.init(2, this.secretKey, this.ivSpec);
		} catch (Exception e) {
			AppLogger.debug(
					"OfflineMode",
					"Could not get a cipher instance?!! " + e.toString());
			// Without its ciphers the object cannot work, so construction fails outright rather
			// than leaving them null.
			throw new RuntimeException();
		}

		timeoutCount = Prefs
				.getLong(PrefKey.CURRENT_OFFLINE_TIMEOUT_COUNT);
	}

	public final BCombinedLoginResultWrapper load() {
		AppLogger.debug("OfflineMode", "cms is offline use local file");
		String path = AppContext.getContext().getDatabasePath("clrw").getPath();

		try {
			FileInputStream fis = new FileInputStream(path);
			CipherInputStream cis = new CipherInputStream(fis,
					this.decryptCipher);
			ObjectInputStream ois = new ObjectInputStream(cis);
			this.cachedWrapper = (BCombinedLoginResultWrapper) ois
					.readObject();
			ois.close();
		} catch (Exception e) {
			AppLogger.warning("OfflineMode", "file not loaded correctly :"
					+ e);
		}

		// After any read failure, this is still the constructor's wrapper or the last one loaded
		// successfully.
		return this.cachedWrapper;
	}

	public final void save(BCombinedLoginResultWrapper wrapper) {
		AppLogger.debug("OfflineMode", "cms is online save local file");
		String path = AppContext.getContext().getDatabasePath("clrw").getPath();

		FileOutputStream fos;
		try {
			File file = new File(path);
			if (!file.exists()) {
				// mkdirs creates the whole path as directories, and delete removes only the last
				// one, leaving the parents so the FileOutputStream below can create the file.
				file.mkdirs();
				file.delete();
			}

			fos = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			AppLogger.warning("OfflineMode", "file not found :" + e);
			return;
		}

		try {
			CipherOutputStream cos = new CipherOutputStream(fos,
					this.encryptCipher);
			ObjectOutputStream oos = new ObjectOutputStream(cos);
			oos.writeObject(wrapper);
			// Closing the object stream also closes the cipher and file streams beneath it, which
			// flushes the final encrypted bytes.
			oos.close();
		} catch (IOException e) {
			AppLogger.warning("OfflineMode", "file not saved :" + e);
		}

	}
}

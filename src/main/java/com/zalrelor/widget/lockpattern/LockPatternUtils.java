/*
 * Stores a lock pattern as the SHA-1 digest of its cell indices in a file under the app's files
 * directory, and checks candidates by comparing digests. saveLockPattern overwrites the file;
 * checkPattern reads the whole file back and compares byte arrays. A missing or empty file counts
 * as no pattern.
 */
package com.zalrelor.widget.lockpattern;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码的保存与校验。图案只以 SHA-1 摘要存放在应用私有目录的 gesture.key 中，不保存原图案。
 */
public class LockPatternUtils {

	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private final File mPatternFile;

	public LockPatternUtils(Context context) {
		mPatternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/** 是否已设置手势密码 */
	public boolean savedPatternExists() {
		return mPatternFile.exists() && mPatternFile.length() > 0;
	}

	/** 清除已保存的手势密码 */
	public void clearLock() {
		mPatternFile.delete();
	}

	/** 保存手势密码，null 表示清除 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			clearLock();
			return;
		}
		byte[] hash = patternToHash(pattern);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPatternFile);
			out.write(hash);
		} catch (IOException e) {
			e.printStackTrace();
			// The stream is closed before the delete so no partial digest is left behind to be
			// read as a saved pattern.
			close(out);
			clearLock();
			throw new IllegalStateException(e);
		} finally {
			close(out);
		}
	}

	/** 与已保存的手势密码比较 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null || !savedPatternExists()) {
			return false;
		}
		// The buffer is sized from the file length and filled in a loop, because a read may return
		// fewer bytes than asked; an early end of stream counts as a mismatch.
		byte[] stored = new byte[(int) mPatternFile.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(mPatternFile);
			int read = 0;
			while (read < stored.length) {
				int n = in.read(stored, read, stored.length - read);
				if (n < 0) {
					return false;
				}
				read += n;
			}
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
		}
		return Arrays.equals(stored, patternToHash(pattern));
	}

	/** 每个点记为 row * 3 + column，再取 SHA-1 摘要 */
	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] res = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Each cell becomes one byte from 0 to 8 (row 1, column 2 gives 5). Order is kept, so
			// the same cells in another order give a different digest.
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(res);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
